/*
 * Groups two open bills under a shared main bill ID without moving any items. After checking that
 * both bills are unpaid and the user is active, the target becomes its own main bill if it has
 * none, and the source takes the target's main bill ID, so a chain of merges keeps pointing at the
 * first main bill.
 */
package com.norrilio.model.service.chain.table;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.IStoreTableAreaDao;
import com.norrilio.model.dao.IStoreTableDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;

public class MergeTableHandler implements IHandler<TableParam>{
	
	@Autowired
	private IStoreBillDao mStoreBillDao;
	@Autowired
	private IStoreBillItemDao mStoreBillItemDao;
	@Autowired
	private IStoreTableAreaDao mStoreTableAreaDao;
	@Autowired
	private IStoreTableDao mStoreTableDao;
	@Autowired
	private IStoreUserDao mStoreUserDao;

	@Override
	public TableParam handleRequest(TableParam param) throws MException {
		StoreBill fromBill = mStoreBillDao.getStoreBillByPrimaryKey(param.fromBillID);
		if(fromBill == null)
			throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NULL);
		if(fromBill.IsCheckOuting != 0)
			throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NOT_UNPAY);
		StoreBill toBill = mStoreBillDao.getStoreBillByPrimaryKey(param.toBillID);
		if(toBill == null)
			throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NULL);
		if(toBill.IsCheckOuting != 0)
			throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NOT_UNPAY);
		StoreUser user = mStoreUserDao.getStoreUserByPrimaryKey(param.UserID);
		if(user == null)
			throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
		if(user.StopFlag == 1)
			throw MExceptionBuilder.buildException(MExceptionEnum.USER_STOP);
		// Example: merging B into A with A ungrouped sets A.MainBillID = A and B.MainBillID = A;
		// merging C into B later gives C the value A, read from B.
		if(CheckUtils.isEmpty(toBill.MainBillID)){
			toBill.MainBillID = param.toBillID;
			DbUtils.update(toBill);
		}
		// Any MainBillID already on the source is overwritten.
		fromBill.MainBillID = toBill.MainBillID;
		DbUtils.update(fromBill);
		return param;
	}

}
