/*
 * Holds one supplier stock bill with its line items as public fields and no logic. Each
 * StockSupplierBillItem repeats the bill's id and code in billId and billCode, and nothing here
 * keeps the two in sync. toString prints all fields, including the nested items.
 */
package com.norrilio.model.http.entity;

import java.util.List;

public class StockSupplierBill {
    /**
     * The id is a long while storeId and supplierId are int.
     */
    public long id;// 单据id
    public int storeId; // 店铺ID
    public String billCode; // 单据编号
    public String createTime; // 创建时间
    public int supplierId; // 供应商ID
    public String supplierName; // 供应商名称
    /**
     * These optional totals are primitives, so a missing value reads as 0 rather than null and
     * cannot be told apart from a real zero.
     */
    public int menuCount; // 商品数(可选)
    public double menuNumber; // 商品数量(可选)
    public double menuAmount; // 商品金额(可选)
    /**
     * This is a free String, so values other than the two described are not rejected.
     */
    public String type; // 类型(类型包括：“goodsReceipt”-商品收货单，“returnReceipt”-采购退货单)
    public int state; // 审核状态ShopReceipt(1-草稿，3-提交成功)
    public String operator; // 经办人
    public String remark; // 备注
    /**
     * This is null until assigned, and its size is not checked against menuCount.
     */
    public List<StockSupplierBillItem> billItemList;

    @Override
    public String toString() {
        return "StockSupplierBill{" +
                "id=" + id +
                ", storeId=" + storeId +
                ", billCode='" + billCode + '\'' +
                ", createTime='" + createTime + '\'' +
                ", supplierId=" + supplierId +
                ", supplierName='" + supplierName + '\'' +
                ", menuCount=" + menuCount +
                ", menuNumber=" + menuNumber +
                ", menuAmount=" + menuAmount +
                ", type='" + type + '\'' +
                ", state=" + state +
                ", operator='" + operator + '\'' +
                ", remark='" + remark + '\'' +
                ", billItemList=" + billItemList +
                '}';
    }
}
