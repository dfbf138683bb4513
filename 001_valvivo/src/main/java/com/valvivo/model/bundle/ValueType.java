/*
 * XML enumeration of the six value type names, each constant paired with its lower-case wire text.
 * That text is used both by JAXB's XmlEnumValue mapping and by fromValue.
 */
package com.valvivo.model.bundle;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "valueType")
@XmlEnum
public enum ValueType {

    @XmlEnumValue("string")
    STRING("string"),
    @XmlEnumValue("integer")
    INTEGER("integer"),
    @XmlEnumValue("long")
    LONG("long"),
    @XmlEnumValue("double")
    DOUBLE("double"),
    @XmlEnumValue("boolean")
    BOOLEAN("boolean"),
    @XmlEnumValue("big_decimal")
    BIG_DECIMAL("big_decimal");
    private final String value;

    ValueType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * A linear scan with exact, case-sensitive matching: "big_decimal" gives BIG_DECIMAL, while
     * "Long", "float" or null throw IllegalArgumentException with the input as message. A null
     * input fails because equals(null) is false for every constant.
     */
    public static ValueType fromValue(String v) {
        for (ValueType c: ValueType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
