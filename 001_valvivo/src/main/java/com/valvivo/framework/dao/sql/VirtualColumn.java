package com.valvivo.framework.dao.sql;

import com.valvivo.model.table.Column;

/**
 * A selected column: the label it is read back by and the property path of the row it fills.
 */
public class VirtualColumn {

    private String label;
    private String path;
    private Column column;

    public VirtualColumn(String label, String path, Column column) {
        this.label = label;
        this.path = path;
        this.column = column;
    }

    public String getLabel() {
        return label;
    }

    public String getPath() {
        return path;
    }

    public Column getColumn() {
        return column;
    }
}
