/*
 * Holds one chosen taste option, with an empty constructor and one that sets both fields.
 */
package com.norrilio.ui.entity;

/**
 * 已选口味：名称和加价，以JSON列表存于 BillItemVo.CookWay
 */
public class MenuTasteItem {

    // 口味名称
    public String name;

    // 口味加价，0 为不加价
    public double price;

    public MenuTasteItem() {
    }

    public MenuTasteItem(String name, double price) {
        this.name = name;
        this.price = price;
    }
}
