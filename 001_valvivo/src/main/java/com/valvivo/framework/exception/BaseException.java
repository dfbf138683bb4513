/*
 * Unchecked framework exception, built from a message or wrapping a checked cause.
 */
package com.valvivo.framework.exception;

/**
 * 框架运行时异常
 */
public class BaseException extends RuntimeException {

    public BaseException(String message) {
        super(message);
    }

    public BaseException(Throwable cause) {
        super(cause);
    }
}
