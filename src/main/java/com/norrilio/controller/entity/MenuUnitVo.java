/*
 * Describes one unit of a menu item for stock, pricing and barcode handling: unit names, three
 * price fields, stock and commission values, a tax rate, average prices held as strings, and an
 * optional sales-limit plan and supplier. The getters turn the string prices into doubles, and
 * getMenuPrice0 lets a non-empty avePrice take precedence over the stored MenuPrice0.
 */
package com.norrilio.controller.entity;

import com.google.common.collect.Lists;
import com.norrilio.model.dao.entity.StoreMenuBarCode;
import com.norrilio.model.dao.entity.StoreMenuSalesLimitPlan;
import com.norrilio.model.dao.entity.StoreStockSupplier;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;

import java.io.Serializable;
import java.util.List;

public class MenuUnitVo implements Serializable {
    public String menuUnitPriceCode;
    public String MenuID;
    public String MenuUnit;
    public String MenuUnit2;
    public double MenuPrice1;
    public double MenuPrice3;
    public double MenuPrice0;
    public double stockNumber;
    public int stockNumberUpload;
    public int commissionType;
    public double commissionValue;
    /**
     * unitRate starts at 1 instead of 0, so a unit built without setting it counts as rate 1.
     */
    public int unitRate = 1;
    public double TaxRate;
    public String avePrice;
    public String barcode;
    public double number;
    public double costPrice;
    public String unitTitle;
    public String unitHint;
    public StoreMenuSalesLimitPlan menuSalesLimitPlan;
    public StoreStockSupplier purchaseSupplier;
    /**
     * Starts as a new empty Guava list, so it is non-null unless a caller later assigns null.
     */
    public List<StoreMenuBarCode> menuBarCodeList = Lists.newArrayList();
    public String srcAvePrice;

    /**
     * Returns MenuPrice0 only when avePrice is empty per CheckUtils; otherwise the parsed avePrice
     * wins, so with MenuPrice0 = 10 and avePrice "12.5" the result comes from parsing "12.5", not
     * from 10.
     */
    public double getMenuPrice0() {
        return CheckUtils.isEmpty(avePrice) ? MenuPrice0 : ParseUtils.parseDouble(avePrice);
    }

    public double getAvePrice() {
        return ParseUtils.parseDouble(avePrice);
    }

    public double getSrcAvePrice() {
        return ParseUtils.parseDouble(srcAvePrice);
    }

    /**
     * menuSalesLimitPlan and srcAvePrice do not appear in this output.
     */
    @Override
    public String toString() {
        return "MenuUnitVo{" +
                "menuUnitPriceCode='" + menuUnitPriceCode + '\'' +
                ", MenuID='" + MenuID + '\'' +
                ", MenuUnit='" + MenuUnit + '\'' +
                ", MenuUnit2='" + MenuUnit2 + '\'' +
                ", MenuPrice1=" + MenuPrice1 +
                ", MenuPrice3=" + MenuPrice3 +
                ", MenuPrice0=" + MenuPrice0 +
                ", stockNumber=" + stockNumber +
                ", stockNumberUpload=" + stockNumberUpload +
                ", commissionType=" + commissionType +
                ", commissionValue=" + commissionValue +
                ", unitRate=" + unitRate +
                ", TaxRate=" + TaxRate +
                ", avePrice='" + avePrice + '\'' +
                ", barcode='" + barcode + '\'' +
                ", number=" + number +
                ", costPrice=" + costPrice +
                ", unitTitle='" + unitTitle + '\'' +
                ", unitHint='" + unitHint + '\'' +
                ", purchaseSupplier=" + purchaseSupplier +
                ", menuBarCodeList=" + menuBarCodeList +
                '}';
    }
}
