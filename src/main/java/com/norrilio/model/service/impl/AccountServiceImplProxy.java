/*
 * Handles repayment by forwarding the whole request to the server through ServerApi rather than
 * booking it locally, and returns the server's receipt data.
 */
package com.norrilio.model.service.impl;

import com.norrilio.controller.entity.account.RepaymentAddVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.IAccountService;
import com.norrilio.model.service.template.entity.PrintRepaymentVo;
import com.norrilio.model.servlet.ServerApi;

/**
 * 还款接口
 */
public class AccountServiceImplProxy implements IAccountService {

    @Override
    final public PrintRepaymentVo repayment(final RepaymentAddVo vo) throws MException {
        final ResultData result = ServerApi.repayment(vo);
        // A failed response is turned into an MException, as in the local implementation.
        if (ResultHelper.isFailed(result)) {
            throw MExceptionBuilder.buildException(result);
        }

        // The cast throws ClassCastException if data holds any other type.
        return (PrintRepaymentVo) result.data;
    }

}
