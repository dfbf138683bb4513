/*
 * Row of t_meta_entity holding an entity definition, with fields matching what StaticEntityFactory
 * reads from an entity model.
 */
package com.valvivo.framework.model.table;

import com.valvivo.framework.dao.annotation.Table;

/**
 * 实体定义
 */
@Table(name = "t_meta_entity")
public class EntityInDb {
    /**
     * Numeric row key, which EntityRelationInDb.entityId refers to, not the entityId string.
     */
    private Long id;
    private String entityId;
    /**
     * Id of the main table; StaticEntityFactory throws when the table factory has no table by that
     * id.
     */
    private String main;
    private String mainAlias;
    private String mainCondition;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getMain() {
        return main;
    }

    public void setMain(String main) {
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
}
