/*
 * Base class for script services. A subclass implements execute(), reads the injected parameters
 * map and uses getService to fetch other registered engines by app, bundle, service id and method
 * from the injected BundleFactory2, which must be set first.
 */
package com.valvivo.framework.bundle;

import java.util.Map;

public abstract class BaseGroovyServiceEngine {
    private Map<String, Object> parameters;
    private BundleFactory2 bundleFactory2;

    abstract public Object execute();

    public ServiceEngine getService(String appId,String bundleId,String serviceId, String method){
        return bundleFactory2.getServiceEngine(appId, bundleId, serviceId, method);
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, Object> parameters) {
        this.parameters = parameters;
    }

    public BundleFactory2 getBundleFactory2() {
        return bundleFactory2;
    }

    public void setBundleFactory2(BundleFactory2 bundleFactory2) {
        this.bundleFactory2 = bundleFactory2;
    }
}
