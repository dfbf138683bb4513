/*
 * JAXB root for a bundles element in the bundle model. It holds only a repeated bundle child list,
 * kept in document order.
 */
package com.valvivo.model.bundle;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "bundle"
})
@XmlRootElement(name = "bundles")
public class Bundles {

    protected List<Bundle> bundle;

    // Creates an empty list on first read and returns the live list. With no setter, adding to
    // this list is the only way to attach bundle entries.
    public List<Bundle> getBundle() {
        if (bundle == null) {
            bundle = new ArrayList<Bundle>();
        }
        return this.bundle;
    }

}
