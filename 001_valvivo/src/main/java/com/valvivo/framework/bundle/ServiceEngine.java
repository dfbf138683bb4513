/*
 * Contract for running a service method under a matched rule, returning a result map keyed by
 * names like SUCCESS and RESULT.
 */
package com.valvivo.framework.bundle;

import java.util.Map;

public interface ServiceEngine {

    public static final String SUCCESS = "success";
    public static final String RESULT = "result";


    Map<String, Object> execute(String method, String matchRule, Map<String, Object> parameters);

}
