/*
 * Hands out a CommonDAO per class, optionally per named entity.
 */
package com.valvivo.framework.dao;

/**
 * DAO工厂类
 */
public interface DaoFactory  {

	public <T> CommonDAO<T> getDAO(Class<T> clazz);


	public <T> CommonDAO<T> getDAO(Class<T> clazz, String entity);

	void refresh();
}
