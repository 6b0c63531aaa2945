/*
 * Handles a repayment by having the account service record it, then printing a repayment slip
 * through XUtils.task(). The service's result decides whether anything prints: a null result ends
 * the call with no print.
 */
package com.norrilio.controller.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.IAccountController;
import com.norrilio.controller.entity.account.RepaymentAddVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.IAccountService;
import com.norrilio.model.service.template.IPrintTemplate;
import com.norrilio.model.service.template.PrintTemplateFactory;
import com.norrilio.model.service.template.entity.PrintRepaymentVo;
import com.norrilio.util.XUtils;

public class AccountControllerImpl implements IAccountController {

    @Autowired
    private IAccountService mAccountService;

    @Override
    public void repayment(RepaymentAddVo vo) throws MException {
        // An MException from the service propagates to the caller before any print is scheduled.
        PrintRepaymentVo data = mAccountService.repayment(vo);
        if (data == null)
            return;
        // Only template.print() sits inside the try. Its exceptions are caught and printed as a
        // stack trace, so a print failure never reaches repayment's caller.
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                IPrintTemplate template = PrintTemplateFactory.newPrintRepaymentTemplate(data);
                try{
                    template.print();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }
}
