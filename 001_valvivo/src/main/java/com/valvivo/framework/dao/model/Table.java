package com.valvivo.framework.dao.model;

import com.valvivo.framework.dao.sql.DbAtom;

/**
 * 数据库表的信息
 */


public class Table extends com.valvivo.model.table.Table implements DefineAble, DbAtom {
}
