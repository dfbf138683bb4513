package com.valvivo.framework.dao.sql;

import java.util.HashMap;
import java.util.Map;

/**
 * A where clause: "${name}" stands for a column by its model name ("${alias.name}" in an entity) and
 * ":name" for a bound parameter.
 */
public class Condition {

    private String expression;
    private Map<String, ELValueVO> parameters = new HashMap<>();

    public Condition(String expression) {
        this.expression = expression;
    }

    public Condition setParameter(String name, Object value) {
        parameters.put(name, new ELValueVO(name, value));
        return this;
    }

    public String getExpression() {
        return expression;
    }

    public Map<String, ELValueVO> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, ELValueVO> parameters) {
        this.parameters = parameters;
    }
}
