/*
 * Loads the user named by the request and, when a bill with the booking's order code already
 * exists, loads that bill's items and payments onto the request. A missing user stops the chain
 * with USER_NULL. When no bill is found, only user is filled in and bill stays null, which is the
 * signal the create-bill handler checks before building a new bill.
 */
package com.norrilio.model.service.chain.bookDish;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.IStoreBillPaymentDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CommUtils;

import java.util.List;

/**
 * 检测账单信息
 * 
 * 如果账单已经存在，则加载已有账单的账单项和支付信息
 * 
 *
 */
public class BookDishFrontPrintCheckHandler implements IHandler<BookDishParam> {
	@Autowired
	private IStoreUserDao mStoreUserDao;
	@Autowired
	private IStoreBillDao mStoreBillDao;
	@Autowired
	private IStoreBillItemDao mStoreBillItemDao;
	@Autowired
	private IStoreBillPaymentDao mStoreBillPaymentDao;

	@Override
	public BookDishParam handleRequest(BookDishParam request) throws MException {
		// 检测用户信息
		StoreUser user = mStoreUserDao.getStoreUserByPrimaryKey(request.UserID);
		// Every later step reads request.user, so a missing user must stop the chain here.
		if (user == null) {
			throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
		}
		request.user = user;

		// 检测账单是否已经存在
		StoreBill bill = mStoreBillDao.getStoreBillByPrimaryKey(request.bookDishBill.orderCode);
		if (bill == null) {
			// 不存在
			return request;
		}

		List<BillPaymentVo> billPaymentList = mStoreBillPaymentDao.getBillPaymentListByBillID(bill.BillID);
		List<BillItemVo> billItemList = CommUtils
				.parseToBillItemVoList(mStoreBillItemDao.getBillItemVoListByBillID(bill.BillID));

		// Setting bill makes the create-bill handler return at once, so the stored bill and its
		// items are printed as they are.
		request.bill = bill;
		request.billItemList = billItemList;
		request.billPaymentList = billPaymentList;

		return request;

	}

}
