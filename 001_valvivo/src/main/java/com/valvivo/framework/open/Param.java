package com.valvivo.framework.open;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 开放接口请求
 * <br>path and params are what the caller signed; hmac is the signature.
 */
public class Param {
    private String path;
    private String hmac;
    private Map<String, Object> params;

    /**
     * The params sorted by name, each value as String.valueOf gives it.
     */
    public SortedMap<String, String> sortedMapped() {
        SortedMap<String, String> sorted = new TreeMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                sorted.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return sorted;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getHmac() {
        return hmac;
    }

    public void setHmac(String hmac) {
        this.hmac = hmac;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
