/*
 * Pairs QR-scan online orders with their order line items as two separate lists. Nothing in this
 * class links an item to its order, and either list may be null.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreQrDishesOrder;
import com.norrilio.model.dao.entity.StoreQrDishesOrderItem;

import java.util.List;

@SuppressWarnings("unused")
public class PageQrOrderDetailData {

    /** 线上扫码点单的订单信息 */
    public List<StoreQrDishesOrder> orderList;

    /** 线上扫码点单的订单明细 */
    public List<StoreQrDishesOrderItem> orderItemList;

    @Override
    public String toString() {
        return "PageQrOrderDetailData{" +
                "orderList=" + orderList +
                ", orderItemList=" + orderItemList +
                '}';
    }
}
