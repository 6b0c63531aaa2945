/*
 * YunPos records for each bill, read by bill id and given a new int state by bill id, through
 * StoreBillYunPosDaoImpl.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreBillYunPos;
import com.norrilio.model.dao.impl.StoreBillYunPosDaoImpl;

@Repository(StoreBillYunPosDaoImpl.class)
public interface IStoreBillYunPosDao {

    void updateStoreBillYunPosState(String billID, int state) throws MException;

    StoreBillYunPos getStoreBillYunPosByBillId(String billID) throws MException;
}
