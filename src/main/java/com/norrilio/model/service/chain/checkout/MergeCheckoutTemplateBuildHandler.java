/*
 * Builds the print data for a merged checkout. Each bill in param.billList is copied into a BillVo
 * and filled with its items and payments from the DAOs. The finished list goes to the template
 * builder, and the result is stored in param.printBillList. Because billList is read here, a
 * handler that fills it must run earlier in the chain.
 */
package com.norrilio.model.service.chain.checkout;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.IStoreBillPaymentDao;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.template.PrintTemplateBuilder;
import com.norrilio.util.CommUtils;
import com.norrilio.util.MappingUtils;

import java.util.List;

public class MergeCheckoutTemplateBuildHandler implements IHandler<CheckoutParam> {

    @Autowired
    private IStoreBillItemDao mStoreBillItemDao;
    @Autowired
    private IStoreBillPaymentDao mStoreBillPaymentDao;

    @Override
    public CheckoutParam handleRequest(CheckoutParam param) throws MException {
        // 打印小票
        List<BillVo> billVoList = MappingUtils.mappingList(param.billList, BillVo.class);
        for (BillVo billVo : billVoList) {
            // Item rows from the DAO are turned into view objects by CommUtils before printing,
            // while the payments are attached as the DAO returns them.
            billVo.billItemList = CommUtils.parseToBillItemVoList(mStoreBillItemDao.getBillItemVoListByBillID(billVo.BillID));
            billVo.billPaymentList = mStoreBillPaymentDao.getBillPaymentListByBillID(billVo.BillID);
            // The same yunPosResult is copied onto every bill, so each ticket printed for the
            // merge carries that one shared result.
            billVo.yunPosResult = param.yunPosResult;
        }
        param.printBillList = PrintTemplateBuilder.buildMergeCheckout(billVoList, param.user, param.member, param.account, param.devId);
        return param;
    }

}
