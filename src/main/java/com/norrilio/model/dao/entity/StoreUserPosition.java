/*
 * Defines a per-store job position that StoreUser.positionId points at through its long id. The
 * sort field holds an int ordering value, and createTime is stored as a formatted string rather
 * than a number.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

@DTable(value = "StoreUserPosition")
public class StoreUserPosition {

    @DField
    @Id
    public long id;//主键ID

    @DField
    public int storeId;//店铺ID

    @DField
    public String name;//名称

    @DField
    public int sort;//排序

    @DField
    public String createTime; // 创建时间yyyy-MM-dd HH:mm:ss

    @Override
    public String toString() {
        return "StoreUserPosition{" +
                "id=" + id +
                ", storeId=" + storeId +
                ", name='" + name + '\'' +
                ", sort=" + sort +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
