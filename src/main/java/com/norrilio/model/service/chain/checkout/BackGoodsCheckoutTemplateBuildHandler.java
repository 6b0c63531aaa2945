/*
 * Builds the printable return receipt from the saved return bill when printing is requested;
 * otherwise printBill is left unset.
 */
package com.norrilio.model.service.chain.checkout;

import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.template.PrintTemplateBuilder;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.util.MappingUtils;

public class BackGoodsCheckoutTemplateBuildHandler implements IHandler<CheckoutParam> {

    @Override
    public CheckoutParam handleRequest(CheckoutParam param) throws MException {
        if(!param.isPrint){
            return param;
        }

        // The bill, its lines and payments come from the bill-creation handler, so this must run
        // after it; member is not set by the member handler when the source bill was not
        // member-paid.
        BillVo billVo = MappingUtils.mapping(param.backStoreBill, BillVo.class);
        billVo.billItemList = param.backBillItemList;
        billVo.billPaymentList = param.backBillPaymentList;

        PrintBillVo tempValue = PrintTemplateBuilder.buildBackGoodsCheckout(billVo, param.user, param.member, param.devId);
        param.printBill = tempValue;

        return param;
    }
}
