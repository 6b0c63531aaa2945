/*
 * One size option: its own id, the id of its size category in categoryId, a name and a selected
 * flag.
 */
package com.norrilio.controller.entity;

public class GoodsSizeVo {
    /**
     * 尺码Id
     * */
    public long id;
    /**
     * 尺码分类Id
     * */
    public long categoryId;
    /**
     * 尺码名称
     * */
    public String name;
    /**
     * 是否选中
     * */
    public boolean isSelect;
}
