package com.valvivo.api.service;

import java.util.Map;

public interface RestService {
    Map<String, Object> execute(String form,String type,String method, String bundle, String resource, Map<String, Object> parameters);
}
