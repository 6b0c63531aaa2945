/*
 * Activity log access: a list of logs for upload, then removal either by a create-time cutoff
 * given as a long or by a primary key string.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreActivityLog;
import com.norrilio.model.dao.impl.StoreActivityLogDaoImpl;

import java.util.List;

@Repository(StoreActivityLogDaoImpl.class)
public interface IStoreActivityLogDao {

    List<StoreActivityLog> getUploadActivityLogList() throws MException;

    void deleteStoreActivityLogByLeftCreateTime(long leftCreateTime) throws MException;

    void deleteStoreActivityLogByPrimaryKey(String primaryKey) throws MException;
}
