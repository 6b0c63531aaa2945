/*
 * Collects one deposited goods line: the goods id and name, the chosen unit price code and unit
 * name, a quantity, deposit duration, remark, an int chain-pickup flag and an expiry time.
 */
package com.norrilio.ui.entity;

/**
 * 寄存添加Item
 */

public class DepositAddItem {

    /** 商品ID */
    public String menuId;

    /** 商品名字 */
    public String menuName;

    /** 选择计量规格 */
    public String menuUnitPriceCode;

    /** 商品规格名字 */
    public String menuUnitName;

    /** 商品数量 */
    public double menuNumber;

    /** 寄存时长 */
    public int depositTime;

    /** 留言 */
    public String remark;

    /** 是否可取出到总店 */
    public int isChainPickup;

    /** 过期时间 */
    public String expireTime;

    /**
     * Strings print quoted and numbers raw, so a quantity of 2 shows as menuNumber=2.0.
     */
    @Override
    public String toString() {
        return "DepositAddItem{" +
                "menuId='" + menuId + '\'' +
                ", menuName='" + menuName + '\'' +
                ", menuUnitPriceCode='" + menuUnitPriceCode + '\'' +
                ", menuUnitName='" + menuUnitName + '\'' +
                ", menuNumber=" + menuNumber +
                ", depositTime=" + depositTime +
                ", remark='" + remark + '\'' +
                ", isChainPickup=" + isChainPickup +
                '}';
    }
}
