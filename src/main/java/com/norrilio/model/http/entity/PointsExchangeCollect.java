/*
 * Points-exchange totals for one store and one goods item in one period. The day, month and year
 * are kept as separate ints next to the summed exchange count.
 */
package com.norrilio.model.http.entity;

@SuppressWarnings("unused")
public class PointsExchangeCollect {

    public long id;
    /** 期次积分兑换记录表关联的门店 */
    public int storeId;
    /** 当前统计日 */
    public int dayNumber;
    /** 当前统计月 */
    public int monthNumber;
    /** 当前统计年 */
    public int yearNumber;
    /** 当前平台的兑换商品编号 */
    public int pointsGoodsId;
    /** 当前平台的兑换商品名称 */
    public String pointsGoodsName;
    /** 该商品在对应的期次内 总的兑换数目 */
    public int exchangeNum;

}
