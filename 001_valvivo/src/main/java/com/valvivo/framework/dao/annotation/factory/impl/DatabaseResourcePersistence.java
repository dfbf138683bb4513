/*
 * Writes table, entity and bundle models into the five metadata tables that DatabaseResourceLoader
 * reads back, using the class-scanned DAO factory from the superclass. Each parent row is inserted
 * alone first. Its child rows then receive the parent's row id and are batch inserted, and reload
 * uses that id to join them. Bundles are serialized one per row. Nothing is deleted before
 * writing; removeAll clears all five tables.
 */
package com.valvivo.framework.dao.annotation.factory.impl;

import com.alibaba.druid.pool.DruidDataSource;
import com.valvivo.framework.dao.CommonDAO;
import com.valvivo.framework.dao.sql.Condition;
import com.valvivo.framework.model.table.BundleInDb;
import com.valvivo.framework.model.table.EntityInDb;
import com.valvivo.framework.model.table.EntityRelationInDb;
import com.valvivo.framework.model.table.TableColumnInDb;
import com.valvivo.framework.model.table.TableInDb;
import com.valvivo.model.bundle.Bundle;
import com.valvivo.model.bundle.Bundles;
import com.valvivo.model.entity.Entities;
import com.valvivo.model.entity.Entity;
import com.valvivo.model.entity.Relationship;
import com.valvivo.model.factory.ModelReaderWriter;
import com.valvivo.model.table.Column;
import com.valvivo.model.table.Table;
import com.valvivo.model.table.Tables;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class DatabaseResourcePersistence extends BaseDatabaseResourceProcessor {

    public DatabaseResourcePersistence(DruidDataSource dataSource) {
        super(dataSource);
    }

    /**
     * Deletes every row from each of the five metadata tables using the always-true condition 1=1.
     */
    public void removeAll(){
        CommonDAO<TableInDb> tableDao = daoFactory.getDAO(TableInDb.class);
        tableDao.delete(new Condition("1=1"));
        CommonDAO<TableColumnInDb> tableColumnDao = daoFactory.getDAO(TableColumnInDb.class);
        tableColumnDao.delete(new Condition("1=1"));
        CommonDAO<EntityInDb> entityDao = daoFactory.getDAO(EntityInDb.class);
        entityDao.delete(new Condition("1=1"));
        CommonDAO<EntityRelationInDb> entityRelDao = daoFactory.getDAO(EntityRelationInDb.class);
        entityRelDao.delete(new Condition("1=1"));
        CommonDAO<BundleInDb> bundleDao = daoFactory.getDAO(BundleInDb.class);
        bundleDao.delete(new Condition("1=1"));
    }

    /**
     * Writes tables, then entities, then bundles; each part is independent, and a null argument
     * skips only its own part.
     */
    public void persistence(Tables tables, Entities entities, Bundles bundles){
        persistence(tables);
        persistence(entities);
        persistence(bundles);
    }


    public void persistence(Tables tables){


        CommonDAO<TableInDb> tableDao = daoFactory.getDAO(TableInDb.class);
        CommonDAO<TableColumnInDb> tableColumnDao = daoFactory.getDAO(TableColumnInDb.class);
        if(tables!=null){
            for(Table table : tables.getTable()) {
                List<TableColumnInDb> columns = new ArrayList<>();
                // Builds the table row and fills columns as an out-parameter; the columns do not
                // yet carry a table id.
                TableInDb tableInDb = getTableInDb(table, columns);
                tableDao.insert(tableInDb);
                // The table row's id is read after the insert and stamped on each column, and
                // reload attaches columns to tables by exactly this value.
                Long id = tableInDb.getId();
                for (TableColumnInDb c : columns) {
                    c.setTableId(id);
                }
                tableColumnDao.batchInsert(columns);
            }
        }

    }

    /**
     * Copies the table's own fields into a new row and appends one column row per column to
     * columnsInDb, leaving each tableId unset; a null column list adds nothing.
     */
    protected TableInDb getTableInDb(Table table, List<TableColumnInDb> columnsInDb){
        TableInDb tableInDb = new TableInDb();
        tableInDb.setLabel(table.getLabel());
        tableInDb.setPkColumn(table.getPkColumn());
        tableInDb.setTableId(table.getId());
        tableInDb.setTableName(table.getTableName());
        tableInDb.setView(table.isView());
        tableInDb.setVirtual(table.isVirtual());
        List<Column> columns = table.getColumn();
        if(columns!=null){
            for(Column c : columns){
                TableColumnInDb column = new TableColumnInDb();
                column.setCodeNumber(c.getCodeNumber());
                column.setColumnName(c.getColumnName());
                // reload turns this string back with ColumnType.valueOf, so the round trip needs
                // value() to give a constant name.
                column.setColumnType(c.getType().value());
                column.setDateFormat(c.getDateFormat());
                column.setLabel(c.getLabel());
                column.setLength(c.getLength());
                column.setName(c.getName());
                column.setNullable(c.isNullable());
                column.setPrecision(c.getPrecision());
                column.setScale(c.getScale());
                column.setUnique(c.isUnique());
                columnsInDb.add(column);
            }
        }
        return tableInDb;
    }

    public void persistence(Entities entities){

        CommonDAO<EntityInDb> entityDao = daoFactory.getDAO(EntityInDb.class);
        CommonDAO<EntityRelationInDb> entityRelDao = daoFactory.getDAO(EntityRelationInDb.class);
        if(entities!=null){
            for(Entity entity : entities.getEntity()){
                List<EntityRelationInDb> relationInDbs = new ArrayList<>();
                EntityInDb entityInDb = getEntityInDb(entity, relationInDbs);
                entityDao.insert(entityInDb);
                // Relation rows take the entity row's id read after the insert, which reload uses
                // to attach them to the entity.
                Long id = entityInDb.getId();
                for (EntityRelationInDb c : relationInDbs) {
                    c.setEntityId(id);
                }
                entityRelDao.batchInsert(relationInDbs);
            }
        }
    }
    /**
     * Copies the entity's fields and appends one relation row per relationship, leaving entityId
     * unset for the caller to fill.
     */
    protected EntityInDb getEntityInDb(Entity entity, List<EntityRelationInDb> relationInDbs){
        EntityInDb entityInDb = new EntityInDb();
        entityInDb.setEntityId(entity.getId());
        entityInDb.setMain(entity.getMain());
        entityInDb.setMainAlias(entity.getMainAlias());
        entityInDb.setMainCondition(entity.getMainCondition());

        List<Relationship> relationships = entity.getRelationship();
        for(Relationship relationship : relationships){
            EntityRelationInDb r = new EntityRelationInDb();
            r.setAlias(relationship.getAlias());
            r.setCondition(relationship.getCondition());
            r.setRelObjectId(relationship.getRelObjectId());
            // value() is the constant name, which reload reads back through
            // RelationshipType.fromValue.
            r.setrType(relationship.getType().value());
            r.setSourceId(relationship.getSourceId());
            r.setTargetId(relationship.getTargetId());
            relationInDbs.add(r);
        }
        return entityInDb;
    }

    public void persistence(Bundles bundles){

        CommonDAO<BundleInDb> bundleDao = daoFactory.getDAO(BundleInDb.class);
        if(bundles!=null){
            // Each bundle is wrapped alone in a fresh Bundles and serialized to its own row, so
            // reload parses one Bundles per row and collects them into a list.
            for(Bundle bundle : bundles.getBundle()) {
                BundleInDb bundleInDb = new BundleInDb();
                // No input stream is given because this reader-writer is only used to write.
                ModelReaderWriter readerWriter = new ModelReaderWriter<>(Bundles.class,null);
                StringWriter out = new StringWriter();
                Bundles b = new Bundles();
                b.getBundle().add(bundle);
                readerWriter.write(out,b);
                bundleInDb.setContent(out.toString());
                bundleDao.insert(bundleInDb);
            }
        }
    }


}
