/*
 * Top level of the menu tree: a department type with its sort order, sync state, selected flag and
 * second-level categories, each of which holds its own menu list. Because this class is
 * Serializable and nests those lists, serializing one entry takes its whole subtree with it. For
 * the same reason, toString prints every nested category and menu.
 */
package com.norrilio.controller.entity;

import java.io.Serializable;
import java.util.List;

public class MenuFirstCategoryVo implements Serializable {
    // 部门一级类型ID
    public String DepartTypeID;

    // 部门一级类型名称
    public String DepartTypeName;

    // 排序
    public int sort;

    // 同步状态
    public String syncState;

    // 二级分类
    public List<MenuSecondCategoryVo> secondCategoryList;

    // 是否选中
    public boolean isSelect;

    @Override
    public String toString() {
        return "MenuFirstCategoryVo{" +
                "DepartTypeID='" + DepartTypeID + '\'' +
                ", DepartTypeName='" + DepartTypeName + '\'' +
                ", sort=" + sort +
                ", syncState='" + syncState + '\'' +
                ", secondCategoryList=" + secondCategoryList +
                ", isSelect=" + isSelect +
                '}';
    }
}
