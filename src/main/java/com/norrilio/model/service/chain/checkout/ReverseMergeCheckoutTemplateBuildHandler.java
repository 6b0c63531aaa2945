/*
 * Prepares reprint data for undoing a merged checkout. For each bill in billVoList it loads that
 * bill's stored items and attaches a YunZhuo payment result. It then builds printBillList on the
 * same invoker from the bills, the user and the member.
 */
package com.norrilio.model.service.chain.checkout;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.template.PrintTemplateBuilder;
import com.norrilio.support.thirdpart.yunzhuo.YunPosResult;
import com.norrilio.util.CommUtils;
import com.norrilio.util.MappingUtils;

/**
 * 合并结算解除，打印模板构建
 */
public class ReverseMergeCheckoutTemplateBuildHandler implements IHandler<CheckoutParam> {
    @Autowired
    private IStoreBillItemDao mStoreBillItemDao;

    @Override
    public CheckoutParam handleRequest(CheckoutParam invoker) throws MException {
        for (BillVo billVo : invoker.billVoList) {
            billVo.billItemList = CommUtils.parseToBillItemVoList(mStoreBillItemDao.getBillItemVoListByBillID(billVo.BillID));
            // Each bill gets its own mapped object, but all of them come from the one
            // invoker.billYunPos, so every bill in the merge carries the same payment data.
            billVo.yunPosResult = MappingUtils.mapping(invoker.billYunPos, YunPosResult.class);
        }
        invoker.printBillList = PrintTemplateBuilder.buildReverseMergeCheckout(invoker.billVoList, invoker.user, invoker
            .member);

        return invoker;
    }
}
