/*
 * JAXB binding for an entity element. It has relationship, conditions, service and validator
 * children in that fixed order, plus id, main, mainAlias, mainCondition and display attributes, of
 * which id and main are required. The three list children are created on first read, while the
 * conditions wrapper stays null when absent.
 */
package com.valvivo.model.entity;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "relationship",
    "conditions",
    "service",
    "validator"
})
@XmlRootElement(name = "entity")
public class Entity {

    // Repeated relationship elements in document order; read and extend them through
    // getRelationship.
    protected List<Relationship> relationship;
    // A single optional wrapper. Its getter returns null rather than an empty Conditions when the
    // element is missing.
    protected Conditions conditions;
    protected List<Service> service;
    // Unlike the entity Condition, which holds at most one validator, an entity may list several
    // validators here.
    protected List<Validator> validator;
    @XmlAttribute(name = "id", required = true)
    protected String id;
    @XmlAttribute(name = "main", required = true)
    protected String main;
    @XmlAttribute(name = "mainAlias")
    protected String mainAlias;
    // Held as a plain string; nothing here checks it against the names inside conditions.
    @XmlAttribute(name = "mainCondition")
    protected String mainCondition;
    @XmlAttribute(name = "display")
    protected String display;

    public List<Relationship> getRelationship() {
        if (relationship == null) {
            relationship = new ArrayList<Relationship>();
        }
        return this.relationship;
    }

    public Conditions getConditions() {
        return conditions;
    }

    public void setConditions(Conditions value) {
        this.conditions = value;
    }

    public List<Service> getService() {
        if (service == null) {
            service = new ArrayList<Service>();
        }
        return this.service;
    }

    public List<Validator> getValidator() {
        if (validator == null) {
            validator = new ArrayList<Validator>();
        }
        return this.validator;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getMain() {
        return main;
    }

    public void setMain(String value) {
        this.main = value;
    }

    public String getMainAlias() {
        return mainAlias;
    }

    public void setMainAlias(String value) {
        this.mainAlias = value;
    }

    public String getMainCondition() {
        return mainCondition;
    }

    public void setMainCondition(String value) {
        this.mainCondition = value;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String value) {
        this.display = value;
    }

}
