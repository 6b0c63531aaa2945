/*
 * One points-exchange order: store, serial code, member details, operator, time, type, and totals
 * for goods types, quantity and points, plus the list of exchanged items. The totals are separate
 * fields, and nothing here recomputes them from itemList, so they match the items only if whoever
 * fills the record makes them match. itemList stays null unless it is set.
 */
package com.norrilio.model.http.entity;

import java.util.List;

@SuppressWarnings("unused")
public class PointsExchangeRecord {

    /** 线上平台对应的积分兑换记录编号 */
    public long id;

    /** 关联当前的线下门店编号 */
    public int storeId;
    /** 线下生成的对应的积分兑换记录流水编号 */
    public String exchangePointsCode;
    /** 当前的积分兑换记录 总的商品 菜品 种类数目 */
    public int exchangeGoodsTypeNum;
    /** 当前的积分兑换记录 总的兑换商品数目 */
    public int exchangeNum;
    /** 当前的积分兑换记录 总的兑换掉的积分 */
    public int exchangePoints;
    /** 积分兑换的当前关联的会员编号 */
    public int memberId;
    /** 积分兑换的当前关联的会员名称 */
    public String memberName;
    /** 积分兑换的当前关联的会员手机号 */
    public String memberMobile;
    /** 积分兑换订单记录的操作人 */
    public String operator;

    /** 当前积分兑换的时间 */
    public String createTime;
    /** 兑换的类型 */
    public int exchangeType;


    /** 关联当前订单的积分兑换商品集合 */
    public List<PointsExchangeRecordItem> itemList;

    /**
     * Prints every field, including the nested items through their own toString.
     * exchangePointsCode comes second, ahead of storeId.
     */
    @Override
    public String toString() {
        return "PointsExchangeRecord{" +
                "id=" + id +
                ", exchangePointsCode='" + exchangePointsCode + '\'' +
                ", storeId=" + storeId +
                ", exchangeGoodsTypeNum=" + exchangeGoodsTypeNum +
                ", exchangeNum=" + exchangeNum +
                ", exchangePoints=" + exchangePoints +
                ", memberId=" + memberId +
                ", memberName='" + memberName + '\'' +
                ", memberMobile='" + memberMobile + '\'' +
                ", operator='" + operator + '\'' +
                ", createTime='" + createTime + '\'' +
                ", exchangeType=" + exchangeType +
                ", itemList=" + itemList +
                '}';
    }
}
