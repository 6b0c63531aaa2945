/*
 * Counts of items whose stock falls below the lower bound or rises above the upper bound. Both are
 * ints and read 0 when unset.
 */
package com.norrilio.model.http.entity;

@SuppressWarnings("unused")
public class MenuStockAlertCollectData {

    /**
     * 低于下限
     */
    public int lowUnitNumber;

    /**
     * 高于上限
     */
    public int highUnitNumber;

    @Override
    public String toString() {
        return "MenuStockAlertCollectData{" +
                "lowUnitNumber=" + lowUnitNumber +
                ", highUnitNumber=" + highUnitNumber +
                '}';
    }
}
