/*
 * Bundles the menu tree with a bill and the taste type list. The tree runs from first-level
 * categories to their second-level categories and then to each category's MenuVo list.
 */
package com.norrilio.controller.entity;

import com.norrilio.controller.entity.bill.BillVo;

import java.util.List;

/**
 * 餐饮数据基础配置类型
 */
public class MenuData {
    /**
     * Root of the menu tree; each entry carries its own second-level categories.
     */
    public List<MenuFirstCategoryVo> menuFirstCategoryList;

    public BillVo bill;

    // 口味
    public List<MenuTasteTypeVo> menuTasteTypeList;

    @Override
    public String toString() {
        return "MenuData{" +
                "menuFirstCategoryList=" + menuFirstCategoryList +
                ", bill=" + bill +
                ", menuTasteTypeList=" + menuTasteTypeList +
                '}';
    }
}
