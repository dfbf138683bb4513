package com.valvivo.framework.dao.model;

/**
 * 列信息
 */
public class Column extends com.valvivo.model.table.Column {
}
