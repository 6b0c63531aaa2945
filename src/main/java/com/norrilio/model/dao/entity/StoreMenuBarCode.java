/*
 * Links one bar code to a menu item and a unit price code, keyed by an Integer id. Serializable,
 * with lastUpdateTime stamped when the object is built.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;
import com.norrilio.util.TimeUtils;

import java.io.Serializable;

@DTable(value = "StoreMenuBarCode")
public class StoreMenuBarCode implements Serializable{

    /**
     * Integer rather than int, so a new object starts with a null id instead of 0.
     */
    @Id
    @DField
    public Integer id;
    @DField
    public String barCode;
    @DField
    public String menuId;
    @DField
    public String menuUnitPriceCode;
    /**
     * Set from TimeUtils.nowDateTime() when the object is created.
     */
    @DField
    public String lastUpdateTime = TimeUtils.nowDateTime();

    @Override
    public String toString() {
        return "StoreMenuBarCode{" +
                "id=" + id +
                ", barCode='" + barCode + '\'' +
                ", menuId='" + menuId + '\'' +
                ", menuUnitPriceCode='" + menuUnitPriceCode + '\'' +
                ", lastUpdateTime='" + lastUpdateTime + '\'' +
                '}';
    }
}
