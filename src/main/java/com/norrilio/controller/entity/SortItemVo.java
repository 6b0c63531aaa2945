package com.norrilio.controller.entity;

/**
 * des: 云菜单 侧导航栏的 item
 */
public class SortItemVo {
    // 名字（区分）
    public String key;
    // 权重（做排序用的）
    public int sort;
}
