/*
 * Implements checkout by calling ServerApi rather than doing the work locally. Checkout, merge
 * checkout, reverse checkout and reverse merge checkout each return the response data on success
 * and throw an MException built from the response on failure. Back-goods, bar and change-goods
 * checkout return null without making any call.
 */
package com.norrilio.model.service.impl;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.controller.entity.checkout.BackGoodsCheckoutVo;
import com.norrilio.controller.entity.checkout.BarCheckoutAddVo;
import com.norrilio.controller.entity.checkout.ChangeGoodsCheckoutAddVo;
import com.norrilio.controller.entity.checkout.CheckoutAddVo;
import com.norrilio.controller.entity.checkout.MergeCheckoutAddVo;
import com.norrilio.controller.entity.checkout.ReverseCheckoutVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.ICheckoutService;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.model.servlet.ServerApi;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Checkout service that forwards requests to ServerApi.
 */
public class CheckoutServiceImplProxy implements ICheckoutService {
    /**
     * Constructor join-point descriptor built once in the static initializer; the constructor
     * hands it to AutowiredAspect.
     */
    private static JoinPoint.StaticPart sConstructorPart = null;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("CheckoutServiceImplProxy.java", CheckoutServiceImplProxy.class);
        sConstructorPart = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.model.service.impl.CheckoutServiceImplProxy", "", "", ""),
                19);
    }

    public CheckoutServiceImplProxy() {
        JoinPoint point = Factory.makeJP(sConstructorPart, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    /**
     * A failed result never reaches the return; success returns its data field.
     */
    @Override
    public PrintBillVo checkout(CheckoutAddVo vo) throws MException {
        ResultData<PrintBillVo> resultData = ServerApi.checkout(vo);
        if (ResultHelper.isFailed(resultData)) {
            throw MExceptionBuilder.buildException(resultData);
        }
        return resultData.data;
    }

    /**
     * Merge checkout yields a list of print bills rather than a single one.
     */
    @Override
    public List<PrintBillVo> mergeCheckout(MergeCheckoutAddVo vo) throws MException {
        ResultData<List<PrintBillVo>> resultData = ServerApi.mergeCheckout(vo);
        if (ResultHelper.isFailed(resultData)) {
            throw MExceptionBuilder.buildException(resultData);
        }
        return resultData.data;
    }

    @Override
    public PrintBillVo reverseCheckout(ReverseCheckoutVo vo) throws MException {
        ResultData<PrintBillVo> resultData = ServerApi.reverseCheckout(vo);
        if (ResultHelper.isFailed(resultData)) {
            throw MExceptionBuilder.buildException(resultData);
        }
        return resultData.data;
    }

    /**
     * Reverse merge checkout, like merge checkout, yields a list.
     */
    @Override
    public List<PrintBillVo> reverseMergeCheckout(ReverseCheckoutVo vo) throws MException {
        ResultData<List<PrintBillVo>> resultData = ServerApi.reverseMergeCheckout(vo);
        if (ResultHelper.isFailed(resultData)) {
            throw MExceptionBuilder.buildException(resultData);
        }
        return resultData.data;
    }

    /**
     * Returns null without any call, and the next two methods do the same, so callers receive
     * null.
     */
    @Override
    public PrintBillVo backGoodsCheckout(BackGoodsCheckoutVo vo) throws MException {
        return null;
    }

    @Override
    public PrintBillVo barCheckout(BarCheckoutAddVo vo) throws MException {
        return null;
    }

    @Override
    public PrintBillVo changeGoodsCheckout(ChangeGoodsCheckoutAddVo vo) throws MException {
        return null;
    }
}
