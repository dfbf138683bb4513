package com.valvivo.model.bundle;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="param-filter" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "paramFilter"
})
@XmlRootElement(name = "paramFilters")
public class ParamFilters {

    protected List<ParamFilter> paramFilter;

    /**
     * Gets the value of the paramFilter property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the paramFilter property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getParamFilter().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ParamFilter }
     * 
     * 
     */
    public List<ParamFilter> getParamFilter() {
        if (paramFilter == null) {
            paramFilter = new ArrayList<ParamFilter>();
        }
        return this.paramFilter;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;simpleContent>
     *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
     *       &lt;attribute name="refService" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="refCondition" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="paramName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="defaultValue" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="convertClass" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/extension>
     *   &lt;/simpleContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "value"
    })
    public static class ParamFilter {

        @XmlValue
        protected String value;
        @XmlAttribute(name = "refService", required = true)
        protected String refService;
        @XmlAttribute(name = "refCondition")
        protected String refCondition;
        @XmlAttribute(name = "paramName", required = true)
        protected String paramName;
        @XmlAttribute(name = "defaultValue")
        protected String defaultValue;
        @XmlAttribute(name = "convertClass")
        protected String convertClass;

        /**
         * Gets the value of the value property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getValue() {
            return value;
        }

        /**
         * Sets the value of the value property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Gets the value of the refService property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getRefService() {
            return refService;
        }

        /**
         * Sets the value of the refService property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setRefService(String value) {
            this.refService = value;
        }

        /**
         * Gets the value of the refCondition property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getRefCondition() {
            return refCondition;
        }

        /**
         * Sets the value of the refCondition property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setRefCondition(String value) {
            this.refCondition = value;
        }

        /**
         * Gets the value of the paramName property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getParamName() {
            return paramName;
        }

        /**
         * Sets the value of the paramName property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setParamName(String value) {
            this.paramName = value;
        }

        /**
         * Gets the value of the defaultValue property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getDefaultValue() {
            return defaultValue;
        }

        /**
         * Sets the value of the defaultValue property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setDefaultValue(String value) {
            this.defaultValue = value;
        }

        /**
         * Gets the value of the convertClass property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getConvertClass() {
            return convertClass;
        }

        /**
         * Sets the value of the convertClass property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setConvertClass(String value) {
            this.convertClass = value;
        }

    }

}
