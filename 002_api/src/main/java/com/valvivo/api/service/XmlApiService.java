/*
 * BaseApiService backed by the BundleFactory bean named "bundleFactoryWithXML", injected once and
 * reused.
 */
package com.valvivo.api.service;

import com.valvivo.framework.bundle.BundleFactory;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class XmlApiService extends BaseApiService{
    @Resource(name = "bundleFactoryWithXML")
    private BundleFactory bundleFactory;

    @Override
    protected BundleFactory getBundleFactory() {
        return bundleFactory;
    }
}
