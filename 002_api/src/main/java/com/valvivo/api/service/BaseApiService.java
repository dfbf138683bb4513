package com.valvivo.api.service;

import com.valvivo.framework.bundle.BundleFactory;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestMethod;

public abstract class BaseApiService {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    protected abstract BundleFactory getBundleFactory();

    /**
     * GET requests run read-only, all other methods run in a write transaction.
     */
    public Map<String, Object> execute(String method,String bundle, String resource, Map<String, Object> parameters) {


        if(method.equalsIgnoreCase(RequestMethod.GET.name())){
            return readonlyExecute(bundle, resource, parameters);
        }else{
            return writeExecute(bundle, resource, parameters);
        }
    }

    @Transactional(readOnly = true)
    public Map<String, Object> readonlyExecute(String bundle, String resource, Map<String, Object> parameters){
        return bundleExecute(bundle, resource, parameters);
    }

    @Transactional
    public Map<String, Object> writeExecute(String bundle, String resource, Map<String, Object> parameters){
        return bundleExecute(bundle, resource, parameters);
    }

    /**
     * Errors are returned as a result with success = false and the error message.
     */
    protected Map<String, Object> bundleExecute(String bundle, String resource, Map<String, Object> parameters) {
        Map<String,Object> result;
        try {

            result =  getBundleFactory().execute(bundle, resource, parameters);

        } catch (Exception e) {
            if(logger.isDebugEnabled()){
                e.printStackTrace();
            }
            result = new HashMap<>();
            result.put("success",false);
            result.put("errorMessage",e.getMessage());
        }

        return result;
    }

}
