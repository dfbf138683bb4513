/*
 * Supplies bundle definitions from the injected DatabaseResourceLoader, passing each getBundles
 * call on to its getBundlesList; setDatabaseResourceLoader must be called first.
 */
package com.valvivo.framework.bundle;

import com.valvivo.framework.dao.annotation.factory.impl.DatabaseResourceLoader;
import com.valvivo.model.bundle.Bundles;

import java.util.List;

/*
 *
 * 功能： 从数据库获取Bundle信息
 */
public class BundleInDBLoader {
    private DatabaseResourceLoader databaseResourceLoader;

    public DatabaseResourceLoader getDatabaseResourceLoader() {
        return databaseResourceLoader;
    }

    public void setDatabaseResourceLoader(DatabaseResourceLoader databaseResourceLoader) {
        this.databaseResourceLoader = databaseResourceLoader;
    }

    public List<Bundles> getBundles() {
        return databaseResourceLoader.getBundlesList();
    }
}
