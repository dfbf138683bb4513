/*
 * Adds the entities that a DatabaseResourceLoader read from the database to the inherited entity
 * list, then runs the inherited initialization.
 */
package com.valvivo.framework.dao.annotation.factory.impl;

public class DatabaseEntityFactory extends StaticEntityFactory {

    private DatabaseResourceLoader databaseResourceLoader;

    @Override
    public void init() {
        // The loader must be set before init runs, and the entities are added before super.init so
        // that it processes them.
        getEntities().addAll(databaseResourceLoader.getEntityMap().values());
        super.init();
    }

    public DatabaseResourceLoader getDatabaseResourceLoader() {
        return databaseResourceLoader;
    }

    public void setDatabaseResourceLoader(DatabaseResourceLoader databaseResourceLoader) {
        this.databaseResourceLoader = databaseResourceLoader;
    }
}
