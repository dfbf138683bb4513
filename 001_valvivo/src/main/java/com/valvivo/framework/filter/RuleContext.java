/*
 * Maps a rule key to its Rule implementation, ignoring case, so "Except" and "FORMAT" both match;
 * any other key yields null, which callers skip.
 */
package com.valvivo.framework.filter;

import com.alibaba.fastjson.JSONObject;
import com.valvivo.framework.filter.rule.ExceptRule;
import com.valvivo.framework.filter.rule.FormatRule;
import com.valvivo.framework.filter.rule.NestedObjectRule;
import com.valvivo.framework.filter.rule.Rule;

public class RuleContext {
    public static final String EXCEPT = "except";
    public static final String FORMAT = "format";
    public static final String NESTED_OBJECT = "nested_object";

    public static Rule createRule(String ruleName, JSONObject config, Object parentValue, String field, Object fieldValue) {
        if (ruleName.equalsIgnoreCase(EXCEPT)) {
            return new ExceptRule(config, parentValue, field, fieldValue);
        } else if (ruleName.equalsIgnoreCase(FORMAT)) {
            return new FormatRule(config, parentValue, field, fieldValue);
        } else if (ruleName.equalsIgnoreCase(NESTED_OBJECT)) {
            // Unlike the other rules, this one gets only the map under "nested_object", which
            // holds rules for the child's fields, or null when that entry is absent.
            return new NestedObjectRule(config.getJSONObject(NESTED_OBJECT), parentValue, field, fieldValue);
        }

        return null;
    }
}
