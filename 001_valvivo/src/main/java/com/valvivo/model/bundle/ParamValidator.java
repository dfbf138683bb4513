package com.valvivo.model.bundle;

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
 *   &lt;simpleContent>
 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
 *       &lt;attribute name="refService" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="refCondition" type="{http://www.w3.org/2001/XMLSchema}string" />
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
@XmlRootElement(name = "paramValidator")
public class ParamValidator {

    @XmlValue
    protected String value;
    @XmlAttribute(name = "refService", required = true)
    protected String refService;
    @XmlAttribute(name = "refCondition")
    protected String refCondition;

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

}
