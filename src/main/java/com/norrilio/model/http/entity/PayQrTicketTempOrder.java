/*
 * Header of a temporary QR-ticket order: ids, store and table, guest count and creation time.
 * Items and discount details are kept as raw strings. The two totals start at 0 rather than null,
 * while the other boxed fields stay null until set.
 */
package com.norrilio.model.http.entity;

@SuppressWarnings("unused")
public class PayQrTicketTempOrder {

    public String orderId;
    public String billId;
    public Integer storeId;
    public String storeName;
    public String tableCode;
    public String tableFullName;
    /** 顾客的数目 */
    public Integer devNum;

    /** 订单创建的时间 */
    public String createTime;
    /** 订单里面所有商品 */
    public String itemList;
    /** 折扣明细的信息 */
    public String discountConfig;

    /** 订单总的商品数量 */
    public Double totalMenuNum = 0d;
    /** 账单总的消费金额 */
    public Double totalConsume = 0d;


}
