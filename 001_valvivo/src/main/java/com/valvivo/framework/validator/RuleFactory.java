/*
 * Keeps a registry from rule name to Rule class and turns a name plus configuration into a new
 * rule instance. Validator.getRules calls createRule once for each rule it finds in a JSON rule
 * description.
 */
package com.valvivo.framework.validator;

import com.valvivo.framework.exception.BaseException;
import com.valvivo.framework.validator.rule.NestedObjectRule;
import com.valvivo.framework.validator.rule.RequiredRule;
import com.valvivo.framework.validator.rule.Rule;

import java.util.HashMap;
import java.util.Map;

/**
 * 校验规则工厂类
 *    <br>加入自定新校验规则时，可使用如下样例将规则补充注册到map中，在使用工程中用RuleFactory.createRule创建规则实例。
 *    <br><code>
 *    ruleMap.put("nested_object",NestedObjectRule.class);
 *    </code>
 */
public class RuleFactory {
    private static Map<String,Class<? extends Rule>> ruleMap = new HashMap<String, Class<? extends Rule>>();
    static {
        // Keys come from each rule's own getName, so the registry cannot disagree with the names
        // "required" and "nested_object".
        ruleMap.put(new RequiredRule().getName(),RequiredRule.class);
        ruleMap.put(new NestedObjectRule().getName(),NestedObjectRule.class);
    }

    /**
     * 创建规则
     * @param ruleName 律名
     * @param config 规则配置
     * @return 规则实例
     */
    public static Rule createRule(String ruleName,Object config){
        // An unknown name fails fast with the name in the message, before any reflection is tried.
        if (!ruleMap.containsKey(ruleName)){
            throw new BaseException("validator rule not exists: "+ruleName);
        }
        try {
            // Each call builds a new instance through the no-argument constructor, so rules never
            // share config.
            Rule rule = ruleMap.get(ruleName).newInstance();
            rule.setConfig(config);
            return rule;
        } catch (Exception e){
        	e.printStackTrace();
            throw new BaseException(e);
        }
    }
}
