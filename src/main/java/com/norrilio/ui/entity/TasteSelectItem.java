/*
 * A selectable taste option with its name, price and selected state; toString prints all three for
 * debugging.
 */
package com.norrilio.ui.entity;

/**
 * 口味选项
 */

public class TasteSelectItem {

    public String name;

    public double price;

    public boolean isSelect;

    public TasteSelectItem(String name, double price, boolean isSelect) {
        this.name = name;
        this.price = price;
        this.isSelect = isSelect;
    }

    @Override
    public String toString() {
        return "TasteSelectItem{" +
                "name='" + name + '\'' +
                ", price=" + price +
                ", isSelect=" + isSelect +
                '}';
    }
}
