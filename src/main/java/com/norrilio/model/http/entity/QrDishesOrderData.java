/*
 * Holds one scan-to-order dishes order as plain public fields, with its line items kept as a list
 * of StoreQrDishesOrderItem. Nothing is validated or defaulted, so numbers read 0 and references
 * read null until assigned.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreQrDishesOrderItem;

import java.util.List;

public class QrDishesOrderData {
    public String orderId;
    public String storeId;
    public String tableId;
    /**
     * This is a double, so fractional counts such as 1.5 can be held.
     */
    public double itemCount;
    public double orderAmount;
    public int isPayFirst;
    public String subjectId;
    public int qrDishesState;
    public long createTime;
    public String refuseReason;
    public String remark;
    public List<StoreQrDishesOrderItem> items;

    @Override
    public String toString() {
        // Items are printed through the list's own toString, and a null reference prints as the
        // text null.
        return "QrDishesOrderData{" +
                "orderId='" + orderId + '\'' +
                ", storeId='" + storeId + '\'' +
                ", tableId='" + tableId + '\'' +
                ", itemCount=" + itemCount +
                ", orderAmount=" + orderAmount +
                ", isPayFirst=" + isPayFirst +
                ", subjectId='" + subjectId + '\'' +
                ", qrDishesState=" + qrDishesState +
                ", createTime=" + createTime +
                ", refuseReason='" + refuseReason + '\'' +
                ", remark='" + remark + '\'' +
                ", items=" + items +
                '}';
    }
}
