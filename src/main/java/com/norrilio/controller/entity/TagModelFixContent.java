/*
 * Holds one label item: its position, key, title, fixed text, hint, visibility and a string list.
 * isShow starts true, so an item counts as shown unless a caller sets it false.
 */
package com.norrilio.controller.entity;

import java.util.List;

public class TagModelFixContent {
    /**
     * Position as an int; nothing here keeps positions unique or ordered.
     */
    public int position;
    // 真实的标签项标识
    public String key;
    // 标签项的名字
    public String title;
    // 固定展示的内容
    public String text;
    // 在标签项内容done的时候才有
    public String hint;
    // 该标签项是否显示
    public boolean isShow = true;

    // 冗余key对应的记录属性，后续根据key更换类型，目前没用上，默认null，只是对齐数据库字段
    public List<String> recordList;

    @Override
    public String toString() {
        return "TagModelFixContent{" +
                "position=" + position +
                ", key='" + key + '\'' +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", hint='" + hint + '\'' +
                ", isShow=" + isShow +
                ", recordList=" + recordList +
                '}';
    }
}
