/*
 * Two constant kinds distinguishing an entity from a table.
 */
package com.valvivo.framework.bundle;

public enum TypeEnum {
    ENTITY, TABLE
}
