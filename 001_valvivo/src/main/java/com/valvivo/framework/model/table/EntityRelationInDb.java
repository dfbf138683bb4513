/*
 * Row of t_meta_entity_rel holding one relationship of an entity, with fields matching the
 * relationship model that StaticEntityFactory copies.
 */
package com.valvivo.framework.model.table;

import com.valvivo.framework.dao.annotation.Table;

/**
 * 实体关系定义，entityId指向EntityInDb的id
 */
@Table(name = "t_meta_entity_rel")
public class EntityRelationInDb {
    private Long id;
    /**
     * Holds EntityInDb.id, the numeric key, which is why it is a Long.
     */
    private Long entityId;
    private String alias;
    /**
     * When set, replaces the sourceId and targetId pair as the join expression.
     */
    private String condition;
    private String relObjectId;
    /**
     * Relationship type as text; in the built entity the type child sends a relationship into
     * children.
     */
    private String rType;
    private String sourceId;
    /**
     * Property on the main side, while sourceId names the one on the related side.
     */
    private String targetId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getRelObjectId() {
        return relObjectId;
    }

    public void setRelObjectId(String relObjectId) {
        this.relObjectId = relObjectId;
    }

    public String getrType() {
        return rType;
    }

    public void setrType(String rType) {
        this.rType = rType;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
