/*
 * Stock of one deposited menu item in a store: the menu id and name, unit price code and unit
 * name, and the quantity, with a creation time.
 */
package com.norrilio.model.http.entity;

public class DepositMenuStock {

    public long id;
    public int storeId;
    public String menuId;
    public String menuName;
    public String menuUnitPriceCode;
    public String menuUnitName;
    /**
     * A double, so fractional quantities carry through, as with totalNumber and remainNumber in
     * DepositOrder.
     */
    public double stockNumber;
    public String createTime;

    @Override
    public String toString() {
        return "DepositMenuStock{" +
                "id=" + id +
                ", storeId=" + storeId +
                ", menuId='" + menuId + '\'' +
                ", menuName='" + menuName + '\'' +
                ", menuUnitPriceCode='" + menuUnitPriceCode + '\'' +
                ", menuUnitName='" + menuUnitName + '\'' +
                ", stockNumber=" + stockNumber +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
