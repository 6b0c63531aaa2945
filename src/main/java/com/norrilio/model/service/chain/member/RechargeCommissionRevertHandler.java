/*
 * Cancels recharge commissions: it loads the commission records stored for the prepaid record's
 * bill and inserts the cancel records built from them, rather than deleting the originals here.
 */
package com.norrilio.model.service.chain.member;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreCommissionRecordDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreCommissionRecord;
import com.norrilio.model.service.builder.CommissionRecordBuilder;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;

import java.util.List;

public class
        RechargeCommissionRevertHandler implements IHandler<MemberParam> {

  @Autowired
  private IStoreCommissionRecordDao mStoreCommissionRecordDao;

  @Override
  public MemberParam handleRequest(MemberParam param) throws MException {
    // Without a prepaid record there is no bill to look up, so nothing is done.
    if (null == param.memberPrepaidRecord) return param;
    List<StoreCommissionRecord> commissionRecordList = mStoreCommissionRecordDao.getListByBillId(param.memberPrepaidRecord.billId);
    // A bill with no commission records needs no cancel rows.
    if (CheckUtils.isEmpty(commissionRecordList)) {
      return param;
    }
    DbUtils.insertBatch(CommissionRecordBuilder.newCancelList(commissionRecordList));
    return param;
  }
}
