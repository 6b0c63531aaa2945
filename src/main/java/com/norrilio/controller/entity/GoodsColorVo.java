/*
 * Color option for goods: a numeric id, a display name and a selected flag.
 */
package com.norrilio.controller.entity;

public class GoodsColorVo {
    /**
     * 颜色分类Id
     * */
    public long id;
    /**
     * 颜色名称
     * */
    public String name;
    /**
     * 是否选中
     * */
    public boolean isSelect;
}
