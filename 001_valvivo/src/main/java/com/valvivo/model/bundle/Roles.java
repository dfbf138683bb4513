/*
 * JAXB binding for a roles element: a list of role children plus an optional default attribute.
 * Each role is the nested Role class, which carries a required name, an optional label and text
 * content. The role list is created on first read.
 */
package com.valvivo.model.bundle;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "role"
})
@XmlRootElement(name = "roles")
public class Roles {

    protected List<Role> role;
    // The XML attribute is named default, a Java keyword, so the field takes a leading underscore.
    // The accessors become getDefault and setDefault.
    @XmlAttribute(name = "default")
    protected String _default;

    public List<Role> getRole() {
        if (role == null) {
            role = new ArrayList<Role>();
        }
        return this.role;
    }

    public String getDefault() {
        return _default;
    }

    public void setDefault(String value) {
        this._default = value;
    }


    // Has an empty type name and is bound only as an item of the outer role list. Its element name
    // comes from the role field.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "value"
    })
    public static class Role {

        // Holds the text content of the role element. Because of XmlValue, name and label can only
        // be attributes.
        @XmlValue
        protected String value;
        @XmlAttribute(name = "name", required = true)
        protected String name;
        @XmlAttribute(name = "label")
        protected String label;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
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

    }

}
