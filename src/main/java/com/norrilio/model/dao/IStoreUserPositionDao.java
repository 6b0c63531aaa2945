package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreUserPosition;
import com.norrilio.model.dao.impl.StoreUserPositionDaoImpl;

import java.util.List;

/**
 * User positions, bound to StoreUserPositionDaoImpl. Ids here are long, unlike the String user
 * ids. getLastSort returns the last sort value in the list.
 */
@Repository(StoreUserPositionDaoImpl.class)
public interface IStoreUserPositionDao {

	/**
	 * 根据ID
	 * 获取职位
	 * @param id
	 * @return
	 * @throws MException
	 */
	public StoreUserPosition getById(long id) throws MException;

	/**
	 * 获取所有职位列表
	 * @return
	 * @throws MException
	 */
	public List<StoreUserPosition> getList() throws MException;

	/**
	 * 获取当前职位列表中的最后一个排序值
	 * @return
	 * @throws MException
	 */
	public int getLastSort() throws MException;
}
