package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.controller.entity.TableBookVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreTableBook;
import com.norrilio.model.dao.impl.StoreTableBookDaoImpl;

import java.util.List;

/**
 * Table bookings, bound to StoreTableBookDaoImpl. A table can hold several bookings, so lookup by
 * table id returns a list of TableBookVo. Single bookings are fetched and deleted by id.
 */
@Repository(StoreTableBookDaoImpl.class)
public interface IStoreTableBookDao {

	/**
	 * 根据ID
	 * 获取预订
	 * @param id
	 * @return
	 * @throws MException
	 */
	public StoreTableBook getStoreTableBookByPrimaryKey(String id) throws MException;
	
	/**
	 * 获取所有预订列表
	 * @return
	 * @throws MException
	 */
	public List<TableBookVo> getTableBookVoList() throws MException;
	
	/**
	 * 根据餐台id
	 * 获取餐台所有预订
	 * @param tableId
	 * @return
	 * @throws MException
	 */
	public List<TableBookVo> getTableBookVoListByTableID(String tableId) throws MException;

	/**
	 * 根据ID
	 * 删除餐台预订
	 * @param id
	 * @throws MException
	 */
	public void deleteStoreTableBookByPrimaryKey(String id) throws MException;
}
