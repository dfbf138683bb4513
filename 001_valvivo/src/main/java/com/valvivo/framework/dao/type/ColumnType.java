/*
 * Column data kinds. value and fromValue convert through the constant name, so fromValue rejects
 * unknown strings.
 */
package com.valvivo.framework.dao.type;

public enum ColumnType {

    INTEGER,
    LONG,
    BOOLEAN,
    STRING,
    TIMESTAMP,
    BIG_DECIMAL,
    CLOB,
    BLOB,
    CODE,
    LONG_TEXT;

    public String value() {
        return name();
    }

    public static ColumnType fromValue(String v) {
        return valueOf(v);
    }

}
