/*
 * Declares one no-argument lookup, bound to QrPayResultControllerImpl, that returns a QrPayResult
 * for the unsettled scan payment.
 */
package com.norrilio.controller;

import com.norrilio.aop.annotation.Controller;
import com.norrilio.controller.entity.QrPayResult;
import com.norrilio.controller.impl.QrPayResultControllerImpl;
import com.norrilio.exception.MException;

@Controller(QrPayResultControllerImpl.class)
public interface IQrPayResultController {

    /**
     * 获取未结账扫码支付信息
     */
    QrPayResult getUnCheckoutQrPayResult() throws MException;

}
