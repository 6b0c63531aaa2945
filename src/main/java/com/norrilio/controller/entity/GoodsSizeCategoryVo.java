/*
 * One size category, pairing its id and name with the list of GoodsSizeVo entries it contains.
 */
package com.norrilio.controller.entity;

import java.util.List;

public class GoodsSizeCategoryVo {
    /**
     * 尺码分类Id
     * */
    public long id;
    /**
     * 尺码分类名称
     * */
    public String name;
    /**
     * 尺码列表
     * */
    public List<GoodsSizeVo> sizeList;
}
