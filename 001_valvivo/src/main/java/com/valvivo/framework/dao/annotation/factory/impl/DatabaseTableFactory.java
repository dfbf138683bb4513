/*
 * Table factory filled from the table map of a DatabaseResourceLoader, which is keyed by model id.
 */
package com.valvivo.framework.dao.annotation.factory.impl;

public class DatabaseTableFactory extends ClassTableFactory {

    private DatabaseResourceLoader databaseResourceLoader;

    @Override
    public void init() {
        // Overrides init without calling super.init; the loader, which must be set first, supplies
        // every table before processExt runs.
        tableMap.putAll(databaseResourceLoader.getTableMap());
        processExt();
    }

    public DatabaseResourceLoader getDatabaseResourceLoader() {
        return databaseResourceLoader;
    }

    public void setDatabaseResourceLoader(DatabaseResourceLoader databaseResourceLoader) {
        this.databaseResourceLoader = databaseResourceLoader;
    }
}
