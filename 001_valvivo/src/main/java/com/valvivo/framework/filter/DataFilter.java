/*
 * Applies a JSON rule map to an object in place: each top-level key names a field of the value,
 * and its rule object or array of rule objects is expanded and passed, one rule key at a time, to
 * RuleContext, which builds the Rule that rewrites that field.
 */
package com.valvivo.framework.filter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valvivo.framework.filter.rule.Rule;
import com.valvivo.framework.utils.StringUtil;
import com.valvivo.framework.validator.ValueTools;

import java.util.ArrayList;
import java.util.List;

public class DataFilter {
    /**
     * Kept as given; rule stays null when this is empty, and getValue then returns its input
     * untouched.
     */
    private String ruleString;

    private JSONObject rule;

    /**
     * {
     * "name":{
     * "except":true,
     * "format": "%s at 广州"
     * }
     * }
     */
    public DataFilter(String rule) {
        this.ruleString = rule;
        if (StringUtil.isEmpty(rule)) {
            return;
        }
        this.rule = JSON.parseObject(this.ruleString);
    }

    public Object getValue(Object value) {
        // The rules change value through ValueTools, and the same reference is returned.
        if (value != null && this.rule != null) {
            for (String field : this.rule.keySet()) {
                wrapValue(this.rule.get(field), value, field);
            }
            return value;
        } else {
            return value;
        }
    }

    protected void wrapValue(Object rule, Object parentValue, String field) {
        List<JSONObject> rules = new ArrayList<>();
        // An array such as [{"except":true},{"format":"x"}] runs its elements in order; a rule
        // that is neither an array nor an object yields no rules.
        if (rule instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) rule).size(); i++) {
                rules.add(((JSONArray) rule).getJSONObject(i));
            }
        } else if (rule instanceof JSONObject) {
            rules.add((JSONObject) rule);
        }

        for (JSONObject r : rules) {
            processWrap(r, parentValue, field);
        }
    }

    protected void processWrap(JSONObject r, Object parentValue, String field) {
        for (String key : r.keySet()) {
            // Fetched anew for each rule key rather than once per rule object.
            Object fieldValue = ValueTools.getValue(parentValue, field);
            Rule rule = RuleContext.createRule(key, r, parentValue, field, fieldValue);
            if (rule != null) {
                rule.wrap();
            }
        }
    }

}
