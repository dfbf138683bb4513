package com.valvivo.model.bundle;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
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
 *         &lt;element ref="data-role" maxOccurs="unbounded"/>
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
    "dataRole"
})
@XmlRootElement(name = "data-roles")
public class DataRoles {

    @XmlElement(name = "data-role")
    protected List<DataRole> dataRole;

    /**
     * Gets the value of the dataRole property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the dataRole property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDataRole().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DataRole }
     * 
     * 
     */
    public List<DataRole> getDataRole() {
        if (dataRole == null) {
            dataRole = new ArrayList<DataRole>();
        }
        return this.dataRole;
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
     *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="label" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="refService" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="refCondition" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="sqlExpression" type="{http://www.w3.org/2001/XMLSchema}string" />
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
    public static class DataRole {

        @XmlValue
        protected String value;
        @XmlAttribute(name = "name")
        protected String name;
        @XmlAttribute(name = "label")
        protected String label;
        @XmlAttribute(name = "refService")
        protected String refService;
        @XmlAttribute(name = "refCondition")
        protected String refCondition;
        @XmlAttribute(name = "sqlExpression")
        protected String sqlExpression;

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
         * Gets the value of the name property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getName() {
            return name;
        }

        /**
         * Sets the value of the name property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setName(String value) {
            this.name = value;
        }

        /**
         * Gets the value of the label property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getLabel() {
            return label;
        }

        /**
         * Sets the value of the label property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setLabel(String value) {
            this.label = value;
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
         * Gets the value of the sqlExpression property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getSqlExpression() {
            return sqlExpression;
        }

        /**
         * Sets the value of the sqlExpression property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setSqlExpression(String value) {
            this.sqlExpression = value;
        }

    }

}
