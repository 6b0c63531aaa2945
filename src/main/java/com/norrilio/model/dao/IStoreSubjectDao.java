package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreSubject;
import com.norrilio.model.dao.impl.StoreSubjectDaoImpl;

/**
 * Accounting subjects, bound to StoreSubjectDaoImpl, found by id or by name. Sort is an int set
 * per id. getStoreSubjectLastSort reads the sort of the last record.
 */
@Repository(StoreSubjectDaoImpl.class)
public interface IStoreSubjectDao {

	/**
	 * 根据ID
	 * 获取会计科目
	 * @param id
	 * @return
	 * @throws MException
	 */
	public StoreSubject getStoreSubjectByPrimaryKey(String id) throws MException;
	
	/**
	 * 根据名称
	 * 获取会计科目
	 * @param subjectName
	 * @return
	 * @throws MException
	 */
	public StoreSubject getStoreSubjectBySubjectName(String subjectName) throws MException;

	/**
	 * 根据ID
	 * 更新排序
	 * @param id
	 * @param sort
	 * @throws MException
	 */
	public void updateStoreSubjectSort(String id,int sort) throws MException;

	/**
	 * 获取最后一条记录的sort
	 * @return
	 * @throws MException
	 */
	public int getStoreSubjectLastSort() throws MException;
}
