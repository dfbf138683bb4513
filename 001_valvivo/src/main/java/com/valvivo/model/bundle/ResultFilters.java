/*
 * JAXB binding for a resultFilters element holding a list of resultFilter children. Each child is
 * the nested ResultFilter class, which carries text content plus attributes. The outer getter
 * creates the list on first read, and callers add filters through it.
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
    "resultFilter"
})
@XmlRootElement(name = "resultFilters")
public class ResultFilters {

    protected List<ResultFilter> resultFilter;

    // Returns the live list, creating it empty if absent, so a resultFilters element with no
    // children still yields an empty list rather than null.
    public List<ResultFilter> getResultFilter() {
        if (resultFilter == null) {
            resultFilter = new ArrayList<ResultFilter>();
        }
        return this.resultFilter;
    }


    // Has an empty type name and is bound only as an item of the outer list. Its element name
    // comes from the resultFilter field.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "value"
    })
    public static class ResultFilter {

        // Maps the element's text content via XmlValue. Because a class using XmlValue may
        // otherwise hold only attributes, every other field here is an attribute.
        @XmlValue
        protected String value;
        // refService and resultName are the two attributes marked required. refCondition,
        // defaultValue and convertClass are optional and stay null when omitted.
        @XmlAttribute(name = "refService", required = true)
        protected String refService;
        @XmlAttribute(name = "refCondition")
        protected String refCondition;
        @XmlAttribute(name = "resultName", required = true)
        protected String resultName;
        @XmlAttribute(name = "defaultValue")
        protected String defaultValue;
        // Held as a raw string; nothing in this class parses it or loads a class from it.
        @XmlAttribute(name = "convertClass")
        protected String convertClass;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getRefService() {
            return refService;
        }

        public void setRefService(String value) {
            this.refService = value;
        }

        public String getRefCondition() {
            return refCondition;
        }

        public void setRefCondition(String value) {
            this.refCondition = value;
        }

        public String getResultName() {
            return resultName;
        }

        public void setResultName(String value) {
            this.resultName = value;
        }

        public String getDefaultValue() {
            return defaultValue;
        }

        public void setDefaultValue(String value) {
            this.defaultValue = value;
        }

        public String getConvertClass() {
            return convertClass;
        }

        public void setConvertClass(String value) {
            this.convertClass = value;
        }

    }

}
