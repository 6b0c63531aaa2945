/*
 * Pairs a goods category key and name with the sort value that orders it; the constructor sets all
 * three fields.
 */
package com.norrilio.ui.entity;

/**
 * 商品类型排序Item
 */

public class GoodsCategorySortItem {

    // 商品类别键值
    public String key;

    // 商品类别名字
    public String name;

    // 排序
    public int sort;

    public GoodsCategorySortItem(String key, String name, int sort) {
        this.key = key;
        this.name = name;
        this.sort = sort;
    }
}
