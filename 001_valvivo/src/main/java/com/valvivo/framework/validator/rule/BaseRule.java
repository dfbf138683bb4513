/*
 * Base for rules, holding the config that RuleFactory sets and an optional error code. createError
 * packs the code and the failing value into an Error whose message is that code.
 */
package com.valvivo.framework.validator.rule;

import com.valvivo.framework.utils.StringUtil;
import com.valvivo.framework.validator.Error;

public abstract class BaseRule implements Rule {
    protected Object config;
    protected String errorCode;
    protected Error createError(Object value){
        Error error = new Error();
        error.setError(true);
        error.setMessage(getErrorCode());
        error.setValue(value);
        return error;
    }
    abstract protected String getDefaultErrorCode();
    public String getErrorCode() {
        // When no custom code is set, or StringUtil.isEmpty holds for it, the subclass default
        // code is used.
        if (StringUtil.isEmpty(errorCode)){
            return getDefaultErrorCode();
        }
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public Object getConfig() {
        return config;
    }

    public void setConfig(Object config) {
        this.config = config;
    }
}
