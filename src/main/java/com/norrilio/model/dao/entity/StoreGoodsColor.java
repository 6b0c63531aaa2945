/*
 * Describes one goods colour row: a numeric id plus a display name.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

/**
 * The table name matches the class name exactly.
 */
@DTable("StoreGoodsColor")
public class StoreGoodsColor {

    @DField
    @Id
    public long id;
    /**
     * 颜色名称
     */
    @DField
    public String name;

    /**
     * Prints the id bare and the name in single quotes.
     */
    @Override
    public String toString() {
        return "StoreGoodsColor{" +
                "id=" + id +
                ", name='" + name + '\'' +
                '}';
    }
}
