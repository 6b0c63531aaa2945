package com.norrilio.model.http.entity;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so adding or removing fields changes the default
 * UID and older serialized copies stop loading. optType here is an int code, unlike the String
 * optType on GoodsStockBill.
 */
public class GoodsStockBillDetail implements Serializable {
    public long id;

    /**
     * 门店编号
     */
    public String storeId;

    /**
     * 单据明细表ID
     */
    public String billItemID;

    /**
     * 单据ID
     */
    public String billID;

    /**
     * 商品档案ID
     */
    public String itemID;

    /**
     * 商品名称
     */
    public String itemName;

    /**
     * 商品分类名称
     */
    public String itemTypeName;

    /**
     * 商品编号
     */
    public String menuID;

    /**
     * 商品菜名称
     */
    public String menuName;

    /**
     * 供货商ID
     */
    public String supplierId;

    /**
     * 供货商名称
     */
    public String supplierName;

    /**
     * 单位
     */
    public String unit;

    /**
     * 出入库标识	 0出库  1入库   2-盘存单   3-报损单  其他情况数字据表
     */
    public int optType;

    /**
     * 价格
     */
    public double price;

    /**
     * 含票 1 不含 0
     */
    public String invoiceNo;

    /**
     * 税率
     */
    public String rate;

    /**
     * 数量
     */
    public double amount;

    /**
     * 实物金额
     */
    public String actualAmount;

    /**
     * 实物价格
     */
    public String actualPrice;

    /**
     * 剩余数量
     */
    public String remainAmount;

    /**
     * 剩余价格
     */
    public String remainPrice;

    /**
     * 单价
     */
    public String unitPrice;

    /**
     * 盘点配置编号
     */
    public String articleNumber;

    /**
     * 盘盈
     */
    public double totalProfit;

    /**
     * 盘亏
     */
    public double totalLoss;

    /**
     * 备注
     */
    public String remark;

    /**
     * 调拨的目标库位ID
     */
    public String toStockID;

    /**
     * 货损库存
     */
    public double changeBeforeStock;

    /**
     * 归档时间	查询带上归档时间
     */
    public String archiveTime;
}
