/*
 * JAXB binding for an entity-service element. It has an optional nested rules element plus name,
 * label, method and refEntity attributes, of which name, method and refEntity are marked required.
 * Access is by field, so the unmarshaller fills these fields directly.
 */
package com.valvivo.model.bundle;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "rules"
})
@XmlRootElement(name = "entity-service")
public class EntityService {

    // Null when the element has no rules child. Unlike the list getters in this model, getRules
    // creates no default.
    protected Rules rules;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "label")
    protected String label;
    // Typed as the MethodType enum rather than a string, so the attribute text is bound through
    // that enum's XML mapping.
    @XmlAttribute(name = "method", required = true)
    protected MethodType method;
    @XmlAttribute(name = "refEntity", required = true)
    protected String refEntity;

    public Rules getRules() {
        return rules;
    }

    public void setRules(Rules value) {
        this.rules = value;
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

    public MethodType getMethod() {
        return method;
    }

    public void setMethod(MethodType value) {
        this.method = value;
    }

    public String getRefEntity() {
        return refEntity;
    }

    public void setRefEntity(String value) {
        this.refEntity = value;
    }

}
