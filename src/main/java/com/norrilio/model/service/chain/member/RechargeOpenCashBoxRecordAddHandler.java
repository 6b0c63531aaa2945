/*
 * Logs a cash-box opening of the recharge type when the bill was paid at least partly in cash;
 * other payments add no record.
 */
package com.norrilio.model.service.chain.member;

import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.constant.res.OpenCashBoxRecordTypeEnum;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreOpenCashBoxRecord;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.TimeUtils;

public class RechargeOpenCashBoxRecordAddHandler implements IHandler<MemberParam> {

	@Override
	public MemberParam handleRequest(MemberParam param) throws MException {
		boolean isCash = false;
		// An empty payment list counts as no cash.
		if (!CheckUtils.isEmpty(param.billPaymentList) && CommUtils.getBillPayment(MSubjectEnum.CASH, param.billPaymentList) != null) {
			isCash = true;
		}

		if (!isCash) {
			return param;
		}

		StoreOpenCashBoxRecord record = new StoreOpenCashBoxRecord();
		record.recordCode = IdUtils.newId();
		// The employee comes from the logged-in user in LoginManager, not from param.user.
		record.employeeId = LoginManager.getInstance().getUserID();
		record.employeeName = LoginManager.getInstance().getUserName();
		record.openTime = TimeUtils.nowDateTime();
		// Each call creates a new record with a fresh id, so running the handler twice logs a
		// second opening.
		record.type = OpenCashBoxRecordTypeEnum.RECHARGE.getId();

		DbUtils.insert(record);
		return param;
	}

}
