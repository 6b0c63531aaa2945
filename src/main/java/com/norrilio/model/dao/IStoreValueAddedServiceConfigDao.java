/*
 * Declares one operation that deletes value-added service config records matched by a service
 * product code string; it may throw MException.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.impl.StoreValueAddedServiceConfigDaoImpl;

@Repository(StoreValueAddedServiceConfigDaoImpl.class)
public interface IStoreValueAddedServiceConfigDao {

	/**
	 * 根据产品Code
	 * 删除增值服务记录
	 * @param serviceProductCode
	 * @throws MException
	 */
	public void deleteByServiceProductCode(String serviceProductCode) throws MException;
}
