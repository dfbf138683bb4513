/*
 * Builds a class-scanned table factory, an entity factory over it, and a DAO factory over that
 * entity factory and the given Druid data source, all from the constructor; subclasses use
 * daoFactory to read or write rows.
 */
package com.valvivo.framework.dao.annotation.factory.impl;

import com.alibaba.druid.pool.DruidDataSource;
import com.valvivo.framework.dao.DaoFactory;
import com.valvivo.framework.dao.DaoFactoryImpl;
import com.valvivo.framework.dao.EntityFactory;

public class BaseDatabaseResourceProcessor {

    protected DruidDataSource dataSource;

    /**
     * The data source is stored before initDaoFactory runs, because the DAO factory built there
     * takes it.
     */
    public BaseDatabaseResourceProcessor(DruidDataSource dataSource) {
        this.dataSource = dataSource;
        initDaoFactory();
    }

    protected DaoFactory daoFactory;
    protected EntityFactory entityFactory;

    /**
     * The table factory must be initialized before the entity factory takes it, and the entity
     * factory before the DAO factory wraps it; the local entityFactory shadows the field until it
     * is assigned.
     */
    protected void initDaoFactory(){
        ClassTableFactory tableFactory = new ClassTableFactory();
        tableFactory.setScanPackage("com.valvivo.framework.model.table");
        tableFactory.init();

        ClassEntityFactory entityFactory = new ClassEntityFactory();
        entityFactory.setTableFactory(tableFactory);
        entityFactory.setScanPackage("com.valvivo.framework.model.entity");
        entityFactory.init();
        this.entityFactory = entityFactory;
        daoFactory = new DaoFactoryImpl(entityFactory,dataSource);
    }

    public EntityFactory getEntityFactory() {
        return entityFactory;
    }

}
