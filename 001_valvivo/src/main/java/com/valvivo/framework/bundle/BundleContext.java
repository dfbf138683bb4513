/*
 * Contract for finding service engines by app, bundle, service id and method, for working out a
 * caller's access to a service, and for running a service with a parameter map that returns a
 * result map.
 */
package com.valvivo.framework.bundle;

import com.valvivo.framework.context.AccessInfo;

import java.util.Map;

public interface BundleContext {
    public boolean exists(String appId,String bundleId, String serviceId, String method);

    public ServiceEngine getServiceEngine(String appId,String bundleId, String serviceId, String method);

    public AccessInfo hasPermission(String appId, String bundleId, String serviceId, Map<String, Object> parameters) ;

    public Map<String, Object> execute(String appId,String bundleId, String serviceId, String method, Map<String, Object> parameters);
}
