/*
 * One item inside a points-exchange record: goods id and name, the configured quantity and points,
 * and the totals exchanged. These are independent ints. For example, a configuration of 1 item per
 * 100 points with exchangeNum 3 matches exchangePoints 300 only if the producer sets it so.
 */
package com.norrilio.model.http.entity;

@SuppressWarnings("unused")
public class PointsExchangeRecordItem {

    /** 积分兑换商品记录项对应的积分商品编号 */
    public long pointsGoodsId;

    /** 积分兑换商品记录项对应的积分商品名称 */
    public String pointsGoodsName;

    /** 积分兑换商品配置：对应的积分兑换数量 */
    public int exchangeNumConfig;

    /** 积分兑换商品配置：对应的积分兑换积分 */
    public int exchangePointsConfig;

    /** 当前积分兑换商品记录项 总的积分兑换数目 */
    public int exchangeNum;

    /** 当前积分兑换商品记录项 总的兑换掉的积分 */
    public int exchangePoints;

    /** 对应积分兑换商品的单（类型）商品数目 */
    public int exchangeGoodsTypeNum;

    @Override
    public String toString() {
        return "PointsExchangeRecordItem{" +
                "pointsGoodsId=" + pointsGoodsId +
                ", pointsGoodsName='" + pointsGoodsName + '\'' +
                ", exchangeNumConfig=" + exchangeNumConfig +
                ", exchangePointsConfig=" + exchangePointsConfig +
                ", exchangeNum=" + exchangeNum +
                ", exchangePoints=" + exchangePoints +
                ", exchangeGoodsTypeNum=" + exchangeGoodsTypeNum +
                '}';
    }
}
