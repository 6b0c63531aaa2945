package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.controller.entity.TableVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreTable;
import com.norrilio.model.dao.impl.StoreTableDaoImpl;

import java.util.List;

/**
 * Dining tables, bound to StoreTableDaoImpl. State and booking state are Integer rather than int,
 * so a null reaches the implementation as is. resetAllStoreTableTableState sets every table to
 * idle in one call.
 */
@Repository(StoreTableDaoImpl.class)
public interface IStoreTableDao {

	/**
	 * 获取最后一条餐台记录的TableID
	 * @return
	 * @throws MException
	 */
	public String getStoreTableLastTableId() throws MException;
	
	/**
	 * 根据ID
	 * 获取餐台
	 * @param id
	 * @return
	 * @throws MException
	 */
	public StoreTable getStoreTableByPrimaryKey(String id) throws MException;
	
	/**
	 * 获取所有餐台列表
	 * @return
	 * @throws MException
	 */
	public List<TableVo> getTableVoList() throws MException;
	
	/**
	 * 获取所有餐台列表
	 * 按餐台名称排序
	 * @return
	 * @throws MException
	 */
	public List<TableVo> getTableVoListOrderByTableName() throws MException;

	/**
	 * 根据ID
	 * 更新餐台状态
	 * @param id
	 * @throws MException
	 */
	public void updateTableState(String id,Integer state) throws MException;
	
	/**
	 * 根据ID
	 * 更新餐台预订状态
	 * @param id
	 * @throws MException
	 */
	public void updateStoreTableBookState(String id,Integer isBookState) throws MException;

	/**
	 * 重置所有餐台状态（为空闲状态）
	 * @throws MException
	 */
	public void resetAllStoreTableTableState() throws MException;
}
