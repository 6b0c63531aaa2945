/*
 * Builds the reverse-checkout print template for one bill. The stored bill is mapped to a view
 * object and filled with its items from the item table, plus the payments and cloud POS record
 * already on the request. The template builder's result is stored in request.printBill for later
 * handlers.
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

public class ReverseCheckoutTemplateBuildHandler
        implements IHandler<CheckoutParam> {

    @Autowired
    private IStoreBillItemDao mStoreBillItemDao;

    @Override
    public CheckoutParam handleRequest(CheckoutParam request) throws MException {
        BillVo billVo = MappingUtils.mapping(request.bill, BillVo.class);
        // Items are reloaded from the database by BillID rather than taken from the request, so
        // request.bill must carry the BillID the items were saved under.
        billVo.billItemList = CommUtils.parseToBillItemVoList(mStoreBillItemDao.getBillItemVoListByBillID(request.bill.BillID));
        billVo.billPaymentList = request.billPaymentList;
        billVo.yunPosResult = MappingUtils.mapping(request.billYunPos, YunPosResult.class);

        request.printBill = PrintTemplateBuilder.buildReverseCheckout(billVo, request.user, request.member);

        return request;
    }
}
