/*
 * JAXB binding for a resource element. It gathers roles, conditions, a param validator, param and
 * result filters, data roles and any number of service children, plus name, label,
 * refTableOrEntity and isAuthenticated attributes. propOrder fixes that child order when
 * marshalling. The single-valued children are null when absent, while the service list is created
 * on first read.
 */
package com.valvivo.model.bundle;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "roles",
    "conditions",
    "paramValidator",
    "paramFilters",
    "resultFilters",
    "dataRoles",
    "service"
})
@XmlRootElement(name = "resource")
public class Resource {

    // Each of these wrapper children is a single optional element, and its getter returns null
    // when the element is missing.
    protected Roles roles;
    protected Conditions conditions;
    protected ParamValidator paramValidator;
    protected ParamFilters paramFilters;
    protected ResultFilters resultFilters;
    // The XML element name contains a hyphen, data-roles, so it is given explicitly. Otherwise
    // JAXB would expect the field name dataRoles.
    @XmlElement(name = "data-roles")
    protected DataRoles dataRoles;
    // Repeated service elements, kept in document order. getService creates the list lazily and is
    // the only way to add a service.
    protected List<Service> service;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "label")
    protected String label;
    @XmlAttribute(name = "refTableOrEntity")
    protected String refTableOrEntity;
    // Stored as Boolean so an absent attribute stays null. isIsAuthenticated turns that null into
    // false.
    @XmlAttribute(name = "isAuthenticated")
    protected Boolean isAuthenticated;

    public Roles getRoles() {
        return roles;
    }

    public void setRoles(Roles value) {
        this.roles = value;
    }

    public Conditions getConditions() {
        return conditions;
    }

    public void setConditions(Conditions value) {
        this.conditions = value;
    }

    public ParamValidator getParamValidator() {
        return paramValidator;
    }

    public void setParamValidator(ParamValidator value) {
        this.paramValidator = value;
    }

    public ParamFilters getParamFilters() {
        return paramFilters;
    }

    public void setParamFilters(ParamFilters value) {
        this.paramFilters = value;
    }

    public ResultFilters getResultFilters() {
        return resultFilters;
    }

    public void setResultFilters(ResultFilters value) {
        this.resultFilters = value;
    }

    public DataRoles getDataRoles() {
        return dataRoles;
    }

    public void setDataRoles(DataRoles value) {
        this.dataRoles = value;
    }

    public List<Service> getService() {
        if (service == null) {
            service = new ArrayList<Service>();
        }
        return this.service;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public String getRefTableOrEntity() {
        return refTableOrEntity;
    }

    public void setRefTableOrEntity(String value) {
        this.refTableOrEntity = value;
    }

    // The bean-style name of a field called isAuthenticated, hence the doubled "Is". An absent
    // attribute reads as false; only an explicit true returns true.
    public boolean isIsAuthenticated() {
        if (isAuthenticated == null) {
            return false;
        } else {
            return isAuthenticated;
        }
    }

    // Passing null clears the value, so the attribute is left out when marshalling and reads as
    // false again.
    public void setIsAuthenticated(Boolean value) {
        this.isAuthenticated = value;
    }

}
