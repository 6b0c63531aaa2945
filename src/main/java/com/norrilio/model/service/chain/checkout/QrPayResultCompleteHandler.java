/*
 * After checkout, marks the stored QR pay results of the bill as checked out by passing the bill
 * id to the QR pay result DAO, then returns the request unchanged. The DAO field is filled by
 * AutowiredAspect from the constructor, so it is set before handleRequest can run.
 */
package com.norrilio.model.service.chain.checkout;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreQrPayResultDao;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * <p>
 * 扫码支付结果，完成处理
 */
public class QrPayResultCompleteHandler implements IHandler<CheckoutParam> {

    private static JoinPoint.StaticPart constructorJoinPoint;

    /**
     * Filled by AutowiredAspect during construction.
     */
    @Autowired
    private IStoreQrPayResultDao mStoreQrPayResultDao;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("QrPayResultCompleteHandler.java", QrPayResultCompleteHandler.class);
        constructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.model.service.chain.checkout.QrPayResultCompleteHandler",
                        "", "", ""), 13);
    }

    public QrPayResultCompleteHandler() {
        // 注入依赖
        JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    @Override
    public CheckoutParam handleRequest(CheckoutParam request) throws MException {
        // Uses the main bill id for merged bills, otherwise the bill id, matching the id
        // QrPayCheckoutPayHandler charges under.
        String billID = CheckUtils.isEmpty(request.MainBillID) ? request.BillID : request.MainBillID;
        mStoreQrPayResultDao.updateStoreQrPayResultCheckoutStateByBillId(billID);
        return request;
    }

}
