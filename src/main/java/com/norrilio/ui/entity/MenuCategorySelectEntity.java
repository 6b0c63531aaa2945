/*
 * Records which dishes are picked within one department and dish category, with a flag for
 * selecting the whole category.
 */
package com.norrilio.ui.entity;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * 菜谱类型选择实体
 */

public class MenuCategorySelectEntity {

    // 属于哪个部门的
    public String departTypeID;

    // 属于哪个菜品类别的
    public String menuTypeID;

    // 是否全选
    public boolean isSelectAll;

    // 选择的菜品列表（ID）
    public List<String> selectMenuList = Lists.newArrayList();

    /**
     * selectMenuList starts as an empty Guava ArrayList, so unless it is reassigned it prints as
     * [] rather than null.
     */
    @Override
    public String toString() {
        return "MenuCategorySelectEntity{" +
                "departTypeID='" + departTypeID + '\'' +
                ", menuTypeID='" + menuTypeID + '\'' +
                ", isSelectAll=" + isSelectAll +
                ", selectMenuList=" + selectMenuList +
                '}';
    }
}
