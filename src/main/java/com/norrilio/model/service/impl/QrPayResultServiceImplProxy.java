/*
 * Implements the QR pay result service over ServerApi instead of local DAOs: the two unchecked-out
 * queries answer false and null without any call, and only the lookup by bill id reaches the
 * server.
 */
package com.norrilio.model.service.impl;

import com.norrilio.controller.entity.QrPayResult;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.IQrPayResultService;
import com.norrilio.model.servlet.ServerApi;

public class QrPayResultServiceImplProxy implements IQrPayResultService {

    @Override
    public boolean hasUnCheckoutQrPayResult() throws MException {
        return false;
    }

    @Override
    public QrPayResult getUnCheckoutQrPayResult() throws MException {
        return null;
    }

    @Override
    public QrPayResult getQrPayResultByBillId(String billId) throws MException {
        // A failed response becomes an MException built from it; otherwise the response data is
        // cast to QrPayResult and returned.
        ResultData result = ServerApi.getQrPayResultByBillId(billId);
        if (ResultHelper.isFailed(result)) {
            throw MExceptionBuilder.buildException(result);
        }
        return (QrPayResult) result.data;
    }
}
