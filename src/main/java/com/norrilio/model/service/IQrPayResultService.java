/*
 * Declares lookups of QR payment results: one not yet checked out, a boolean test for whether such
 * a result exists, and one found by bill id.
 */
package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.controller.entity.QrPayResult;
import com.norrilio.exception.MException;
import com.norrilio.model.service.impl.QrPayResultServiceImpl;
import com.norrilio.model.service.impl.QrPayResultServiceImplProxy;

/**
 * Names QrPayResultServiceImpl as value and QrPayResultServiceImplProxy as proxy.
 */
@Service(value = QrPayResultServiceImpl.class, proxy = QrPayResultServiceImplProxy.class)
public interface IQrPayResultService {
    public abstract QrPayResult getUnCheckoutQrPayResult() throws MException;
    public abstract boolean hasUnCheckoutQrPayResult() throws MException;
    public abstract QrPayResult getQrPayResultByBillId(String billId) throws MException;

}
