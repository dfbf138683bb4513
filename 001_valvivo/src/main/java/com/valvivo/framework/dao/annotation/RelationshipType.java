package com.valvivo.framework.dao.annotation;

/**
 * Constant names are lower case, so Enum.valueOf needs exactly ref or child.
 */
public enum RelationshipType {
    ref,
    child
}
