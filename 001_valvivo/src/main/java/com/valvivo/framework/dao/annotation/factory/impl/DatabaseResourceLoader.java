/*
 * Turns table, column, entity, relation and bundle definitions stored as database rows into
 * in-memory models. The inherited class-scanned DAO factory queries the five metadata tables.
 * reload then attaches child rows to their parents by database row id and publishes the results in
 * maps keyed by model id. It also builds database-backed table and entity factories that read
 * those maps back, and it hands a new DAO factory over them to a BundleFactory built from the
 * parsed bundles. Only the BundleFactory is kept, and the whole rebuild runs under one lock
 * object.
 */
package com.valvivo.framework.dao.annotation.factory.impl;

import com.alibaba.druid.pool.DruidDataSource;
import com.valvivo.common.service.SchemaGenerator;
import com.valvivo.framework.bundle.BundleFactory;
import com.valvivo.framework.dao.DaoFactoryImpl;
import com.valvivo.framework.dao.model.Table;
import com.valvivo.framework.dao.sql.Condition;
import com.valvivo.framework.model.table.BundleInDb;
import com.valvivo.framework.model.table.EntityInDb;
import com.valvivo.framework.model.table.EntityRelationInDb;
import com.valvivo.framework.model.table.TableColumnInDb;
import com.valvivo.framework.model.table.TableInDb;
import com.valvivo.model.bundle.Bundles;
import com.valvivo.model.entity.Entity;
import com.valvivo.model.entity.Relationship;
import com.valvivo.framework.dao.annotation.RelationshipType;
import com.valvivo.model.factory.ModelReaderWriter;
import com.valvivo.model.table.Column;
import com.valvivo.framework.dao.type.ColumnType;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;

public class DatabaseResourceLoader extends BaseDatabaseResourceProcessor {
    public DatabaseResourceLoader(DruidDataSource dataSource) {
        super(dataSource);
        // The superclass constructor has already built the class-scanned factories, and
        // SchemaGenerator.create runs over their tables before reload queries the metadata tables
        // through them.
        SchemaGenerator gen = new SchemaGenerator(dataSource);
        gen.create(getEntityFactory().getTableFactory());
        // This call runs after this class's field initializers, so the maps, list and lock already
        // exist.
        reload();
    }

    /**
     * Holds tables keyed by model id; reload clears and refills this same instance rather than
     * replacing it.
     */
    private Map<String,Table> tableMap = new HashMap<>();

    private Map<String,Entity> entityMap = new HashMap<>();

    private List<Bundles> bundlesList = new ArrayList<>();

    /**
     * Held only while reload rebuilds the maps, the list and the factories.
     */
    private Object lock = new Object();

    private BundleFactory bundleFactory;

