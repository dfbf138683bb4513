/*
 * Holds the services of a single bundle. init() builds a ServiceImpl for each resource of the
 * bundle and stores it under the resource name, and execute dispatches calls by that name.
 * setBundle and setDaoFactory must be called before init, because init reads both.
 */
package com.valvivo.framework.bundle;

import com.valvivo.framework.bundle.service.Service;
import com.valvivo.framework.bundle.service.ServiceImpl;
import com.valvivo.framework.dao.DaoFactory;
import com.valvivo.framework.exception.BaseException;
import com.valvivo.model.bundle.Bundle;
import com.valvivo.model.bundle.Resource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 功能：Bundle执行引擎
 */
public class BundleEngine {
    private Bundle bundle;
    private DaoFactory daoFactory;

    public Map<String, Service> getServiceMap() {
        return serviceMap;
    }

    private Map<String, Service> serviceMap=new HashMap<>();
    /**
     * An unknown service name raises BaseException instead of returning null; before init has run,
     * every name is unknown.
     */
    public Map<String, Object> execute(String serviceName, Map<String, Object> value) {
        if(!serviceMap.containsKey(serviceName)){
            throw new BaseException("parameter error..");
        }
        return serviceMap.get(serviceName).execute(value);

    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public DaoFactory getDaoFactory() {
        return daoFactory;
    }

    public void setDaoFactory(DaoFactory daoFactory) {
        this.daoFactory = daoFactory;
    }

    public void init() {
        List<Resource> resources = bundle.getResource();
        // A later resource with the same name replaces the earlier one in the map.
        for(Resource resource:resources){
                ServiceImpl s = new ServiceImpl(daoFactory,resource);
                serviceMap.put(resource.getName(),s);
        }
    }
}
