package com.valvivo.framework.dao.sql;

/**
 * 数据库的基本操作，例如，字段、表等
 */
public interface DbAtom {
}
