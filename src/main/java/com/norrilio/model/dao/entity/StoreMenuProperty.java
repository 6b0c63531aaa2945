/*
 * Holds one titled property text of a menu item with a sort value and creation time, keyed by an
 * Integer id. Serializable.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

import java.io.Serializable;

@DTable(value = "StoreMenuProperty")
public class StoreMenuProperty implements Serializable{

    /**
     * Integer rather than int, so a new object starts with a null id instead of 0.
     */
    @Id
    @DField
    public Integer id;

    @DField
    public String menuId; // 商品id

    @DField
    public String title; // 标题

    @DField
    public String content; // 属性内容

    @DField
    public int sort; // 排序

    @DField
    public String createTime; // 创建时间

    @Override
    public String toString() {
        return "StoreMenuProperty{" +
                "id=" + id +
                ", menuId='" + menuId + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", sort=" + sort +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
