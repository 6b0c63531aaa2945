/*
 * One goods entry for a coupon config: a goods id, a unit price code, and a boxed quantity that
 * may be null.
 */
package com.norrilio.controller.entity.promote;

public class PromoteCouponConfigAddGoodsVo {


    public String goodsId;
    public String menuUnitPriceCode;
    public Double goodsNumber;

    @Override
    public String toString() {
        return "PromoteCouponGoodsVo{" +
                "goodsId='" + goodsId + '\'' +
                ", menuUnitPriceCode='" + menuUnitPriceCode + '\'' +
                ", goodsNumber=" + goodsNumber +
                '}';
    }
}
