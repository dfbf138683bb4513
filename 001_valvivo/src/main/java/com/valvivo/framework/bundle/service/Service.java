/*
 * Contract for a service that exposes its Resource model, answers role-based permission checks for
 * a name, method and condition, and executes with parameters.
 */
package com.valvivo.framework.bundle.service;

import com.valvivo.model.bundle.Resource;

import java.util.Map;
import java.util.Set;

public interface Service {

    Resource getModel();

    boolean hasPermission(Set<String> roles, String serviceName, String method, String condition);

    Map<String, Object> execute(Map<String, Object> params);

}
