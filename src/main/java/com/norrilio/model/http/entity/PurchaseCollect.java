/*
 * Purchase order totals: summed item quantity and summed amount, both doubles that start at 0.
 */
package com.norrilio.model.http.entity;

@SuppressWarnings("unused")
public class PurchaseCollect {

    /** 订单总的商品数量 */
    public double menuNumber;

    /** 订单总的金额 */
    public double menuAmount;

    @Override
    public String toString() {
        return "PurchaseCollect{" +
                "menuNumber=" + menuNumber +
                ", menuAmount=" + menuAmount +
                '}';
    }
}
