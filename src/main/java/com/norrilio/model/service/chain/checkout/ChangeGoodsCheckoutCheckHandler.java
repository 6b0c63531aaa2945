/*
 * Validates a change-goods (dish return) checkout before its bill is created. It loads the
 * operating user and, when srcBillID is given, the source bill. The source bill must not itself be
 * a change bill, must be in checked-out state, and must have no counting-card or on-account
 * payment. Only after every check passes does it store the user and source bill in the param. It
 * also replaces four working lists with fresh empty lists for later handlers.
 */
package com.norrilio.model.service.chain.checkout;

import com.google.common.collect.Lists;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreBillPaymentDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillPayment;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 退菜结账校验
 */
public class ChangeGoodsCheckoutCheckHandler implements IHandler<CheckoutParam> {
	/**
	 * Shared constructor join-point descriptor, built once in the static block.
	 */
	private static JoinPoint.StaticPart sConstructorStaticPart = null;
	
	/**
	 * These DAOs are filled by AutowiredAspect inside the constructor. They are therefore set
	 * before handleRequest can run.
	 */
	@Autowired
	private IStoreUserDao    mStoreUserDao;
	@Autowired
	private IStoreBillDao    mStoreBillDao;
	@Autowired
	private IStoreBillPaymentDao mStoreBillPaymentDao;
	
	static {
		initStaticParts();
	}
	
	private static void initStaticParts() {
		Factory factory = new Factory("ChangeGoodsCheckoutCheckHandler.java", ChangeGoodsCheckoutCheckHandler.class);
		sConstructorStaticPart = factory.makeSJP("constructor-execution",
				factory.makeConstructorSig("1",
						"com.norrilio.model.service.chain.checkout.ChangeGoodsCheckoutCheckHandler", "", "", ""), 27);
	}
	
	public ChangeGoodsCheckoutCheckHandler() {
		//由AutowiredAspect注入@Autowired字段
		JoinPoint point = Factory.makeJP(sConstructorStaticPart, this, this);
		AutowiredAspect.aspectOf().beforeConstructor(point);
	}
	
	@Override
	public CheckoutParam handleRequest(CheckoutParam checkoutParam) throws MException {
		// The user check comes first, so a missing user fails with USER_NULL before any bill
		// lookup.
		StoreUser user = mStoreUserDao.getStoreUserByPrimaryKey(checkoutParam.UserID);
		if (user == null) {//用户未找到
			throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
		}
		
		// Stays null when srcBillID is empty. All source-bill checks are then skipped, and
		// srcStoreBill ends up null.
		StoreBill storeBill = null;
		if (!CheckUtils.isEmpty(checkoutParam.srcBillID)) {
			storeBill = mStoreBillDao.getStoreBillByPrimaryKey(checkoutParam.srcBillID);
			if (storeBill == null) {//原单不存在
				throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NULL);
			}
			//退菜不允许对退菜进行退菜
			if (storeBill.billType == 3) {
				// billType 3 is the value ChangeGoodsCheckoutCreateBillHandler gives a change
				// bill, so a bill produced by this flow cannot be returned again.
				throw MExceptionBuilder.buildException(MExceptionEnum.CHANGE_GOODS_NOT_ALLOW);
			}
			//原单需要是结账状态
			if (storeBill.IsCheckOuting != 2) {
				// IsCheckOuting 2 is the checked-out state that
				// ChangeGoodsCheckoutCreateBillHandler sets when it finishes a bill.
				throw MExceptionBuilder.buildException(MExceptionEnum.CHANGE_GOODS_NOT_ALLOW);
			}
		}
		//退菜不允许原单使用计次项目和挂账
		if (!CheckUtils.isEmpty(checkoutParam.srcBillID)) {
			// A single counting-card or on-account payment anywhere on the source bill rejects the
			// whole request.
			List<StoreBillPayment> billPayments = mStoreBillPaymentDao.getStoreBillPaymentListByBillID(
					checkoutParam.srcBillID);
			if (!CheckUtils.isEmpty(billPayments)) {
				for (StoreBillPayment payment : billPayments) {
					if (CheckUtils.isOrEquals(payment.SubjectID,
							new String[]{MSubjectEnum.COUNTING_CARD.getId(), MSubjectEnum.ON_ACCOUNT.getId()})) {
						throw MExceptionBuilder.buildException(MExceptionEnum.CHANGE_GOODS_NOT_ALLOW);
					}
				}
			}
		}
		// The param is written only after all checks pass, so a rejected request leaves it as it
		// was. The four lists are new and empty, discarding whatever the caller put in them.
		checkoutParam.user = user;
		checkoutParam.srcStoreBill = storeBill;
		checkoutParam.saleLimitMenuList = Lists.newArrayList();
		checkoutParam.storeMenuUnitList = Lists.newArrayList();
		checkoutParam.storeGoodsStockBatchRecordList = Lists.newArrayList();
		checkoutParam.stockBillReportList = Lists.newArrayList();
		return checkoutParam;
	}
}
