package com.valvivo.framework.validator;

/**
 * 单条校验错误
 * <br>message is the error code of the rule, or the nested Errors of a nested object rule.
 */
public class Error {
    private boolean error;
    private Object message;
    private Object value;

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
