/*
 * JAXB binding for a condition element with a required name, an expression string and four
 * optional flags. The flags are stored as Boolean, so an absent attribute stays null inside the
 * object. The getters still report such a flag as false.
 */
package com.valvivo.model.bundle;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "condition")
public class Condition {

    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "expression")
    protected String expression;
    @XmlAttribute(name = "paged")
    protected Boolean paged;
    @XmlAttribute(name = "fetchOne")
    protected Boolean fetchOne;
    @XmlAttribute(name = "count")
    protected Boolean count;
    @XmlAttribute(name = "withChildren")
    protected Boolean withChildren;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String value) {
        this.expression = value;
    }

    /**
     * Each flag getter maps a missing attribute (null) to false, so paged="true" reads true and an
     * omitted paged reads false. The null check comes first because unboxing a null Boolean would
     * throw NullPointerException.
     */
    public boolean isPaged() {
        if (paged == null) {
            return false;
        } else {
            return paged;
        }
    }

    /**
     * Accepts null, which brings back the absent-attribute state and makes isPaged read false
     * again. The other flag setters behave the same way.
     */
    public void setPaged(Boolean value) {
        this.paged = value;
    }

    public boolean isFetchOne() {
        if (fetchOne == null) {
            return false;
        } else {
            return fetchOne;
        }
    }

    public void setFetchOne(Boolean value) {
        this.fetchOne = value;
    }

    public boolean isCount() {
        if (count == null) {
            return false;
        } else {
            return count;
        }
    }

    public void setCount(Boolean value) {
        this.count = value;
    }

    public boolean isWithChildren() {
        if (withChildren == null) {
            return false;
        } else {
            return withChildren;
        }
    }

    public void setWithChildren(Boolean value) {
        this.withChildren = value;
    }

}
