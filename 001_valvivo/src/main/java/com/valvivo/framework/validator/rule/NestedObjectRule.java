/*
 * Checks a nested object by building a child Validator from this rule's config on each call. All
 * child failures are returned as one Error whose message is the child Errors.
 */
package com.valvivo.framework.validator.rule;

import com.alibaba.fastjson.JSONObject;
import com.valvivo.framework.validator.Error;
import com.valvivo.framework.validator.Errors;
import com.valvivo.framework.validator.Validator;

/**
 * 直属关系验证
 * 一个对象中的对象属性的规则验证
 */
public class NestedObjectRule extends BaseRule {

    @Override
    protected String getDefaultErrorCode() {
        return "nested_object_error";
    }

    @Override
    public String getName() {
        return "nested_object";
    }

    @Override
    public Error verify(Object value) {
        Validator validator = new Validator();
        // The config must be a JSONObject. For {"nested_object":{"name":"required"}} it is
        // {"name":"required"}.
        validator.register((JSONObject)config);
        // A null value passes, so a missing nested object is only caught if "required" is also
        // listed.
        if (value!=null){
            Errors errors = validator.verify(value);
            if (!errors.hasError()) return null;
            Error error = new Error();
            error.setError(true);
            error.setValue(value);
            error.setMessage(errors);
            return error;
        }
        return null;
    }
}
