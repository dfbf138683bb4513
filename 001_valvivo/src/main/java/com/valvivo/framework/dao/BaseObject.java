package com.valvivo.framework.dao;

import java.util.HashMap;
import java.util.Map;

/**
 * A row or a submitted object. Dotted paths such as "m.name" walk nested maps.
 */
public class BaseObject extends HashMap<String, Object> {

    /**
     * Null when a step of the path is missing or is not a map.
     */
    public Object getValue(String path) {
        Object current = this;
        for (String key : path.split("\\.")) {
            if (!(current instanceof Map)) {
                return null;
            }
            current = ((Map<?, ?>) current).get(key);
        }
        return current;
    }

    /**
     * Missing steps of the path are created as BaseObjects.
     */
    @SuppressWarnings("unchecked")
    public void setValue(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> current = this;
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = current.get(keys[i]);
            if (!(next instanceof Map)) {
                next = new BaseObject();
                current.put(keys[i], next);
            }
            current = (Map<String, Object>) next;
        }
        current.put(keys[keys.length - 1], value);
    }
}
