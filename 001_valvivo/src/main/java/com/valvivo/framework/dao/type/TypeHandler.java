/*
 * Per-type conversion between JDBC and Java values: reading result columns, building statement
 * parameters, parsing strings and producing display text.
 */
package com.valvivo.framework.dao.type;

import com.valvivo.model.table.Column;

import java.sql.ResultSet;

public interface TypeHandler {

    Object getValue(ResultSet rs, String columnName);

    Object getJdbcParameter(Object value);

    Object getJdbcParameterByString(String value, Column column);

    Object convertValueFromString(String value, Column column);

    String getDisplay(Object value, Column column);
}
