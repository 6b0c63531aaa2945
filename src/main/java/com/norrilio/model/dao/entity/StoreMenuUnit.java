/*
 * Stores one sellable unit of a menu item, keyed by menuUnitPriceCode, with three prices, the unit
 * rate, stock, commission and tax columns. avePrice and srcAvePrice carry no @DField.
 * getMenuPrice0 lets a non-empty avePrice stand in for the stored MenuPrice0.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;

/**
 * 商品单位
 *
 */
@DTable("StoreMenuUnit")
public class StoreMenuUnit {
    /**
     * 商品单位价格代码（组合键）
     */
    @DField
    @Id
    public String menuUnitPriceCode;
    /**
     * 所属商品id
     */
    @DField
    public String MenuID;
    /**
     * 商品单位
     */
    @DField
    public String MenuUnit;
    /**
     * 辅助单位
     */
    @DField
    public String MenuUnit2;

    /**
     * 价格1 原价
     */
    @DField
    public double MenuPrice1;
    /**
     * 价格2 会员价
     */
    @DField
    public double MenuPrice3;
    /**
     * 价格3 成本价
     */
    @DField
    public double MenuPrice0;
    /**
     * 辅助单位的换算率
     */
    @DField
    public int unitRate = 1;
    /**
     * 该单位的商品的剩余数量
     */
    @DField
    public double stockNumber;

    @DField
    public int commissionType;

    @DField
    public double commissionValue;

    /**
     * stockNumberUpload starts at 1 on every new instance, like unitRate above.
     */
    @DField
    public int stockNumberUpload = 1;

    /**
     * Set from TimeUtils.nowDateTime() each time an instance is constructed, so a new unit carries
     * its creation time until it is overwritten.
     */
    @DField
    public String lastUpdateTime = TimeUtils.nowDateTime();

    /**
     * 税率
     */
    @DField
    public double TaxRate;

    /**
     * 批次成本
     */
    public String avePrice;

    /**
     * Returns avePrice parsed by ParseUtils.parseDouble unless CheckUtils.isEmpty reports it
     * empty, in which case the stored MenuPrice0 is used; for example, an empty avePrice with
     * MenuPrice0 8.0 gives 8.0.
     */
    public double getMenuPrice0() {
        return CheckUtils.isEmpty(avePrice) ? MenuPrice0 : ParseUtils.parseDouble(avePrice);
    }

    public String srcAvePrice;

    @Override
    public String toString() {
        // avePrice is printed without quotes, and srcAvePrice is left out.
        return "StoreMenuUnit{" +
                "menuUnitPriceCode='" + menuUnitPriceCode + '\'' +
                ", MenuID='" + MenuID + '\'' +
                ", MenuUnit='" + MenuUnit + '\'' +
                ", MenuUnit2='" + MenuUnit2 + '\'' +
                ", MenuPrice1=" + MenuPrice1 +
                ", MenuPrice3=" + MenuPrice3 +
                ", MenuPrice0=" + MenuPrice0 +
                ", unitRate=" + unitRate +
                ", stockNumber=" + stockNumber +
                ", commissionType=" + commissionType +
                ", commissionValue=" + commissionValue +
                ", stockNumberUpload=" + stockNumberUpload +
                ", lastUpdateTime='" + lastUpdateTime + '\'' +
                ", TaxRate=" + TaxRate +
                ", avePrice=" + avePrice +
                '}';
    }
}
