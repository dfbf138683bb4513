/*
 * Two relationship kinds whose string form is exactly the constant name.
 */
package com.valvivo.framework.dao.annotation;

public enum RelationshipType {
    ref,
    child;

    public String value() {
        return name();
    }

    public static RelationshipType fromValue(String v) {
        return valueOf(v);
    }
}
