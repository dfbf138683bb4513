/*
 * Builds and caches a CommonDAO for each pair of result class and entity or table id, and hands
 * itself to each DAO so that relationships can fetch the DAOs of related objects. The cache is a
 * ConcurrentHashMap; refresh empties it and reloads the entity factory, so later calls build DAOs
 * from the new definitions.
 */
package com.valvivo.framework.dao;

import com.alibaba.druid.pool.DruidDataSource;
import com.valvivo.framework.dao.model.DefineAble;
import com.valvivo.framework.exception.BaseException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out one DAO per class and entity or table id. Class-scanned tables and entities are
 * registered under their class name.
 */
public class DaoFactoryImpl implements DaoFactory {

    private EntityFactory entityFactory;
    private DruidDataSource dataSource;
    private Map<String, CommonDAO<?>> daoMap = new ConcurrentHashMap<>();

    public DaoFactoryImpl(EntityFactory entityFactory, DruidDataSource dataSource) {
        this.entityFactory = entityFactory;
        this.dataSource = dataSource;
    }

    @Override
    public <T> CommonDAO<T> getDAO(Class<T> clazz) {
        return getDAO(clazz, clazz.getName());
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> CommonDAO<T> getDAO(Class<T> clazz, String entity) {
        // The class name is part of the key, so the same id asked for as BaseObject and as a bean
        // class yields two DAOs.
        String key = clazz.getName() + "@" + entity;
        CommonDAO<T> dao = (CommonDAO<T>) daoMap.get(key);
        if (dao == null) {
            // An id known to the entity factory wins over a table with the same id.
            DefineAble define = entityFactory.contain(entity) ? entityFactory.getEntity(entity)
                    : entityFactory.getTableFactory().getTable(entity);
            if (define == null) {
                throw new BaseException("entity or table not found: " + entity);
            }
            dao = new CommonDAO<>(clazz, define, this, dataSource);
            daoMap.put(key, dao);
        }
        return dao;
    }

    @Override
    public void refresh() {
        daoMap.clear();
        entityFactory.refresh();
    }

    public EntityFactory getEntityFactory() {
        return entityFactory;
    }
}
