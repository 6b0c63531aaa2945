/*
 * Exposes one lookup that returns the QR payment result not yet checked out. It comes straight
 * from the pay result service, with no caching or filtering here.
 */
package com.norrilio.controller.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.IQrPayResultController;
import com.norrilio.controller.entity.QrPayResult;
import com.norrilio.exception.MException;
import com.norrilio.model.service.IQrPayResultService;

public class QrPayResultControllerImpl implements IQrPayResultController {

    @Autowired
    private IQrPayResultService mQrPayResultService;

    @Override
    public QrPayResult getUnCheckoutQrPayResult() throws MException {
        // Whatever the service returns, null included, reaches the caller unchanged.
        return mQrPayResultService.getUnCheckoutQrPayResult();
    }
}
