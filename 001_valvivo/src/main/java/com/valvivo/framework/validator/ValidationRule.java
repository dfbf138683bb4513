/*
 * Pairs one field name with the list of Rule objects checked against that field. Both are plain
 * mutable properties, and the rules list stays null until setRules is called.
 */
package com.valvivo.framework.validator;

import com.valvivo.framework.validator.rule.Rule;

import java.util.List;

/**
 * 单字段的校验规则
 */
public class ValidationRule {
    private String fieldName;
    private List<Rule> rules;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public List<Rule> getRules() {
        return rules;
    }

    public void setRules(List<Rule> rules) {
        this.rules = rules;
    }
}
