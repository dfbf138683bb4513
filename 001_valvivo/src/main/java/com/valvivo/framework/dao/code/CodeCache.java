/*
 * Looks up DmCode rows by their code value through a Guava loading cache with at most 2000 keys,
 * each kept ten minutes after loading. getDmCode asks the cache. On a miss, the loader filters on
 * the code column and queries through getDAO. On first use, getDAO scans the model package for
 * table and entity metadata and builds the DAO over the supplied data source.
 */
package com.valvivo.framework.dao.code;

import com.alibaba.druid.pool.DruidDataSource;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.valvivo.framework.dao.CommonDAO;
import com.valvivo.framework.dao.DaoFactory;
import com.valvivo.framework.dao.DaoFactoryImpl;
import com.valvivo.framework.dao.annotation.factory.impl.ClassEntityFactory;
import com.valvivo.framework.dao.annotation.factory.impl.ClassTableFactory;
import com.valvivo.framework.dao.sql.Condition;
import com.valvivo.framework.model.code.DmCode;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public class CodeCache {

    public CodeCache(DruidDataSource dataSource) {
        this.dataSource = dataSource;
        dmcodes = CacheBuilder.newBuilder()
                .maximumSize(2000)
                .expireAfterWrite(10, TimeUnit.MINUTES)
                .build(new CacheLoader<String, DmCode>() {
                    public DmCode load(String key) throws Exception {
                        Condition c = new Condition("${code} = :code");
                        c.setParameter("code", key);
                        List<DmCode> list = getDAO().query(c);
                        if (list != null && list.size() > 0) {
                            return list.get(0);
                        } else {
                            // A missing code yields a blank DmCode rather than null, because a
                            // Guava CacheLoader may not return null. That blank is cached like a
                            // real hit until it expires.
                            return new DmCode();
                        }
                    }
                });
    }

    private DruidDataSource dataSource;
    private LoadingCache<String, DmCode> dmcodes;
    private volatile CommonDAO<DmCode> dao = null;

    private CommonDAO<DmCode> getDAO() {
        if (dao == null) {
            // Double-checked locking: the volatile field publishes the built DAO to other threads.
            // The lock is the class monitor, so every CodeCache instance waits on the same lock
            // here.
            synchronized (CodeCache.class) {
                if (dao == null) {
                    ClassTableFactory tableFactory = new ClassTableFactory();
                    tableFactory.setScanPackage("com.valvivo.framework.model.code");
                    tableFactory.init();

                    ClassEntityFactory entityFactory = new ClassEntityFactory();
                    entityFactory.setTableFactory(tableFactory);
                    entityFactory.setScanPackage("com.valvivo.framework.model.code");
                    entityFactory.init();
                    DaoFactory daoFactory = new DaoFactoryImpl(entityFactory, dataSource);
                    this.dao = daoFactory.getDAO(DmCode.class);
                }
            }
        }
        return dao;
    }

    public DmCode getDmCode(String key) {
        if (key == null) {
            return null;
        }
        try {
            return dmcodes.get(key);
        } catch (ExecutionException e) {
            e.printStackTrace();
            return null;
        }
    }

}
