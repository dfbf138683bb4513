/*
 * JAXB binding for a permissionData element inside an app. It carries only a required ref
 * attribute, held as a plain string, and the binder reads and writes the field directly.
 */
package com.valvivo.model.app;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "permissionData")
public class PermissionData {

    @XmlAttribute(name = "ref", required = true)
    protected String ref;

    public String getRef() {
        return ref;
    }

    public void setRef(String value) {
        this.ref = value;
    }

}
