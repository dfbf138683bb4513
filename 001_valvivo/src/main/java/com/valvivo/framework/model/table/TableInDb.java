/*
 * Row of t_meta_table describing one table definition, mirroring the table model that
 * StaticTableFactory copies.
 */
package com.valvivo.framework.model.table;

import com.valvivo.framework.dao.annotation.Table;

/**
 * 表定义
 */
@Table(name = "t_meta_table")
public class TableInDb {
    /**
     * Numeric row key that TableColumnInDb.tableId refers to.
     */
    private Long id;
    /**
     * String id that StaticTableFactory keys tables by, distinct from the numeric id.
     */
    private String tableId;
    private String tableName;
    private String label;
    /**
     * When empty, StaticTableFactory takes the primary key of the nearest base table that has one.
     */
    private String pkColumn;
    /**
     * Wrappers, so view and virtual can be null as well as true or false.
     */
    private Boolean view;
    private Boolean virtual;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPkColumn() {
        return pkColumn;
    }

    public void setPkColumn(String pkColumn) {
        this.pkColumn = pkColumn;
    }

    public Boolean getView() {
        return view;
    }

    public void setView(Boolean view) {
        this.view = view;
    }

    public Boolean getVirtual() {
        return virtual;
    }

    public void setVirtual(Boolean virtual) {
        this.virtual = virtual;
    }
}
