/*
 * Declares one repayment call that takes a RepaymentAddVo and returns a PrintRepaymentVo or throws
 * MException; @Service names AccountServiceImpl as the implementation and AccountServiceImplProxy
 * as its proxy.
 */
package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.controller.entity.account.RepaymentAddVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.impl.AccountServiceImpl;
import com.norrilio.model.service.impl.AccountServiceImplProxy;
import com.norrilio.model.service.template.entity.PrintRepaymentVo;

@Service(value = AccountServiceImpl.class, proxy = AccountServiceImplProxy.class)
public interface IAccountService {

    PrintRepaymentVo repayment(RepaymentAddVo repaymentAddVo) throws MException;

}
