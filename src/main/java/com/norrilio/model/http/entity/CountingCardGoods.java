/*
 * One goods entry of a counting card or card config: a menu id, a unit price code, and a quantity
 * held as a double so fractional quantities fit.
 */
package com.norrilio.model.http.entity;

import java.io.Serializable;

public class CountingCardGoods implements Serializable {

    public String MenuID;
    public String menuUnitPriceCode;
    public double menuNumber;

    @Override
    public String toString() {
        return "CountingCardGoods{" +
                "MenuID='" + MenuID + '\'' +
                ", menuUnitPriceCode='" + menuUnitPriceCode + '\'' +
                ", menuNumber=" + menuNumber +
                '}';
    }
}
