/*
 * Base for services that run a bundle resource through a BundleFactory supplied by the subclass,
 * choosing a read-only or write transaction from the HTTP method. execute dispatches through the
 * Spring bean, so the @Transactional methods get a transaction. bundleExecute turns any exception
 * into a result map and marks the transaction for rollback.
 */
package com.valvivo.api.service;

import com.valvivo.framework.bundle.BundleFactory;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.web.bind.annotation.RequestMethod;

public abstract class BaseApiService {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private ApplicationContext applicationContext;

    protected abstract BundleFactory getBundleFactory();

    /**
     * GET requests run read-only, all other methods run in a write transaction. Both are called on
     * this bean's Spring proxy, which starts the transaction.
     */
    public Map<String, Object> execute(String method,String bundle, String resource, Map<String, Object> parameters) {

        // getBean by concrete class needs exactly one bean of that type in the context.
        BaseApiService self = applicationContext.getBean(getClass());
        // The method is compared case-insensitively, so "get" is read-only, while HEAD, POST and
        // every other method take the write path.
        if(method.equalsIgnoreCase(RequestMethod.GET.name())){
            return self.readonlyExecute(bundle, resource, parameters);
        }else{
            return self.writeExecute(bundle, resource, parameters);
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
     * Errors are returned as a result with success = false and the error message, and the
     * transaction is rolled back.
     */
    protected Map<String, Object> bundleExecute(String bundle, String resource, Map<String, Object> parameters) {
        Map<String,Object> result;
        try {

            // On success the factory's map is returned as is.
            result =  getBundleFactory().execute(bundle, resource, parameters);

        } catch (Exception e) {
            // The stack trace is printed only when debug logging is on; otherwise the error
            // appears only in the result.
            if(logger.isDebugEnabled()){
                e.printStackTrace();
            }
            // currentTransactionStatus throws when no transaction is active, so bundleExecute must
            // be reached through readonlyExecute or writeExecute on the proxy.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            result = new HashMap<>();
            result.put("success",false);
            result.put("errorMessage",e.getMessage());
        }

        return result;
    }

}
