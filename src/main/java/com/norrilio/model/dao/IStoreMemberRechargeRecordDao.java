/*
 * Declares one unfiltered read of StoreMemberRechargeRecord entities, returned as a list, which
 * may throw MException.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMemberRechargeRecord;
import com.norrilio.model.dao.impl.StoreMemberRechargeRecordDaoImpl;

import java.util.List;

/**
 * 会员充值记录本地流水
 */
@Repository(StoreMemberRechargeRecordDaoImpl.class)
public interface IStoreMemberRechargeRecordDao{


    List<StoreMemberRechargeRecord> getUnShiftStoreMemberRechargeRecordList() throws MException;
}
