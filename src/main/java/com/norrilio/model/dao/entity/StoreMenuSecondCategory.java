/*
 * Stores a second-level menu category keyed by MenuTypeID and placed under a first-level category
 * through DepartTypeID. It also holds the name, sort order, sync state, image and an attribute
 * config kept as JSON text.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

@DTable(value = "StoreMenuSecondCategory")
public class StoreMenuSecondCategory {
    /**
     * StoreMenu.MenuTypeID holds this key to place an item in the category.
     */
    @Id
    @DField
    public String MenuTypeID;

    @DField
    public String MenuTypeName;

    /**
     * Holds the DepartTypeID key of a StoreMenuFirstCategory row.
     */
    @DField
    public String DepartTypeID;// 关联第一级分类ID

    // 通讯属性配置项的json字符串
    @DField
    public String attributeConfigJson;

    @DField
    public int sort; // 排序

    @DField
    public String syncState;

    // 分类图片
    @DField
    public String imgUrl;

    @Override
    public String toString() {
        return "StoreMenuSecondCategory{" +
                "MenuTypeID='" + MenuTypeID + '\'' +
                ", MenuTypeName='" + MenuTypeName + '\'' +
                ", DepartTypeID='" + DepartTypeID + '\'' +
                ", attributeConfigJson='" + attributeConfigJson + '\'' +
                ", sort=" + sort +
                ", syncState='" + syncState + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                '}';
    }
}
