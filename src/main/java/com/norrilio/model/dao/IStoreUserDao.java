package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.dao.impl.StoreUserDaoImpl;

import java.util.List;

/**
 * Store users, bound to StoreUserDaoImpl. A single StoreUser is fetched by id or by user name, or
 * all users as a list of UserVo.
 */
@Repository(StoreUserDaoImpl.class)
public interface IStoreUserDao {

	/**
	 * 根据ID
	 * 获取用户
	 * @param id
	 * @return
	 * @throws MException
	 */
	public StoreUser getStoreUserByPrimaryKey(String id) throws MException;
	
	/**
	 * 根据用户名
	 * 获取用户
	 * @param userName
	 * @return
	 * @throws MException
	 */
	public StoreUser getStoreUserByUserName(String userName) throws MException;
	
	/**
	 * 获取所有用户列表
	 * @return
	 * @throws MException
	 */
	public List<UserVo> getUserVoList() throws MException;
	
}
