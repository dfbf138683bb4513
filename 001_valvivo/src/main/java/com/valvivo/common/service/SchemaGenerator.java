/*
 * Turns each table definition of a TableFactory into a "create table if not exists" statement and
 * runs it through a JdbcTemplate over the given Druid pool. create walks the table map and hands
 * each table to getDDL. getDDL writes one backquoted column per defined column, with its type from
 * sqlType, then adds the two underscore-prefixed timestamp columns and the primary key clause.
 */
package com.valvivo.common.service;

import com.alibaba.druid.pool.DruidDataSource;
import com.valvivo.framework.dao.TableFactory;
import com.valvivo.framework.dao.model.Table;
import com.valvivo.model.table.Column;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Creates the tables of a table factory that do not exist yet; views and virtual tables are
 * skipped. Every table also gets the _create and _update columns.
 */
public class SchemaGenerator {

    private JdbcTemplate jdbcTemplate;

    public SchemaGenerator(DruidDataSource dataSource) {
        this.jdbcTemplate = new JdbcTemplate(dataSource);
    }

    public void create(TableFactory tableFactory) {
        for (Table table : tableFactory.getTableMap().values()) {
            if (!table.isView() && !table.isVirtual()) {
                jdbcTemplate.execute(getDDL(table));
            }
        }
    }

    protected String getDDL(Table table) {
        StringBuilder ddl = new StringBuilder("create table if not exists `" + table.getTableName() + "` (");
        String pk = table.getPkColumn();
        boolean hasPk = false;
        for (Column c : table.getColumn()) {
            ddl.append('`').append(c.getColumnName()).append("` ").append(sqlType(c)).append(", ");
            // pk may name either the property or the column; on a match it is replaced by the
            // column name, so the key clause uses that. Example: pk userId with a column user_id
            // gives primary key (`user_id`).
            if (c.getName().equals(pk) || c.getColumnName().equals(pk)) {
                pk = c.getColumnName();
                hasPk = true;
            }
        }
        // When no defined column matches, the key gets its own bigint column, named by pk as
        // given.
        if (!hasPk) {
            ddl.append('`').append(pk).append("` bigint, ");
        }
        ddl.append("`_" + TableFactory.CREATE_COLUMN_NAME + "` datetime, `_" + TableFactory.LAST_UPDATE_COLUMN_NAME + "` datetime, ");
        return ddl.append("primary key (`").append(pk).append("`))").toString();
    }

    /**
     * Flags are stored as int; a string without length as long text.
     */
    protected String sqlType(Column c) {
        switch (c.getType()) {
            case INTEGER:
            case BOOLEAN:
                return "int";
            case LONG:
                return "bigint";
            case TIMESTAMP:
                return "datetime";
            case BIG_DECIMAL:
                // A missing precision or scale defaults to 19 or 4, so a bare BIG_DECIMAL becomes
                // decimal(19,4).
                return "decimal(" + (c.getPrecision() == null ? 19 : c.getPrecision()) + "," + (c.getScale() == null ? 4 : c.getScale()) + ")";
            case BLOB:
                return "longblob";
            case CODE:
                return "varchar(" + (c.getLength() == null ? 64 : c.getLength()) + ")";
            // A STRING with a length returns here; without one it falls through to default.
            case STRING:
                if (c.getLength() != null) {
                    return "varchar(" + c.getLength() + ")";
                }
            default:
                return "longtext";
        }
    }
}
