package com.valvivo.framework;

import com.valvivo.framework.bundle.convert.Converter;
import com.valvivo.framework.dao.BaseObject;

import java.util.Map;

/**
 * A param filter converter for the tests: upper-cases the posted order title.
 */
public class UpperCaseTitleConverter implements Converter {

    @Override
    public Object convert(Map<String, Object> context, String paramName, Object value) {
        BaseObject order = (BaseObject) value;
        order.setValue("o.title", ((String) order.getValue("o.title")).toUpperCase());
        return order;
    }
}
