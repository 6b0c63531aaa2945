/*
 * Writes a local recharge record that offsets a reverted prepaid record, using the card, payment
 * mode and user from param, and returns param unchanged.
 */
package com.norrilio.model.service.chain.member;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreMemberRechargeRecord;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.IdUtils;
import com.norrilio.util.TimeUtils;

/** 会员冲正，存储充值记录 */
public class RevertInsertRecordHandler implements IHandler<MemberParam> {

	@Override
	public MemberParam handleRequest(MemberParam param) throws MException {
		StoreMemberRechargeRecord record = new StoreMemberRechargeRecord();
		record.recordId = IdUtils.newId();
		record.cardId = param.cardId;
		record.subjectID = param.memberPrepaidRecord.paymentModeId;
		record.subjectName = param.memberPrepaidRecord.paymentModeName;
		// The capital is negated so the record cancels the original charge, e.g. a capital of 100
		// is stored as an amount of -100.
		record.amount = -param.memberPrepaidRecord.capital;// 本金*-1
		record.userID = param.user.UserID;
		record.userName = param.user.UserName;
		record.createTime = TimeUtils.nowDateTime();
		record.type = 1;

		DbUtils.insert(record);
		return param;
	}

}
