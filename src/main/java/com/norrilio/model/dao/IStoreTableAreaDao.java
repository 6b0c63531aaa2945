/*
 * Declares read access to table areas. One call fetches an area by its string primary key, and the
 * other lists every area as TableAreaVo view objects rather than stored entities.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.controller.entity.TableAreaVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreTableArea;
import com.norrilio.model.dao.impl.StoreTableAreaDaoImpl;

import java.util.List;

/**
 * The annotation takes StoreTableAreaDaoImpl as its class argument.
 */
@Repository(StoreTableAreaDaoImpl.class)
public interface IStoreTableAreaDao {

	/**
	 * 根据ID
	 * 获取餐台区域
	 * @param id
	 * @return
	 * @throws MException
	 */
	public StoreTableArea getStoreTableAreaByPrimaryKey(String id) throws MException;
	
	/**
	 * 获取所有餐台区域列表
	 * @return
	 * @throws MException
	 */
	public List<TableAreaVo> getTableAreaVoList() throws MException;
	
}
