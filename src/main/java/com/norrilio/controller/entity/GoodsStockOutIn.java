package com.norrilio.controller.entity;

/**
 * 商品出入库
 */
public class GoodsStockOutIn {
    /**
     * 操作数量
     * */
    public double Amount;
    /**
     * 入库价格
     * */
    public double costPrice;
    /**
     * 商品Id
     */
    public String MenuID;
    /**
     * 入库批次
     * */
    public String batchCode;

}
