/*
 * Summary of one time-limited promotion at a store for one period. It holds the day, month and
 * year ints, the promotion id and name, goods quantity, bill count and the total amount actually
 * deducted. goodsNumber is a double, so fractional quantities fit, while billNumber counts whole
 * bills. createTime is a long, not a string.
 */
package com.norrilio.model.http.entity;

@SuppressWarnings("unused")
public class PromoteActiveCollect {

    public long id;

    /** 期次限时优惠记录表关联的门店 */
    public int storeId;

    /** 当前统计日 */
    public int dayNumber;

    /** 当前统计月 */
    public int monthNumber;

    /** 当前统计年 */
    public int yearNumber;

    /** 当前平台的限时活动编号 */
    public long configId;
    /** 当前平台的限时活动名称 */
    public String configName;

    /** 该活动在对应的期次内 总商品的维度 */
    public double goodsNumber;

    /** 该活动在对应的期次内 应用的单据（账单）维度 */
    public int billNumber;

    /** 本次限时活动 <i>实际扣减</i> 的总金额 */
    public double discount;

    /** 该条记录创建的时间 */
    public long createTime;

    @Override
    public String toString() {
        return "PromoteActiveCollect{" +
                "id=" + id +
                ", storeId=" + storeId +
                ", dayNumber=" + dayNumber +
                ", monthNumber=" + monthNumber +
                ", yearNumber=" + yearNumber +
                ", configId=" + configId +
                ", configName='" + configName + '\'' +
                ", goodsNumber=" + goodsNumber +
                ", billNumber=" + billNumber +
                ", discount=" + discount +
                ", createTime=" + createTime +
                '}';
    }
}
