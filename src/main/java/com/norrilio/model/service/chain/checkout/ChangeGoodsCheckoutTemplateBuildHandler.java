/*
 * Builds the printable receipt for a goods-exchange checkout, but only when printing is requested.
 * It maps the new bill, its items and its payments into a BillVo and passes that to
 * PrintTemplateBuilder with the user, the member and the device id. The result is stored in
 * param.printBill.
 */
package com.norrilio.model.service.chain.checkout;

import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.template.PrintTemplateBuilder;
import com.norrilio.util.CommUtils;
import com.norrilio.util.MappingUtils;

import java.util.List;

/**
 * @description  换品结账，构造打印模板处理类
 */
public class ChangeGoodsCheckoutTemplateBuildHandler implements IHandler<CheckoutParam> {


    @Override
    public CheckoutParam handleRequest(CheckoutParam param) throws MException {
        // Without a print request, printBill is left as it was.
        if (!param.isPrint) {
            return param;
        }
        BillVo billVo = MappingUtils.mapping(param.backStoreBill, BillVo.class);
        List<BillItemVo> billItemVoList = MappingUtils.mappingList(param.storeBillItemList, BillItemVo.class);
        // After mapping, the item rows are passed through parseToBillItemVoList, so the template
        // receives them in the form that helper produces.
        billVo.billItemList = CommUtils.parseToBillItemVoList(billItemVoList);
        billVo.billPaymentList = param.backBillPaymentList;
        param.printBill = PrintTemplateBuilder.buildChangeGoodsCheckout(billVo, param.user, param.member, param.devId);
        return param;
    }


}
