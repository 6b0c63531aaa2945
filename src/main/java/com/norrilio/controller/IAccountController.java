/*
 * Declares the one account operation, a repayment described by a RepaymentAddVo; it returns
 * nothing and reports failure as MException.
 */
package com.norrilio.controller;

import com.norrilio.aop.annotation.Controller;
import com.norrilio.controller.entity.account.RepaymentAddVo;
import com.norrilio.controller.impl.AccountControllerImpl;
import com.norrilio.exception.MException;

/**
 * The annotation names AccountControllerImpl as the implementing class.
 */
@Controller(AccountControllerImpl.class)
public interface IAccountController {

    /**
     * 还款
     *
     * @param account
     * @throws MException
     */
    void repayment(RepaymentAddVo account) throws MException;
}
