/*
 * Links a menu item to a taste type by pairing menuId with menuTasteTypeId in the
 * StoreMenuTasteRelated table; neither field carries @Id, so no single column is marked as the
 * key.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;

@DTable("StoreMenuTasteRelated")
public class StoreMenuTasteRelated {
    /**
     * 投料商品ID
     */
    @DField
    public String menuId;
    /**
     * 投料类型ID
     */
    @DField
    public String menuTasteTypeId;

    @Override
    public String toString() {
        return "StoreMenuTasteRelated{" +
                "menuId='" + menuId + '\'' +
                ", menuTasteTypeId='" + menuTasteTypeId + '\'' +
                '}';
    }
}
