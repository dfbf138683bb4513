/*
 * JAXB root for a params element, holding a repeated param child list in document order.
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
    "param"
})
@XmlRootElement(name = "params")
public class Params {

    protected List<Param> param;

    // Lazily creates the list and returns it live. There is no setter, so callers add Param
    // entries through the returned list.
    public List<Param> getParam() {
        if (param == null) {
            param = new ArrayList<Param>();
        }
        return this.param;
    }

}
