/*
 * One line of a transfer bill: the bill id, item id and name, menu id, unit, price, transfer
 * amount and quantity, time, remark, barcode and article number. It is Serializable, so it can
 * travel inside GoodsAllocateBill.
 */
package com.norrilio.model.http.entity;

import java.io.Serializable;

/**
 * 调拨单明细
 */
public class GoodsAllocateBillItem implements Serializable {

    public int storeId;
    public String billId;
    public String itemId;
    public String itemName;
    public String menuId;
    public String unit;
    /**
     * price, transferAmount and transferNum are independent doubles. The class does not compute
     * the amount from price times quantity, so for example 2.5 times 4 must already arrive as
     * 10.0.
     */
    public double price;
    public double transferAmount;
    /**
     * 调拨数量
     */
    public double transferNum;
    public String createTime;
    public String remark;
    public String barcode;
    public String articleNumber;

    /**
     * Prints every field and quotes the string ones, including barcode and articleNumber.
     */
    @Override
    public String toString() {
        return "GoodsAllocateBillItem{" +
                "storeId=" + storeId +
                ", billId='" + billId + '\'' +
                ", itemId='" + itemId + '\'' +
                ", itemName='" + itemName + '\'' +
                ", menuId='" + menuId + '\'' +
                ", unit='" + unit + '\'' +
                ", price=" + price +
                ", transferAmount=" + transferAmount +
                ", transferNum=" + transferNum +
                ", createTime='" + createTime + '\'' +
                ", remark='" + remark + '\'' +
                ", barcode='" + barcode + '\'' +
                ", articleNumber='" + articleNumber + '\'' +
                '}';
    }
}
