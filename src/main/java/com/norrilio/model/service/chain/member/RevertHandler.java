/*
 * Reverses a member prepaid record through the server API and puts a new StoreMember with the
 * returned balances into param.member. It reads the member and bill ids from
 * param.memberPrepaidRecord, which must be set before this handler runs.
 */
package com.norrilio.model.service.chain.member;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreSubjectDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.MemberRevertRsp;
import com.norrilio.model.service.chain.IHandler;

/** 会员冲正 */
public class RevertHandler implements IHandler<MemberParam> {
	@Autowired
	private IStoreSubjectDao mStoreSubjectDao;
	@Autowired
	private IStoreUserDao mStoreUserDao;

	@Override
	public MemberParam handleRequest(MemberParam param) throws MException {
		MemberRevertRsp rsp = Api.memberRevert(StoreCache.getStoreId(),
				param.memberPrepaidRecord.memberId,
				param.memberPrepaidRecord.billId);
		// A failed response throws before param.member is touched, so later handlers in the chain
		// do not run on a failed revert.
		if (ResultHelper.isFailed(rsp)) {
			throw MExceptionBuilder.buildException(rsp);
		}

		// 构造member
		StoreMember member = new StoreMember();
		// Without response data, param.member is still replaced, by a StoreMember left at default
		// field values.
		if (rsp.data != null) {
			member.balance = rsp.data.balance;
			member.myCredits = rsp.data.myCredits;
			member.cardLevelID = rsp.data.cardLevelID;
			member.levelName = rsp.data.levelName;
			member.myGrowthValue = rsp.data.myGrowthValue;
			member.discount = rsp.data.discount;
			member.giveMoney = rsp.data.giveMoney;
			member.subsidyMoney = rsp.data.subsidyMoney;
		}
		param.member = member;
		return param;
	}
}
