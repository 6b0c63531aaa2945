/*
 * A plain per-dish shift tally with no table annotations: count and amount are doubles, alongside
 * a unit name and price code. toString prints only the ID, name, count and amount.
 */
package com.norrilio.model.dao.entity;

public class StoreShiftMenu {
    public String MenuID;
    public String MenuName;
    public double count;
    public double amount;

    public String menuUnitPriceCode;
    public String menuUnitName;

    @Override
    public String toString() {
        return "StoreShiftMenu{" +
                "MenuID='" + MenuID + '\'' +
                ", MenuName='" + MenuName + '\'' +
                ", count=" + count +
                ", amount=" + amount +
                '}';
    }
}
