/*
 * Assembles CheckoutBillVo objects for checkout in two ways: from a stored StoreBill plus its item
 * list, or from explicit arguments. The first copies bill fields via MappingUtils and parses the
 * bill's discount JSON and each item's discount JSON. The second sets fields directly and then
 * runs BillRecountUtils.recountCheckoutBill on the finished object.
 */
package com.norrilio.model.service.builder;

import com.norrilio.controller.entity.BillDiscountConfig;
import com.norrilio.controller.entity.BillItemDiscountConfig;
import com.norrilio.controller.entity.CheckoutBillVo;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.promote.PromoteActiveVo;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.http.entity.CountingCard;
import com.norrilio.model.service.util.BillRecountUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.MappingUtils;

import java.util.List;

/**
 * 结账账单构造
 */
public class CheckoutBillBuilder {

    public static CheckoutBillVo build(StoreBill bill, List<BillItemVo> billItemList) {
        CheckoutBillVo vo = MappingUtils.mapping(bill, CheckoutBillVo.class);
        // Both builders set srcReduceMantissa equal to ReduceMantissa when the object is created.
        vo.srcReduceMantissa = vo.ReduceMantissa;
        // Promotion data is copied only for a positive config id; for 0 or below, this method sets
        // neither promoteActive nor promoteDiscount.
        if (bill.promoteActiveConfigId > 0) {
            vo.promoteActive = new PromoteActiveVo();
            vo.promoteActive.id = bill.promoteActiveConfigId;
            vo.promoteActive.name = bill.promoteActiveConfigName;
            vo.promoteActive.totalDiscount = bill.promoteActiveDiscount;
            vo.promoteDiscount = bill.promoteActiveDiscount;
        }
        vo.billDiscountConfig = JsonUtils.from(bill.discountConfigJson, BillDiscountConfig.class);
        vo.billItemList = billItemList;
        if (!CheckUtils.isEmpty(billItemList)) {
            for (BillItemVo billItem : billItemList) {
                // The caller's items are changed in place: each one gets discountConfig parsed
                // from its own discountConfigJson.
                billItem.discountConfig = JsonUtils.from(billItem.discountConfigJson, BillItemDiscountConfig.class);
            }
        }
        return vo;
    }

    /**
     * 手动指定参数构造CheckoutBill，此方法里已经做了recount
     */
    public static CheckoutBillVo build(
            String billId, double reduceMantissa, double discountRate, String barCode,
            PromoteActiveVo promoteActive, List<BillItemVo> billItemList, UserVo sellerUser,
            BillDiscountConfig billDiscountConfig, List<CountingCard> countingCardList) {
        CheckoutBillVo vo = new CheckoutBillVo();
        vo.BillID = billId;
        vo.ReduceMantissa = reduceMantissa;
        vo.srcReduceMantissa = reduceMantissa;
        vo.DiscountRate = discountRate;
        vo.barCode = barCode;
        vo.billItemList = billItemList;
        // A null promoteActive gives a promotion discount of 0.
        vo.promoteDiscount = promoteActive != null ? promoteActive.totalDiscount : 0D;
        vo.promoteActive = promoteActive;
        vo.sellerUser = sellerUser;
        vo.billDiscountConfig = billDiscountConfig;
        vo.countingCardList = countingCardList;
        // Recount runs after every field is assigned, so it sees the full input. Unlike the other
        // build method, this one does not parse the items' discount JSON.
        BillRecountUtils.recountCheckoutBill(vo);
        return vo;
    }

}
