/*
 * Holds one entity as StaticEntityFactory builds it: the main table it reads from with its alias
 * and condition, plus relationships, named conditions, services and validators in maps that the
 * factory fills through the getters. The maps are LinkedHashMaps, so iteration follows the order
 * of the model.
 */
package com.valvivo.framework.dao.model;

import com.valvivo.framework.dao.sql.DbAtom;
import com.valvivo.model.entity.Condition;
import com.valvivo.model.entity.Service;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An entity built from its model: the main table with its alias, the ref relationships joined to
 * it and the child relationships read per row, all keyed by alias.
 */
public class Entity implements DefineAble, DbAtom {

    private String id;
    private String display;
    /**
     * Set from the table factory's Table for the model's main id; never null once
     * StaticEntityFactory has built the entity.
     */
    private DbAtom main;
    private String mainAlias;
    private String mainCondition;
    /**
     * Relationships that are not of type child, keyed by alias.
     */
    private Map<String, Relationship> rels = new LinkedHashMap<>();
    /**
     * Relationships of type child, keyed by alias.
     */
    private Map<String, Relationship> children = new LinkedHashMap<>();
    private Map<String, Condition> conditions = new LinkedHashMap<>();
    private Map<String, Service> services = new LinkedHashMap<>();
    /**
     * Validator name to validator value; the model's validator objects are not kept.
     */
    private Map<String, String> validators = new LinkedHashMap<>();

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public DbAtom getMain() {
        return main;
    }

    public void setMain(DbAtom main) {
        this.main = main;
    }

    public String getMainAlias() {
        return mainAlias;
    }

    public void setMainAlias(String mainAlias) {
        this.mainAlias = mainAlias;
    }

    public String getMainCondition() {
        return mainCondition;
    }

    public void setMainCondition(String mainCondition) {
        this.mainCondition = mainCondition;
    }

    public Map<String, Relationship> getRels() {
        return rels;
    }

    public Map<String, Relationship> getChildren() {
        return children;
    }

    public Map<String, Condition> getConditions() {
        return conditions;
    }

    public Map<String, Service> getServices() {
        return services;
    }

    public Map<String, String> getValidators() {
        return validators;
    }

    /**
     * Null when the entity has no condition of that name.
     */
    public Condition getCondition(String name) {
        return conditions.get(name);
    }

    /**
     * Null when no service has that name.
     */
    public Service getService(String name) {
        return services.get(name);
    }

    /**
     * The value stored for that validator name, or null.
     */
    public String getValidator(String name) {
        return validators.get(name);
    }
}
