/*
 * Row of t_meta_table_column describing one column of a table definition; the fields follow the
 * column model, with wrapper types so that each value can be left null.
 */
package com.valvivo.framework.model.table;

import com.valvivo.framework.dao.annotation.Table;

/**
 * 表字段定义，tableId指向TableInDb的id
 */
@Table(name = "t_meta_table_column")
public class TableColumnInDb {
    /**
     * If ClassTableFactory scans this class, the Long, Integer and Boolean fields map to LONG,
     * INTEGER and BOOLEAN columns and the Strings to STRING.
     */
    private Long id;
    /**
     * Holds TableInDb.id, the numeric key, not the string tableId.
     */
    private Long tableId;
    /**
     * Model name, used as the property name and to match columns inherited through extends.
     */
    private String name;
    /**
     * When empty, StaticTableFactory.processExt sets it to name, so name deptId with no column
     * name gives column deptId.
     */
    private String columnName;
    private String columnType;
    private String label;
    /**
     * Length, precision and scale are Integers, so an unset value stays null rather than 0.
     */
    private Integer length;
    private Integer precision;
    private Integer scale;
    /**
     * Booleans as wrappers, so null stays distinct from false.
     */
    private Boolean nullable;
    private Boolean unique;
    private String codeNumber;
    private String dateFormat;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTableId() {
        return tableId;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnType() {
        return columnType;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public Integer getPrecision() {
        return precision;
    }

    public void setPrecision(Integer precision) {
        this.precision = precision;
    }

    public Integer getScale() {
        return scale;
    }

    public void setScale(Integer scale) {
        this.scale = scale;
    }

    public Boolean getNullable() {
        return nullable;
    }

    public void setNullable(Boolean nullable) {
        this.nullable = nullable;
    }

    public Boolean getUnique() {
        return unique;
    }

    public void setUnique(Boolean unique) {
        this.unique = unique;
    }

    public String getCodeNumber() {
        return codeNumber;
    }

    public void setCodeNumber(String codeNumber) {
        this.codeNumber = codeNumber;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }
}
