/*
 * Unchecked exception whose error code is both its message and what getCode returns.
 */
package com.valvivo.framework.open;

/**
 * 开放接口异常，带错误码
 */
public class SopException extends RuntimeException {
    private String code;

    public SopException(String code) {
        super(code);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
