/*
 * Turns entity models into built entities: init resolves each model's main table through the table
 * factory, copies its relationships, sorting child ones from the rest, and indexes its conditions,
 * services and validators by name, then stores the entity under its id. The table factory must be
 * set and initialised before init, since a main table it cannot find makes init throw.
 */
package com.valvivo.framework.dao.annotation.factory.impl;

import com.valvivo.framework.dao.EntityFactory;
import com.valvivo.framework.dao.TableFactory;
import com.valvivo.framework.dao.annotation.RelationshipType;
import com.valvivo.framework.dao.model.Entity;
import com.valvivo.framework.dao.model.Relationship;
import com.valvivo.framework.exception.BaseException;
import com.valvivo.model.entity.Condition;
import com.valvivo.model.entity.Service;
import com.valvivo.model.entity.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entities from a given list of models over the tables of the table factory, keyed by id.
 */
public class StaticEntityFactory implements EntityFactory {

    /**
     * Returned as is by getEntities, so callers can fill it before init.
     */
    private List<com.valvivo.model.entity.Entity> entities;
    private TableFactory tableFactory;
    /**
     * Rebuilt by each init; getEntityMap hands out this live map.
     */
    private Map<String, Entity> entityMap = new HashMap<>();

    public StaticEntityFactory() {
        this(new ArrayList<>());
    }

    public StaticEntityFactory(List<com.valvivo.model.entity.Entity> entities) {
        this.entities = entities;
    }

    public void init() {
        // Cleared so entities dropped from the list vanish on refresh.
        entityMap.clear();
        for (com.valvivo.model.entity.Entity model : entities) {
            Entity entity = new Entity();
            entity.setId(model.getId());
            entity.setDisplay(model.getDisplay());
            entity.setMainAlias(model.getMainAlias());
            entity.setMainCondition(model.getMainCondition());
            // model.getMain() is a table id, such as a full class name when the tables come from
            // ClassTableFactory.
            entity.setMain(tableFactory.getTable(model.getMain()));
            if (entity.getMain() == null) {
                throw new BaseException("entity " + model.getId() + ": table not found: " + model.getMain());
            }
            // A relationship of type child goes into children and any other type into rels; a
            // repeated alias replaces the earlier one.
            for (com.valvivo.model.entity.Relationship r : model.getRelationship()) {
                Relationship rel = new Relationship();
                rel.setAlias(r.getAlias());
                rel.setType(r.getType());
                rel.setRelObjectId(r.getRelObjectId());
                rel.setSourceId(r.getSourceId());
                rel.setTargetId(r.getTargetId());
                rel.setCondition(r.getCondition());
                (r.getType() == RelationshipType.child ? entity.getChildren() : entity.getRels()).put(r.getAlias(), rel);
            }
            // Only the conditions block is optional here; the service and validator lists are
            // iterated directly.
            if (model.getConditions() != null) {
                for (Condition c : model.getConditions().getCondition()) {
                    entity.getConditions().put(c.getName(), c);
                }
            }
            for (Service s : model.getService()) {
                entity.getServices().put(s.getName(), s);
            }
            for (Validator v : model.getValidator()) {
                // Only the validator's value is kept, keyed by its name.
                entity.getValidators().put(v.getName(), v.getValue());
            }
            // Two models with the same id leave only the later one.
            entityMap.put(entity.getId(), entity);
        }
    }

    public List<com.valvivo.model.entity.Entity> getEntities() {
        return entities;
    }

    @Override
    public Entity getEntity(String name) {
        return entityMap.get(name);
    }

    @Override
    public boolean contain(String name) {
        return entityMap.containsKey(name);
    }

    @Override
    public Map<String, Entity> getEntityMap() {
        return entityMap;
    }

    @Override
    public TableFactory getTableFactory() {
        return tableFactory;
    }

    public void setTableFactory(TableFactory tableFactory) {
        this.tableFactory = tableFactory;
    }

    @Override
    public void refresh() {
        // The tables are rebuilt first so that init links entities to the fresh Table objects
        // rather than the replaced ones.
        tableFactory.refresh();
        init();
    }
}
