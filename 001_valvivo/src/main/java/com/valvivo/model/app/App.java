/*
 * JAXB binding for an app element. Its bundles and permissionData child lists are written in that
 * order, and its name and label attributes map straight to fields. Because access is by field, the
 * binder fills the fields directly rather than going through the getters.
 */
package com.valvivo.model.app;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "bundles",
    "permissionData"
})
@XmlRootElement(name = "app")
public class App {

    protected List<Bundles> bundles;
    protected List<PermissionData> permissionData;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "label")
    protected String label;

    // Both list getters create an empty list on first call and return that live list, so a read
    // never yields null. There are no setters for them, so callers add children by mutating the
    // returned list.
    public List<Bundles> getBundles() {
        if (bundles == null) {
            bundles = new ArrayList<Bundles>();
        }
        return this.bundles;
    }

    public List<PermissionData> getPermissionData() {
        if (permissionData == null) {
            permissionData = new ArrayList<PermissionData>();
        }
        return this.permissionData;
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
