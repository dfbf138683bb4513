/*
 * Applies a rule map to the object held in a field, treating that child as the parent for each
 * key; it repeats DataFilter's expansion and goes back through RuleContext, so another
 * "nested_object" inside the map goes one level deeper.
 */
package com.valvivo.framework.filter.rule;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valvivo.framework.filter.RuleContext;
import com.valvivo.framework.validator.ValueTools;

import java.util.ArrayList;
import java.util.List;

public class NestedObjectRule extends BaseRule{
    public NestedObjectRule(JSONObject config, Object parentValue, String field, Object fieldValue) {
        super(config, parentValue, field, fieldValue);
    }

    @Override
    public void wrap() {
        // With no "nested_object" map there is nothing to apply, and the child stays as it is.
        if(this.config==null){
            return;
        }
        for(String key:this.config.keySet()){
            // The child becomes the parent here; for
            // {"address":{"nested_object":{"city":{"except":true}}}} the city field of the address
            // object is cleared.
            wrapValue(this.config.get(key),this.fieldValue,key);
        }

    }
    protected void wrapValue(Object rule, Object parentValue, String field) {
        List<JSONObject> rules=new ArrayList<>();
        if(rule instanceof JSONArray){
            for(int i=0;i<((JSONArray)rule).size();i++){
                rules.add(((JSONArray)rule).getJSONObject(i));
            }
        }else if (rule instanceof JSONObject) {
            rules.add((JSONObject)rule);
        }

        for(JSONObject r:rules){
            processWrap(r,parentValue,field);
        }
    }

    protected void processWrap(JSONObject r,Object parentValue,String field){
        for(String key:r.keySet()) {
            Object fieldValue=ValueTools.getValue(parentValue,field);
            Rule rule = RuleContext.createRule(key, r, parentValue, field,fieldValue);
            if(rule!=null){
                rule.wrap();
            }
        }
    }
}
