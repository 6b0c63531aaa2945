/*
 * Describes one element placed on a goods tag, ordered among the others by position. A text
 * element uses x, y, fontSize and text, while an image element uses w, h and bitmap. hint, type,
 * key and title are further string labels for the element. All fields are public with no defaults
 * beyond Java's zeros and nulls, so unset coordinates put an element at 0,0.
 */
package com.norrilio.controller.entity;

import android.graphics.Bitmap;

/**
 * 吊牌Item显示内容
 * */
public class GoodsTagModelItemVo {
    /**
     * 标签顺序位置
     * */
    public int position;
    /**
     * 显示提示信息
     * */
    public String hint;
    /**
     * 显示文本类型
     * */
    public String type;
    /**
     * 显示key字段名
     * */
    public String key;
    /**
     * 显示文本x左边位置
     * */
    public float x;
    /**
     * 显示文本y位置
     * */
    public float y;
    /**
     * 文字字号
     * */
    public float fontSize;
    /**
     * 显示内容
     * */
    public String text;
    /**
     * 显示图片宽度
     * */
    public int w;
    /**
     * 显示图片高度
     * */
    public int h;
    /**
     * 显示图片资源
     * */
    public Bitmap bitmap;
    /**
     * 显示字段名称
     * */
    public String title;

    /**
     * Prints the element's fields; bitmap appears as the Bitmap object's own string form, not its
     * pixel content.
     */
    @Override
    public String toString() {
        return "GoodsTagModelItemVo{" +
                "position=" + position +
                ", hint='" + hint + '\'' +
                ", type='" + type + '\'' +
                ", key='" + key + '\'' +
                ", x=" + x +
                ", y=" + y +
                ", fontSize=" + fontSize +
                ", text='" + text + '\'' +
                ", w=" + w +
                ", h=" + h +
                ", bitmap=" + bitmap +
                '}';
    }
}
