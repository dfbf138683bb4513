/*
 * Holds a rule list per field name and checks data against it. Every register overload ends in
 * register(fieldName, List). JSON text is parsed into a JSONObject, each field's value is turned
 * into rules by getRules via RuleFactory, and the result is stored. verify reads each registered
 * field from the data with ValueTools.getValue, runs that field's rules and gathers each non-null
 * Error into one Errors object.
 */
package com.valvivo.framework.validator;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valvivo.framework.exception.BaseException;
import com.valvivo.framework.validator.rule.Rule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 验证工具
 * <br>使用规则：
 *     <br>1、创建Validator实例。
 *     <br>2、使用register(String json)注册校验规则（互斥）。
 *            register方法，注册单字段的校验规则。
 *     <br>3、使用verify(Object)，返回错误列表。
 */
public class Validator {
    /**
     * There is one entry per field name, and HashMap order means fields are not checked in a fixed
     * sequence.
     */
    private Map<String,ValidationRule> rules = new HashMap<String, ValidationRule>();

    /**
     * 校验data数据的合法性
     * @param data 校验数据
     * @return 返回错误列表
     */
    public Errors verify(Object data){
        Errors errors = new Errors();
        // With no registered fields, an empty Errors is returned without touching the data.
        if (rules!=null&&rules.size()==0){
            return errors;
        }
        for(ValidationRule rule:rules.values()){
            String fieldName = rule.getFieldName();
            // This local list shadows the field of the same name for the rest of the loop body.
            List<Rule> rules = rule.getRules();
            if (rules==null||rules.size()==0){
                continue;
            }
            // The value is read once per field and shared by all of that field's rules.
            Object value = ValueTools.getValue(data,fieldName);
            for (Rule r:rules){
                Error error = r.verify(value);
                // A rule reports a pass by returning null, and every failing rule adds its own
                // entry.
                if (error!=null){
                    errors.addError(fieldName,error);
                }
            }
        }
        return errors;
    }

    /**
     * 校验字段注册
     * @param fieldName 字段名
     * @param rules 规则列表
     */
    public void register(String fieldName, List<Rule> rules) {
        ValidationRule rule = new ValidationRule();
        rule.setFieldName(fieldName);
        rule.setRules(rules);
        // Registering a field again replaces its earlier rules rather than adding to them.
        this.rules.put(fieldName,rule);
    }

    /**
     * 校验字段注册
     * @param fieldName 字段名
     * @param jsonConfig json形式的规则描述
     */
    public void register(String fieldName, Object jsonConfig){
        // Example: "required" yields one RequiredRule, and ["required",{"nested_object":{...}}]
        // yields two rules in that order.
        List<Rule> ruleList = new ArrayList<Rule>();
        getRules(jsonConfig, ruleList);
        register(fieldName,ruleList);
    }

    public void register(Map<String,List<Rule>> rule) {
        if (rule!=null){
            for(String key:rule.keySet()){
                register(key, rule.get(key));
            }
        }
    }
    public void register(String validatorConfig){
        JSONObject config = null;
        try{
            // Parse errors are rethrown as BaseException("config error."). Valid text looks like
            // {"passwd":"required"}.
            config = JSON.parseObject(validatorConfig);
        }catch(Exception e){
            throw new BaseException("config error.");
        }
        register(config);
    }

    /**
     * 校验字段注册
     * @param config json配置
     */
    public void register(JSONObject config){
        if (config==null){
            return;
        }
        for(String field:config.keySet()){
            Object rules = config.get(field);
            register(field, rules);
        }
    }

    /**
     * 获取规则列表
     * @param rules 规则描述
     * @param ruleList 规则列表
     */
    private void getRules(Object rules, List<Rule> ruleList){
        if (rules instanceof String){
            Rule r = RuleFactory.createRule((String)rules,null);
            ruleList.add(r);
        }
        else if (rules instanceof JSONObject){
            // Only the object's first key is read as the rule name, and its value becomes that
            // rule's config. Other keys are ignored.
            String ruleName = ((JSONObject)rules).keySet().iterator().next();
            Rule r = RuleFactory.createRule(ruleName,((JSONObject)rules).values().iterator().next());
            ruleList.add(r);
        }
        else if (rules instanceof JSONArray){
            // Array elements are resolved recursively in order, so nested arrays flatten into one
            // list. Values of other types add no rule.
            for (int i=0;i<((JSONArray) rules).size();i++){
                Object o = ((JSONArray) rules).get(i);
                List<Rule> rr = new ArrayList<Rule>();
                getRules(o, rr);
                ruleList.addAll(rr);
            }
        }
    }
}
