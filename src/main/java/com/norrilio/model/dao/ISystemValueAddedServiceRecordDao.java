/*
 * Declares read-state handling for value-added service records: one call takes no arguments and
 * returns a single unread record, the other marks a record read given its numeric id, and both may
 * throw MException.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.SystemValueAddedServiceRecord;
import com.norrilio.model.dao.impl.SystemValueAddedServiceRecordDaoImpl;

@Repository(SystemValueAddedServiceRecordDaoImpl.class)
public interface ISystemValueAddedServiceRecordDao {

	/**
	 * 获取未读增值服务
	 * @return
	 * @throws MException
	 */
	public SystemValueAddedServiceRecord getSystemValueAddedServiceRecordUnRead() throws MException;

	/**
	 * 根据ID
	 * 设置记录已阅读的
	 * @param id
	 * @throws MException
	 */
	public void setSystemValueAddedServiceRecordHasRead(long id)throws MException;
}
