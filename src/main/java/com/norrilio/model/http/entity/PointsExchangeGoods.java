/*
 * One points-exchange item: id, name, stock, configured quantity and points, the number selected,
 * and a count of goods types. Every field defaults to 0 or null.
 */
package com.norrilio.model.http.entity;

@SuppressWarnings("unused")
public class PointsExchangeGoods {

    /** 积分商品编号 */
    public long id;

    /** 积分商品名称 */
    public String name;

    /** 积分商品库存 */
    public int stock;

    /** 积分商品兑换配置的数量 */
    public int exchangeNumConfig;

    /** 积分商品对应的积分配置 */
    public int exchangePointsConfig;

    /** 积分商品选择的数量 */
    public int selectNumber;

    /** 兑换商品的种类数目 */
    public int exchangeGoodsTypeNum;

}
