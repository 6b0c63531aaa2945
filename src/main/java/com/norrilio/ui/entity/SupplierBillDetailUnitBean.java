/*
 * One goods line in a supplier bill: name, quantity and settlement price.
 */
package com.norrilio.ui.entity;

/**
 * 账单详情单位项
 */

public  class SupplierBillDetailUnitBean {
    public  String name;
    public double number;
    public double price;//商品结算价格
}
