/*
 * Binds one relationship element of an entity model to and from XML through JAXB, with every field
 * read and written as an attribute. Alias, type and relObjectId are marked required. The other
 * three may be absent and then stay null. MetaUtilsTest expects an exported relationship to carry
 * the related table's id in relObjectId and an alias-qualified column such as "m.ownerId" in
 * targetId.
 */
package com.valvivo.model.entity;

import com.valvivo.framework.dao.annotation.RelationshipType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "relationship")
public class Relationship {

    @XmlAttribute(name = "alias", required = true)
    protected String alias;
    /**
     * Holds one of RelationshipType's constants; the export test expects a stored type of "ref" to
     * come back as RelationshipType.ref.
     */
    @XmlAttribute(name = "type", required = true)
    protected RelationshipType type;
    @XmlAttribute(name = "relObjectId", required = true)
    protected String relObjectId;
    @XmlAttribute(name = "sourceId")
    protected String sourceId;
    @XmlAttribute(name = "targetId")
    protected String targetId;
    /**
     * Optional, so code reading it must allow null when the attribute was not given.
     */
    @XmlAttribute(name = "condition")
    protected String condition;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String value) {
        this.alias = value;
    }

    public RelationshipType getType() {
        return type;
    }

    public void setType(RelationshipType value) {
        this.type = value;
    }

    public String getRelObjectId() {
        return relObjectId;
    }

    public void setRelObjectId(String value) {
        this.relObjectId = value;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String value) {
        this.sourceId = value;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String value) {
        this.targetId = value;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String value) {
        this.condition = value;
    }

}
