/*
 * Wraps a request's outcome as a success flag, an error code and message, and a map of named
 * payload values. The static factories set all three status fields together: success results carry
 * empty strings for code and message, and error results carry no payload entries. Afterwards the
 * map can be filled or trimmed through put, putAll and remove, each returning the same instance so
 * calls chain, e.g. Result.createSuccess().put("id", 1).
 */
package com.valvivo.framework.common.web;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求执行的结果包装类
 */
public class Result {
    /**
     * The live payload map: getResult hands out this same instance and setResult swaps it, so
     * setting null here makes later put, putAll and remove calls throw.
     */
    private Map<String,Object> result = new HashMap<String, Object>();
    private boolean success;
    private String errorMessage;
    private String errorCode;

    public static Result createSuccess() {
        Result result = new Result();
        result.setSuccess(true);
        result.setErrorCode("");
        result.setErrorMessage("");
        return result;
    }

    public static Result createSuccess(String key,Object value) {
        Result result = new Result();
        result.setSuccess(true);
        result.setErrorCode("");
        result.setErrorMessage("");
        result.put(key,value);
        return result;
    }

    public static Result createSuccess(Map<String,Object> values) {
        Result result = new Result();
        result.setSuccess(true);
        result.setErrorCode("");
        result.setErrorMessage("");
        // HashMap.putAll throws NullPointerException on a null map, so callers must pass an empty
        // map rather than null.
        result.putAll(values);
        return result;
    }

    public static Result createError(String code,String message) {
        Result result = new Result();
        result.setSuccess(false);
        result.setErrorCode(code);
        result.setErrorMessage(message);
        return result;
    }

    /**
     * Uses the fixed code "500"; the one-argument variant keeps this code and changes only the
     * message.
     */
    public static Result createDefaultError() {
        return createError("500","error.");
    }

    public static Result createDefaultError(String errorMessage) {
        return createError("500",errorMessage);
    }

    public Result put(String key,Object value) {
        this.result.put(key, value);
        return this;
    }

    public Result putAll(Map<String,Object> value) {
        this.result.putAll(value);
        return this;
    }

    public Result remove(String key) {
        this.result.remove(key);
        return this;
    }

    public Map<String, Object> getResult() {
        return result;
    }

    public void setResult(Map<String, Object> result) {
        this.result = result;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
