/*
 * One sub-item inside a combination item: its id, name, unit, quantity and taste surcharge, with
 * the taste choices held as a JSON string.
 */
package com.norrilio.model.http.entity;

@SuppressWarnings("unused")
public class PayQrTicketTempOrderItemSet {

    /** 组合商品的单品编号 */
    public String subMenuId;

    /** 组合商品的单品名称 */
    public String subMenuName;

    /** 组合商品的规格 */
    public String menuUnit;

    /** 组合商品的单品数量 */
    public Double amount;

    /** 组合商品加入的口味加上的金额 */
    public Double tasteAddPrice;

    /** 组合商品选择的口味的集合 Json格式 */
    public String tasteInfoJson;

}
