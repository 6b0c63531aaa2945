/*
 * Holds one transfer bill between two stores: the source and target store ids and names, the
 * quantity, amount and goods totals, a status, the operator, the finish time, a remark, and its
 * GoodsAllocateBillItem lines. It is Serializable together with its item list. toString prints
 * every field, including each item through its own toString.
 */
package com.norrilio.model.http.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 调拨单
 */
public class GoodsAllocateBill implements Serializable {

    /**
     * Kept apart from fromStoreId and toStoreId, so the store that owns the record is recorded
     * separately from both ends of the transfer.
     */
    public int storeId;
    public String billId;
    public String createTime;

    /**
     * 调出门店ID
     */
    public int fromStoreId;
    public String fromStoreName;

    /**
     * 调入门店ID
     */
    public int toStoreId;
    public String toStoreName;

    /**
     * 合计总数量
     */
    public double totalQty;
    /**
     * 合计总金额
     */
    public double totalSum;
    /**
     * 合计商品总数
     */
    public double totalMenuNum;

    /**
     * 调拨单状态：1：未开单调拨，2：已完成调拨
     */
    public int status;
    /**
     * 开单人
     */
    public String operatePerson;

    /**
     * Kept as a String, like createTime, and not parsed here.
     */
    public String finishedTime;
    public String remark;

    /**
     * 单据明细列表
     */
    public List<GoodsAllocateBillItem> itemList;

    @Override
    public String toString() {
        return "GoodsAllocateBill{" +
                "storeId=" + storeId +
                ", billId='" + billId + '\'' +
                ", createTime='" + createTime + '\'' +
                ", fromStoreId=" + fromStoreId +
                ", fromStoreName='" + fromStoreName + '\'' +
                ", toStoreId=" + toStoreId +
                ", toStoreName='" + toStoreName + '\'' +
                ", totalQty=" + totalQty +
                ", totalSum=" + totalSum +
                ", totalMenuNum=" + totalMenuNum +
                ", status=" + status +
                ", operatePerson='" + operatePerson + '\'' +
                ", finishedTime='" + finishedTime + '\'' +
                ", remark='" + remark + '\'' +
                ", itemList=" + itemList +
                '}';
    }
}
