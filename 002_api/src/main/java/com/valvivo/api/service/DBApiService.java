/*
 * BaseApiService whose BundleFactory comes from DatabaseResourceLoader, fetched again on every
 * call rather than kept.
 */
package com.valvivo.api.service;

import com.valvivo.framework.bundle.BundleFactory;
import com.valvivo.framework.dao.annotation.factory.impl.DatabaseResourceLoader;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DBApiService extends BaseApiService{

    @Autowired
    private DatabaseResourceLoader databaseResourceLoader;



    @Override
    protected BundleFactory getBundleFactory() {
        return databaseResourceLoader.getBundleFactory();
    }

}
