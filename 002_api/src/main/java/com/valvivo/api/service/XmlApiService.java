package com.valvivo.api.service;

import com.valvivo.framework.bundle.BundleFactory;

import javax.annotation.Resource;

public class XmlApiService extends BaseApiService{
    @Resource(name = "bundleFactoryWithXML")
    private BundleFactory bundleFactory;

    @Override
    protected BundleFactory getBundleFactory() {
        return bundleFactory;
    }
}
