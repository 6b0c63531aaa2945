/*
 * Holds one component row of a combo item: the combo key MenuSetID, the parent MenuID, and the
 * component SubMenuID with its unit, amount and price. The class is annotated for the StoreMenuSet
 * table, with MenuSetID as the @Id field.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

/**
 * 商品组合集合-商品组合
 *
 */
@DTable("StoreMenuSet")
public class StoreMenuSet {
    /**
     * 组合商品集合id
     */
    @DField
    @Id
    public String MenuSetID;
    /**
     * 一般商品的id
     */
    @DField
    public String MenuID;
    /**
     * 单品id
     */
    @DField
    public String SubMenuID;
    /**
     * 单品单位
     */
    @DField
    public String MenuUnit;
    /**
     * 单品数量
     */
    @DField
    public double Amount;
    /**
     * 单品价格
     */
    @DField
    public double Price;

    @Override
    public String toString() {
        // Strings are quoted and the two doubles are appended through string concatenation, so an
        // Amount of 2 prints as 2.0.
        return "StoreMenuSet{" +
                "MenuSetID='" + MenuSetID + '\'' +
                ", MenuID='" + MenuID + '\'' +
                ", SubMenuID='" + SubMenuID + '\'' +
                ", MenuUnit='" + MenuUnit + '\'' +
                ", Amount=" + Amount +
                ", Price=" + Price +
                '}';
    }
}
