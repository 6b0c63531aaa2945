/*
 * Declares one operation: a delete of StorePromoteActiveRecord rows keyed by a POS bill id string.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.impl.StorePromoteActiveRecordDaoImpl;

/**
 * 促销活动
 */
@Repository(StorePromoteActiveRecordDaoImpl.class)
public interface IStorePromoteActiveRecordDao{

	void deleteStorePromoteActiveRecordByBillId(String posBillId) throws MException;
}
