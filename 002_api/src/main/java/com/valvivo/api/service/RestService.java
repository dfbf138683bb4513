/*
 * Contract for running a bundle's service in an app for a given method and parameters.
 */
package com.valvivo.api.service;

import java.util.Map;

public interface RestService {
    Map<String, Object> execute(String app, String bundle, String service, String method, Map<String, Object> parameters);
}
