/*
 * One goods item of a coupon as shown, adding goods and unit names to the id, unit price code and
 * quantity. It is Serializable as an element of PromoteCouponVo.goodsList.
 */
package com.norrilio.controller.entity.promote;

import java.io.Serializable;

public class PromoteCouponGoodsVo implements Serializable {

    public String goodsId;
    public String goodsName;
    public String menuUnitPriceCode;
    public String menuUnitName;
    public Double goodsNumber;

    /**
     * goodsNumber is a boxed Double, so it prints as null when unset.
     */
    @Override
    public String toString() {
        return "PromoteCouponGoodsVo{" +
                "goodsId='" + goodsId + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", menuUnitPriceCode='" + menuUnitPriceCode + '\'' +
                ", menuUnitName='" + menuUnitName + '\'' +
                ", goodsNumber=" + goodsNumber +
                '}';
    }
}
