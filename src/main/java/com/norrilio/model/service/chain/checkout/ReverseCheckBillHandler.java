/*
 * Checks that a bill may be reverse checked out, then loads what later handlers need onto the
 * request. The checks run in order and each failure throws. The user must exist and not be
 * stopped. The bill must exist, have IsCheckOuting 2, not belong to a main bill, have a billType
 * other than 1, and have backState 0. After that it attaches the stored payments, the YunPos
 * record for YunZhuo pay subjects, and the bill items, sets request.bill and request.user, and
 * maps the payments to BillPaymentVo.
 */
package com.norrilio.model.service.chain.checkout;

import com.google.common.collect.Lists;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.IStoreBillPaymentDao;
import com.norrilio.model.dao.IStoreBillYunPosDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillPayment;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.MappingUtils;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * <p>
 * 验证单据
 */
public class ReverseCheckBillHandler implements IHandler<CheckoutParam> {

	private static JoinPoint.StaticPart constructorJoinPoint;

	/**
	 * DAO fields are filled by AutowiredAspect during construction.
	 */
	@Autowired
	private IStoreBillDao mStoreBillDao;
	@Autowired
	private IStoreBillPaymentDao mStoreBillPaymentDao;
	@Autowired
	private IStoreBillItemDao mStoreBillItemDao;
	@Autowired
	private IStoreUserDao mStoreUserDao;
	@Autowired
	private IStoreBillYunPosDao mStoreBillYunPosDao;

	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("ReverseCheckBillHandler.java", ReverseCheckBillHandler.class);
		constructorJoinPoint = factory.makeSJP("constructor-execution",
				factory.makeConstructorSig("1", "com.norrilio.model.service.chain.checkout.ReverseCheckBillHandler", "",
						"", ""), 31);
	}

	public ReverseCheckBillHandler() {
		// 注入依赖
		JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this);
		AutowiredAspect.aspectOf().beforeConstructor(point);
	}

	@Override
	public CheckoutParam handleRequest(CheckoutParam request) throws MException {

		StoreUser storeUser = mStoreUserDao.getStoreUserByPrimaryKey(request.UserID);
		if (storeUser == null) {
			throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
		}

		// StopFlag 1 blocks a user who exists but is stopped.
		if (storeUser.StopFlag == 1) {
			throw MExceptionBuilder.buildException(MExceptionEnum.USER_STOP);
		}

		StoreBill storeBill = mStoreBillDao.getStoreBillByPrimaryKey(request.BillID);
		if (storeBill == null) {
			throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NULL);
		}

		// Any IsCheckOuting value other than 2 is rejected as not checked out.
		if (storeBill.IsCheckOuting != 2) {
			throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NOT_CHECKOUT);
		}

		// A bill with a main bill id is part of a merged checkout and cannot be reversed on its
		// own.
		if (!CheckUtils.isEmpty(storeBill.MainBillID)) {
			throw MExceptionBuilder.buildException(MExceptionEnum.MERGE_CHECKOUT_NOT_ALLOW);
		}

		// Created empty before the lookup, so the list and the mapped billPaymentList are never
		// null, even when the bill has no payments.
		request.storeBillPaymentList = Lists.newArrayList();

		List<StoreBillPayment> storeBillPaymentList = mStoreBillPaymentDao.getStoreBillPaymentListByBillID(storeBill.BillID);

		// 是否允许反结账
		if (storeBill.billType != 1
				&& storeBill.backState == 0) {
			// 验证完成，并将billPayment赋值至request
			if (!CheckUtils.isEmpty(storeBillPaymentList)) {
				request.storeBillPaymentList.addAll(storeBillPaymentList);
			}
		} else {
			// Reached when billType is 1 or backState is non-zero.
			throw MExceptionBuilder.buildException(MExceptionEnum.REVERSE_CHECKOUT_NOT_ALLOW);
		}

		// 云卓通支付记录
		if (MSubjectEnum.isYunZhuoPay(storeBill.SubjectID)) {
			// billYunPos is only assigned for YunZhuo pay subjects; otherwise it keeps whatever
			// value the request already had.
			request.billYunPos = mStoreBillYunPosDao.getStoreBillYunPosByBillId(storeBill.BillID);
		}

		// 账单菜品
		request.storeBillItemList = mStoreBillItemDao.getStoreBillItemListByBillID(request.BillID);

		// Bill and user are set only after every check passed, so a thrown request never carries
		// them from this handler.
		request.bill = storeBill;
		request.user = storeUser;

		// 支付方式
		request.billPaymentList = MappingUtils.mappingList(request.storeBillPaymentList, BillPaymentVo.class);

		return request;
	}

}
