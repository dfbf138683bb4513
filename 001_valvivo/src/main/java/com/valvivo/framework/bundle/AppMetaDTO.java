/*
 * Pairs one App with the list of its Bundles; the constructor and setters keep the references they
 * are given, without copying or checking them.
 */
package com.valvivo.framework.bundle;

import com.valvivo.model.app.App;
import com.valvivo.model.bundle.Bundles;

import java.util.List;

/**
 * 应用及其Bundle定义
 */
public class AppMetaDTO {
    private App app;
    private List<Bundles> bundles;

    public AppMetaDTO(App app, List<Bundles> bundles) {
        this.app = app;
        this.bundles = bundles;
    }

    public App getApp() {
        return app;
    }

    public void setApp(App app) {
        this.app = app;
    }

    public List<Bundles> getBundles() {
        return bundles;
    }

    public void setBundles(List<Bundles> bundles) {
        this.bundles = bundles;
    }
}
