/*
 * Describes one taste type, keyed by TasteTypeID, with a name and up to twenty taste slots Taste1
 * to Taste20. A parallel set Price1 to Price20 holds the prices, so the price for TasteN sits in
 * PriceN. MultiSelect is an int flag stored alongside. Every field is a public column annotated
 * with @DField and is read or written directly.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

/**
 * 投料类型
 *
 */
@DTable("StoreMenuTasteType")
public class StoreMenuTasteType {
    /**
     * 投料类型ID
     */
    @DField
    @Id
    public String TasteTypeID;
    /**
     * 投料类型名称
     */
    @DField
    public String TasteTypeName;
    /**
     * 口味1
     */
    @DField
    public String Taste1;
    /**
     * 口味2
     */
    @DField
    public String Taste2;
    /**
     * 口味3
     */
    @DField
    public String Taste3;
    /**
     * 口味4
     */
    @DField
    public String Taste4;
    /**
     * 口味5
     */
    @DField
    public String Taste5;

    /**
     * Taste6 to Taste20 continue the numbered slots without their own comments; any unused slot
     * stays null.
     */
    @DField
    public String Taste6;
    @DField
    public String Taste7;
    @DField
    public String Taste8;
    @DField
    public String Taste9;
    @DField
    public String Taste10;
    @DField
    public String Taste11;
    @DField
    public String Taste12;
    @DField
    public String Taste13;
    @DField
    public String Taste14;
    @DField
    public String Taste15;
    @DField
    public String Taste16;
    @DField
    public String Taste17;
    @DField
    public String Taste18;
    @DField
    public String Taste19;
    @DField
    public String Taste20;

    /**
     * 口味1对应的价格
     */
    @DField
    public double Price1;
    /**
     * 口味2对应的价格
     */
    @DField
    public double Price2;
    /**
     * 口味3对应的价格
     */
    @DField
    public double Price3;
    /**
     * 口味4对应的价格
     */
    @DField
    public double Price4;
    /**
     * 口味5对应的价格
     */
    @DField
    public double Price5;

    /**
     * Price6 to Price20 follow the same index pairing, so Taste12 matches Price12; unset prices
     * stay 0.0.
     */
    @DField
    public double Price6;
    @DField
    public double Price7;
    @DField
    public double Price8;
    @DField
    public double Price9;
    @DField
    public double Price10;
    @DField
    public double Price11;
    @DField
    public double Price12;
    @DField
    public double Price13;
    @DField
    public double Price14;
    @DField
    public double Price15;
    @DField
    public double Price16;
    @DField
    public double Price17;
    @DField
    public double Price18;
    @DField
    public double Price19;
    @DField
    public double Price20;

    /**
     * MultiSelect is an int with no initializer, so a new instance starts at 0.
     */
    @DField
    public int MultiSelect;

    @Override
    public String toString() {
        // Only Taste1 to Taste5, Price1 to Price5 and MultiSelect are printed; slots 6 to 20 never
        // appear in this text, so log output will not show them.
        return "StoreMenuTasteType{" +
                "TasteTypeID='" + TasteTypeID + '\'' +
                ", TasteTypeName='" + TasteTypeName + '\'' +
                ", Taste1='" + Taste1 + '\'' +
                ", Taste2='" + Taste2 + '\'' +
                ", Taste3='" + Taste3 + '\'' +
                ", Taste4='" + Taste4 + '\'' +
                ", Taste5='" + Taste5 + '\'' +
                ", Price1=" + Price1 +
                ", Price2=" + Price2 +
                ", Price3=" + Price3 +
                ", Price4=" + Price4 +
                ", Price5=" + Price5 +
                ", MultiSelect=" + MultiSelect +
                '}';
    }
}
