package com.valvivo.framework.validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 校验错误列表
 * <br>Errors are kept by field name; a field failing several rules keeps one Error per rule.
 * Serialized by fastjson as {"errors":{"field":[{...}]}}.
 */
public class Errors {
    private Map<String, List<Error>> errors = new HashMap<String, List<Error>>();

    public void addError(String field, Error error) {
        List<Error> list = errors.get(field);
        if (list == null) {
            list = new ArrayList<Error>();
            errors.put(field, list);
        }
        list.add(error);
    }

    public boolean hasError() {
        return errors.size() > 0;
    }

    public Map<String, List<Error>> getErrors() {
        return errors;
    }
}
