/*
 * Maps a table element: the nested column children plus attributes for id, physical name, label,
 * primary key column, the view and virtual flags, extends and display. The column list has no
 * setter. JAXB fills the field directly, and callers add to the list that getColumn returns. view
 * and virtual follow Column's rule that a missing value means false. SchemaGeneratorTest expects a
 * table definition flagged as a view or as virtual to produce no database table.
 */
package com.valvivo.model.table;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "column"
})
@XmlRootElement(name = "table")
public class Table {

    // No element annotation, so under field access each child element takes the field's name,
    // "column", and the children keep their document order.
    protected List<Column> column;
    @XmlAttribute(name = "id", required = true)
    protected String id;
    @XmlAttribute(name = "tableName")
    protected String tableName;
    @XmlAttribute(name = "label")
    protected String label;
    @XmlAttribute(name = "pkColumn")
    protected String pkColumn;
    @XmlAttribute(name = "view")
    protected Boolean view;
    @XmlAttribute(name = "virtual")
    protected Boolean virtual;
    // Named with an underscore because extends is a Java keyword; the XML attribute and the
    // accessors still use "extends".
    @XmlAttribute(name = "extends")
    protected String _extends;
    @XmlAttribute(name = "display")
    protected String display;

    // Creates an empty list on first call, so callers never get null and can add columns to the
    // returned live list.
    public List<Column> getColumn() {
        if (column == null) {
            column = new ArrayList<Column>();
        }
        return this.column;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String value) {
        this.tableName = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public String getPkColumn() {
        return pkColumn;
    }

    public void setPkColumn(String value) {
        this.pkColumn = value;
    }

    // Null or absent reads as false; only an explicit true marks the table as a view.
    public boolean isView() {
        if (view == null) {
            return false;
        } else {
            return view;
        }
    }

    public void setView(Boolean value) {
        this.view = value;
    }

    // Same default as isView: only an explicit true makes the table virtual.
    public boolean isVirtual() {
        if (virtual == null) {
            return false;
        } else {
            return virtual;
        }
    }

    public void setVirtual(Boolean value) {
        this.virtual = value;
    }

    public String getExtends() {
        return _extends;
    }

    public void setExtends(String value) {
        this._extends = value;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String value) {
        this.display = value;
    }

}