    public void reload(){
        // Each query uses the always-true condition 1=1 to fetch every row. The queries run before
        // the lock is taken, so the lock covers only the in-memory rebuild.
        List<TableInDb> tables = this.daoFactory.getDAO(TableInDb.class).query(new Condition("1=1"));
        List<TableColumnInDb> columns = this.daoFactory.getDAO(TableColumnInDb.class).query(new Condition("1=1"));
        List<EntityInDb> entities = this.daoFactory.getDAO(EntityInDb.class).query(new Condition("1=1"));
        List<EntityRelationInDb> entityRels = this.daoFactory.getDAO(EntityRelationInDb.class).query(new Condition("1=1"));
        List<BundleInDb> bundles = this.daoFactory.getDAO(BundleInDb.class).query(new Condition("1=1"));
        synchronized (lock){
            this.tableMap.clear();
            this.entityMap.clear();
            bundlesList.clear();
            // This local map shadows the field and is keyed by database row id, the value that
            // column rows store in tableId; the model id from getTableId becomes the key only when
            // tables are copied into the field below.
            Map<Long,Table> tableMap = new HashMap<>();
            if(tables!=null){
                for(TableInDb t : tables){
                    Table table = new Table();
                    table.setId(t.getTableId());
                    table.setLabel(t.getLabel());
                    table.setPkColumn(t.getPkColumn());
                    table.setTableName(t.getTableName());
                    table.setView(t.getView());
                    table.setVirtual(t.getVirtual());
                    tableMap.put(t.getId(),table);
                }
            }
            if(columns!=null){
                for(TableColumnInDb c : columns){
                    Column column = new Column();
                    try {
                        // Properties with matching names are copied; on a reflection failure the
                        // trace is printed and the column is still typed and attached.
                        BeanUtils.copyProperties(column,c);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                    // The stored type string must be a ColumnType constant name, as written by
                    // DatabaseResourcePersistence.
                    column.setType(ColumnType.valueOf(c.getColumnType()));
                    // A column whose table row id is not among the loaded tables is dropped.
                    if(tableMap.containsKey(c.getTableId())){
                        tableMap.get(c.getTableId()).getColumn().add(column);
                    }
                }
            }

            // Re-keys the tables by model id; if two tables share a model id, only one survives.
            for(Table table : tableMap.values()){
                this.tableMap.put(table.getId(),table);
            }

            // Keyed by database row id, the value that relation rows store in entityId, so
            // relations attach the same way columns do.
            Map<Long,Entity> entityMap = new HashMap<>();

            if(entities!=null){
                for(EntityInDb entityInDb : entities){
                    Entity entity = new Entity();
                    entity.setId(entityInDb.getEntityId());
                    entity.setMain(entityInDb.getMain());
                    entity.setMainAlias(entityInDb.getMainAlias());
                    entity.setMainCondition(entityInDb.getMainCondition());
                    entityMap.put(entityInDb.getId(),entity);
                }
            }

            if(entityRels!=null){
                for(EntityRelationInDb rel : entityRels){
                    Long eid = rel.getEntityId();
                    if(entityMap.containsKey(eid)){
                        Relationship relationship = new Relationship();
                        relationship.setAlias(rel.getAlias());
                        relationship.setCondition(rel.getCondition());
                        relationship.setRelObjectId(rel.getRelObjectId());
                        relationship.setSourceId(rel.getSourceId());
                        relationship.setTargetId(rel.getTargetId());
                        // fromValue needs an exact constant name such as ref or child; any other
                        // string makes valueOf throw.
                        relationship.setType(RelationshipType.fromValue(rel.getrType()));
                        entityMap.get(eid).getRelationship().add(relationship);
                    }
                }
            }

            for(Entity entity : entityMap.values()){
                this.entityMap.put(entity.getId(),entity);
            }

            // Each row holds one serialized Bundles document; blank contents are skipped and a
            // null parse result is dropped.
            if(bundles!=null){
                for(BundleInDb bundle : bundles){
                    String content = bundle.getContent();
                    if(StringUtils.isNotBlank(content)){
                        ModelReaderWriter<Bundles> readerWriter = null;
                        try {
                            readerWriter = new ModelReaderWriter<>(Bundles.class,new ByteArrayInputStream(content.getBytes("UTF-8")));
                            Bundles readBundles = readerWriter.read();
                            if(readBundles!=null){
                                bundlesList.add(readBundles);
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

            // The factories below read back the maps just filled, so they must be built after
            // them; the table factory comes first because the entity factory takes it.
            BundleFactory bundleFactory = new BundleFactory();
            bundleFactory.setBundles(bundlesList);
            DatabaseTableFactory tableFactory = new DatabaseTableFactory();
            tableFactory.setDatabaseResourceLoader(this);
            tableFactory.init();

            DatabaseEntityFactory entityFactory = new DatabaseEntityFactory();
            entityFactory.setDatabaseResourceLoader(this);
            entityFactory.setTableFactory(tableFactory);
            entityFactory.init();

            // SchemaGenerator.create runs over the database-defined tables before a DAO factory is
            // built on them.
            SchemaGenerator gen = new SchemaGenerator(dataSource);
            gen.create(entityFactory.getTableFactory());

            // This DAO factory serves only the bundles; this.daoFactory stays the class-scanned
            // one used for the metadata queries.
            DaoFactoryImpl daoFactory = new DaoFactoryImpl(entityFactory,dataSource);
            bundleFactory.setDaoFactory(daoFactory);
            bundleFactory.init();
            // Assigned only once the rebuild finishes, so getBundleFactory returns the previous
            // factory until then.
            this.bundleFactory = bundleFactory;

        }
    }

    public Map<String, Table> getTableMap() {
        return tableMap;
    }

    /**
     * Replaces the map instance; a later reload clears and refills whichever map is set at that
     * time.
     */
    public void setTableMap(Map<String, Table> tableMap) {
        this.tableMap = tableMap;
    }

    public Map<String, Entity> getEntityMap() {
        return entityMap;
    }

    public void setEntityMap(Map<String, Entity> entityMap) {
        this.entityMap = entityMap;
    }

    public List<Bundles> getBundlesList() {
        return bundlesList;
    }

    public void setBundlesList(List<Bundles> bundlesList) {
        this.bundlesList = bundlesList;
    }

    public BundleFactory getBundleFactory() {
        return bundleFactory;
    }
}
