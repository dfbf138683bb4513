package com.valvivo.framework.dao;

import com.valvivo.framework.dao.model.Entity;

import java.util.Map;

/**
 * 所有表的信息
 */
public interface EntityFactory {


	/**
	 * 根据实体名称，获取实体信息
	 *
	 * @param name 实体名称
	 */
	Entity getEntity(String name);

	/**
	 * 判断名称为name的实体是否有对应的实体信息
	 *
	 * @param name 实体名称
	 */
	boolean contain(String name);


	/**
	 * 获取所有的实体信息
	 */
	Map<String, Entity> getEntityMap();


	/**
	 * 获取所有的表信息
	 */
	TableFactory getTableFactory();


	/**
	 * 刷新实体信息，表信息
	 */
	void refresh();


}
