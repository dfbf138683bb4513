/*
 * Describes one column of a table model for JAXB, with all fields bound as attributes of a column
 * element. Only name and type are marked required, so every other field may stay null. The size
 * attributes are boxed Integers, which keeps a missing value apart from zero. The two Boolean
 * flags are read through is-methods that turn a missing value into false.
 */
package com.valvivo.model.table;

import com.valvivo.framework.dao.type.ColumnType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "column")
public class Column {

    /**
     * The model-side name; columnName may differ from it, as in MetaUtilsTest where name "text" is
     * exported with columnName "memo_text".
     */
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "columnName")
    protected String columnName;
    @XmlAttribute(name = "label")
    protected String label;
    /**
     * An enum value; the export test expects a stored "BOOLEAN" to come back as
     * ColumnType.BOOLEAN.
     */
    @XmlAttribute(name = "type", required = true)
    protected ColumnType type;
    /**
     * length, precision and scale are null when absent, so unboxing them into an int without a
     * null check throws NullPointerException.
     */
    @XmlAttribute(name = "length")
    protected Integer length;
    @XmlAttribute(name = "precision")
    protected Integer precision;
    @XmlAttribute(name = "scale")
    protected Integer scale;
    @XmlAttribute(name = "nullable")
    protected Boolean nullable;
    @XmlAttribute(name = "unique")
    protected Boolean unique;
    @XmlAttribute(name = "codeNumber")
    protected String codeNumber;
    @XmlAttribute(name = "dateFormat")
    protected String dateFormat;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String value) {
        this.columnName = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public ColumnType getType() {
        return type;
    }

    public void setType(ColumnType value) {
        this.type = value;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer value) {
        this.length = value;
    }

    public Integer getPrecision() {
        return precision;
    }

    public void setPrecision(Integer value) {
        this.precision = value;
    }

    public Integer getScale() {
        return scale;
    }

    public void setScale(Integer value) {
        this.scale = value;
    }

    /**
     * A missing nullable attribute reads as false, so a column counts as not nullable unless it
     * says nullable="true"; setNullable(null) brings that default back.
     */
    public boolean isNullable() {
        if (nullable == null) {
            return false;
        } else {
            return nullable;
        }
    }

    public void setNullable(Boolean value) {
        this.nullable = value;
    }

    /**
     * Same rule as isNullable: null or absent gives false, and only an explicit true makes the
     * column unique.
     */
    public boolean isUnique() {
        if (unique == null) {
            return false;
        } else {
            return unique;
        }
    }

    public void setUnique(Boolean value) {
        this.unique = value;
    }

    public String getCodeNumber() {
        return codeNumber;
    }

    public void setCodeNumber(String value) {
        this.codeNumber = value;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String value) {
        this.dateFormat = value;
    }

}
