/*
 * Saves one commission record per entry of param.commissionList under the bill id, as a single
 * batch insert.
 */
package com.norrilio.model.service.chain.member;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.service.builder.CommissionRecordBuilder;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;

public class RechargeCommissionAddHandler implements IHandler<MemberParam> {

	@Override
	public MemberParam handleRequest(MemberParam param) throws MException {
		// No list, or an empty one, means nothing is written and the param passes through.
		if(CheckUtils.isEmpty(param.commissionList)) {
			return param;
		}
		DbUtils.insertBatch(CommissionRecordBuilder.newStoreCommissionRecordList(param.BillID, param.commissionList));
		return param;
	}

}
