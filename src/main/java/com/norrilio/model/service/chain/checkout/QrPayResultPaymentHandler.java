/*
 * Loads the bill named by request.BillID and attaches it to request.bill, throwing BILL_NULL when
 * no such bill exists. The DAO fields are filled by AutowiredAspect from the constructor before
 * handleRequest can use them. A private helper turns a stored QR pay result into a bill payment
 * view.
 */
package com.norrilio.model.service.chain.checkout;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreQrPayResultDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreQrPayResult;
import com.norrilio.model.service.chain.IHandler;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * <p>
 * 扫码支付结果，支付处理
 *
 * @deprecated
 */
@Deprecated
public class QrPayResultPaymentHandler implements IHandler<CheckoutParam> {

	private static JoinPoint.StaticPart constructorJoinPoint;

	/**
	 * Filled by AutowiredAspect during construction, like the other DAO fields.
	 */
	@Autowired
	private IStoreBillDao mStoreBillDao;
	@Autowired
	private IStoreUserDao mStoreUserDao;
	@Autowired
	private IStoreQrPayResultDao mStoreQrPayResultDao;

	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("QrPayResultPaymentHandler.java", QrPayResultPaymentHandler.class);
		constructorJoinPoint = factory.makeSJP("constructor-execution",
				factory.makeConstructorSig("1", "com.norrilio.model.service.chain.checkout.QrPayResultPaymentHandler", "",
						"", ""), 25);
	}

	public QrPayResultPaymentHandler() {
		// 注入依赖
		JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this);
		AutowiredAspect.aspectOf().beforeConstructor(point);
	}

	@Override
	public CheckoutParam handleRequest(CheckoutParam request) throws MException {
		// Primary key lookup; throwing BILL_NULL on a miss guarantees request.bill is non-null
		// whenever this handler returns.
		StoreBill storeBill = mStoreBillDao.getStoreBillByPrimaryKey(request.BillID);
		if (storeBill == null) {
			throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NULL);
		}

		request.bill = storeBill;
		return request;
	}

	/**
	 * Copies bill id, subject id, subject name and amount, with amount becoming SumPaid; every
	 * other field keeps its default.
	 */
	private BillPaymentVo parseToBillPayment(StoreQrPayResult storeQrPayResult) {
		BillPaymentVo billPayment = new BillPaymentVo();
		billPayment.BillID = storeQrPayResult.billId;
		billPayment.SubjectID = storeQrPayResult.subjectID;
		billPayment.SubjectName = storeQrPayResult.subjectName;
		billPayment.SumPaid = storeQrPayResult.amount;
		return billPayment;
	}

}
