/*
 * Credits a member recharge on the server through Api.memberRechargeSync, storing the returned
 * credit data and the operator in the param for the record and print handlers.
 */
package com.norrilio.model.service.chain.member;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.MemberCreditRsp;
import com.norrilio.model.service.chain.IHandler;

public class RechargeHandler implements IHandler<MemberParam> {

	@Autowired
	private IStoreUserDao mStoreUserDao;

	@Override
	public MemberParam handleRequest(final MemberParam param) throws MException {
		StoreUser storeUser = mStoreUserDao.getStoreUserByPrimaryKey(param.UserID);
		
		if (null == storeUser) {
			throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
		}
			
		try {
			int storeId = StoreCache.getStoreId();
			String billId = param.BillID;
			int memberId = param.member.memberId;
			double amount = param.amount;
			// With no recharge rule, null is sent as the rule id.
			Integer ruleId = (null == param.rechargeRule ? null : Integer.valueOf(param.rechargeRule.rechargeId));
			// Only the first payment row's subject id and name go to the server, while the amount
			// is the param total. For example, with cash 30 as the first row and card 70 after it,
			// amount 100 is sent with the cash subject.
			BillPaymentVo billPaymentVo = param.billPaymentList.get(0);
			MemberCreditRsp rsp = Api.memberRechargeSync(storeId, billId, memberId, amount, billPaymentVo.SubjectID, billPaymentVo.SubjectName, storeUser.UserName, ruleId);
			if (ResultHelper.isSuccess(rsp)) {
				param.memberCreditData = rsp.data;
			} else {
				// A failed response becomes an MException carrying the server code and message, so
				// memberCreditData and user stay unset.
				throw new MException(rsp.code, rsp.message);
			}
		} catch (MException e) {
			e.printStackTrace();
			throw new MException(e.getCode(), e.getMessage());
		}

		param.user = storeUser;
		return param;
	}

}
