package com.valvivo.framework.dao.sql;

import org.springframework.jdbc.core.SqlParameterValue;

/**
 * A named value bound to a ":name" marker. A set sqlValue carries an explicit JDBC type and is bound
 * in place of value.
 */
public class ELValueVO {

    private String name;
    private Object value;
    private SqlParameterValue sqlValue;

    public ELValueVO(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public Object getBindValue() {
        return sqlValue != null ? sqlValue : value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public SqlParameterValue getSqlValue() {
        return sqlValue;
    }

    public void setSqlValue(SqlParameterValue sqlValue) {
        this.sqlValue = sqlValue;
    }
}
