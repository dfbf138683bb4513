/*
 * JAXB binding for a rule element in the bundle model. It has a required name and four optional
 * reference attributes, refCondition, refValidator, refDataRange and refService, each held as a
 * plain string. Any mix of them may be present, and nothing here checks that a reference resolves.
 */
package com.valvivo.model.bundle;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "rule")
public class Rule {

    @XmlAttribute(name = "name", required = true)
    protected String name;
    /**
     * Each ref attribute is null when omitted; callers must check for null before using one.
     */
    @XmlAttribute(name = "refCondition")
    protected String refCondition;
    @XmlAttribute(name = "refValidator")
    protected String refValidator;
    @XmlAttribute(name = "refDataRange")
    protected String refDataRange;
    @XmlAttribute(name = "refService")
    protected String refService;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getRefCondition() {
        return refCondition;
    }

    public void setRefCondition(String value) {
        this.refCondition = value;
    }

    public String getRefValidator() {
        return refValidator;
    }

    public void setRefValidator(String value) {
        this.refValidator = value;
    }

    public String getRefDataRange() {
        return refDataRange;
    }

    public void setRefDataRange(String value) {
        this.refDataRange = value;
    }

    public String getRefService() {
        return refService;
    }

    public void setRefService(String value) {
        this.refService = value;
    }

}
