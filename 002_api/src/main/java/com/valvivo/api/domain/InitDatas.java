/*
 * Holds initialization settings: a flag for dropping and recreating, and AppData entries keyed by
 * name.
 */
package com.valvivo.api.domain;

import com.valvivo.api.domain.meta.AppData;

import java.util.Map;

public class InitDatas {

    private boolean dropAndCreate;

    private Map<String,AppData> apps;

    public Map<String, AppData> getApps() {
        return apps;
    }

    public void setApps(Map<String, AppData> apps) {
        this.apps = apps;
    }

    public boolean isDropAndCreate() {
        return dropAndCreate;
    }

    public void setDropAndCreate(boolean dropAndCreate) {
        this.dropAndCreate = dropAndCreate;
    }
}
