/*
 * Holds the state every rule acts on: its rule object, the object owning the field, the field
 * name, and the field's value read when the rule was built.
 */
package com.valvivo.framework.filter.rule;

import com.alibaba.fastjson.JSONObject;

public abstract class BaseRule implements Rule {
    protected JSONObject config;
    protected Object parentValue;
    protected String field;
    protected Object fieldValue;

    public BaseRule(JSONObject config, Object parentValue, String field, Object fieldValue) {
        this.config = config;
        this.parentValue = parentValue;
        this.field = field;
        this.fieldValue = fieldValue;
    }


}
