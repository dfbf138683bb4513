/*
 * Replaces a field on its parent with a new string built from the value captured when the rule was
 * created.
 */
package com.valvivo.framework.filter.rule;

import com.alibaba.fastjson.JSONObject;
import com.valvivo.framework.validator.ValueTools;

public class FormatRule extends BaseRule {

    public FormatRule(JSONObject config, Object parentValue, String field, Object fieldValue) {
        super(config, parentValue, field, fieldValue);
    }


    @Override
    public void wrap() {
        Object value = getFormatValue();
        ValueTools.setValue(this.parentValue,this.field,value);
    }

    private Object getFormatValue(){
        // String concatenation turns null into "null--" and 5 into "5--".
        return this.fieldValue+"--";
    }
}
