/*
 * Kinds of SQL join, with lower-case names: left, inner, right.
 */
package com.valvivo.framework.dao.sql;

public enum JoinType {
    left, inner,right;
}
