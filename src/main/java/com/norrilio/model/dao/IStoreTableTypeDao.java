/*
 * Declares one lookup that returns the stored table type for a string primary key; it may throw
 * MException.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreTableType;
import com.norrilio.model.dao.impl.StoreTableTypeDaoImpl;

@Repository(StoreTableTypeDaoImpl.class)
public interface IStoreTableTypeDao {

	/**
	 * 根据ID
	 * 获取餐台类型
	 * @param id
	 * @return
	 * @throws MException
	 */
	public StoreTableType getStoreTableTypeByPrimaryKey(String id) throws MException;
	
}
