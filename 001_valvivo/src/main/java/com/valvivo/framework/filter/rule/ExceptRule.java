/*
 * Clears a field by setting it to null on its parent; the config is never read, so "except":false
 * clears it too.
 */
package com.valvivo.framework.filter.rule;

import com.alibaba.fastjson.JSONObject;
import com.valvivo.framework.validator.ValueTools;

public class ExceptRule extends BaseRule {
    public ExceptRule(JSONObject config, Object parentValue, String field, Object fieldValue) {
        super(config, parentValue, field, fieldValue);
    }

    @Override
    public void wrap() {
        ValueTools.setValue(this.parentValue, this.field, null);
    }
}
