/*
 * Describes one goods size row; categoryId places each size under a size category id.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

/**
 * The table name matches the class name exactly.
 */
@DTable("StoreGoodsSize")
public class StoreGoodsSize {

    @DField
    @Id
    public long id;
    /**
     * 尺码分类id
     */
    @DField
    public long categoryId;
    /**
     * 名称
     */
    @DField
    public String name;

    /**
     * Prints id and categoryId bare and the name quoted.
     */
    @Override
    public String toString() {
        return "StoreGoodsSize{" +
                "id=" + id +
                ", categoryId=" + categoryId +
                ", name='" + name + '\'' +
                '}';
    }
}
