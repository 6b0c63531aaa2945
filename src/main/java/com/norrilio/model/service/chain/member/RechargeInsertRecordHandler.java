/*
 * Writes one local recharge record per payment row of the bill, stamped with the operator from
 * param.user. It then clears the bill's waiting online-pay recharge entry if any row was an online
 * payment.
 */
package com.norrilio.model.service.chain.member;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IOnlinePayWaitingRechargeRecordDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreMemberRechargeRecord;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.IdUtils;
import com.norrilio.util.TimeUtils;

public class RechargeInsertRecordHandler implements IHandler<MemberParam> {


	@Autowired
	private IOnlinePayWaitingRechargeRecordDao mOnlinePayWaitingRechargeRecordDao;

	@Override
	public MemberParam handleRequest(MemberParam param) throws MException {
		boolean autoCheckStatus = false;
		// Needs param.user already set, since each record copies its id and name.
		for(BillPaymentVo vo:param.billPaymentList){
			StoreMemberRechargeRecord record = new StoreMemberRechargeRecord();
			record.recordId = IdUtils.newId();
			record.cardId = param.cardId;
			record.subjectID = vo.SubjectID;
			record.subjectName = vo.SubjectName;
			// Each record holds that row's paid sum; for example 60 cash and 40 online give two
			// records of 60 and 40.
			record.amount = vo.SumPaid;
			record.userID = param.user.UserID;
			record.userName = param.user.UserName;
			record.createTime = TimeUtils.nowDateTime();

			DbUtils.insert(record);

			if (MSubjectEnum.isOnlinePay(vo.SubjectID)) {
				autoCheckStatus = true;
			}
		}
		// an online payment was recorded, so its waiting-recharge entry is cleared
		if (autoCheckStatus) {
			// The delete matches the bill id with the whole param.amount, not a single row's sum.
			mOnlinePayWaitingRechargeRecordDao.deleteByBillIdAndAmount(param.BillID, param.amount);
		}
		
		return param;
	}

}
