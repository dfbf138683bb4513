package com.valvivo.framework.dao;

import com.valvivo.framework.dao.model.Table;

import java.util.Map;

/**
 * 表的信息
 */
public interface TableFactory {

	/**
	 * 更新时间（数据库字段）
	 */
	public final static String LAST_UPDATE_COLUMN_NAME = "update";

	/**
	 * 创建时间（数据库字段）
	 */
	public final static String CREATE_COLUMN_NAME = "create";

	/**
	 * 判断是否存在名称为name的表信息
	 *
	 * @param name 表名称
	 */
	boolean contain(String name);

	/**
	 * 根据表名称获取表信息
	 *
	 * @param name 表名称
	 */
	Table getTable(String name);

	/**
	 * 获取所有的表信息
	 */
	Map<String, Table> getTableMap();

	/**
	 * 刷新所有表信息
	 */
	void refresh();
}
