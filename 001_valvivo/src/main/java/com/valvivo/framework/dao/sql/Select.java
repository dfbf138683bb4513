package com.valvivo.framework.dao.sql;

/**
 * A select statement; PageSelect and CountSelect wrap one.
 */
public abstract class Select implements SqlPart {

    public Select() {
    }
}
