package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreUserPrivilege;
import com.norrilio.model.dao.impl.StoreUserPrivilegeDaoImpl;

import java.util.List;

/**
 * User privileges, bound to StoreUserPrivilegeDaoImpl. Lookup by user id returns one
 * StoreUserPrivilege, and deletion uses the same user id.
 */
@Repository(StoreUserPrivilegeDaoImpl.class)
public interface IStoreUserPrivilegeDao {

	/**
	 * 根据UserID
	 * 获取权限
	 * @param userId
	 * @return
	 * @throws MException
	 */
	public StoreUserPrivilege getStoreUserPrivilegeByUserID(String userId) throws MException;

	/**
	 * 根据UserID
	 * 删除权限
	 * @param userId
	 * @throws MException
	 */
	public void deleteStoreUserPrivilegeByUserID(String userId) throws MException;

	/**
	 * 获取所有权限列表
	 * @return
	 * @throws MException
	 */
	public List<StoreUserPrivilege> getStoreUserPrivilegeList() throws MException;
}
