/*
 * Checks the operator before a revert: a user missing from the store, or one with StopFlag 1,
 * raises an MException, and a valid one is stored in param.user for later handlers.
 */
package com.norrilio.model.service.chain.member;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.chain.IHandler;

public class RevertCheckHandler implements IHandler<MemberParam> {

	@Autowired
	private IStoreUserDao mStoreUserDao;

	@Override
	public MemberParam handleRequest(MemberParam param) throws MException {
		StoreUser storeUser = mStoreUserDao.getStoreUserByPrimaryKey(param.UserID);
		
		if (null == storeUser) {
			throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
		}
		
		if (storeUser.StopFlag == 1) {
			throw MExceptionBuilder.buildException(MExceptionEnum.USER_STOP);
		}

		// Later handlers read this user, so it is set only after both checks pass.
		param.user = storeUser;
		
		return param;
	}

}
