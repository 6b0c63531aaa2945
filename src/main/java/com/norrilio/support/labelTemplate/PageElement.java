/*
 * Describes one drawable object on a label page: its kind, its bound data field, position, size,
 * rotation, font and barcode styles, and an optional list of nested elements. @Mapping annotations
 * pair some fields with key strings such as "fontsize", "class" or "code-type" that differ from
 * the field names. The getShow* methods turn the stored box into the box an element actually
 * covers after a quarter turn. getSrcValue latches value as the original the first time it is read
 * while srcValue is empty.
 */
package com.norrilio.support.labelTemplate;

import com.norrilio.util.CheckUtils;
import com.norrilio.util.UnitUtils;
import com.norrilio.util.annotation.Mapping;

import java.io.Serializable;
import java.util.List;

/**
 * @描述 页面元素
 **/
public class PageElement implements Serializable {

    /**
     * 字体
     */
    @Mapping("fontfamily")
    public String fontFamily = "微软雅黑";

    /**
     * 字体大小
     */
    @Mapping("fontsize")
    public float fontSize;

    /**
     * 字体加粗
     */
    @Mapping("fontbold")
    public boolean fontBold;

    /**
     * 文字删除线
     */
    @Mapping("fontstrikeout")
    public boolean fontStrikeout;

    /**
     * 文字下划线
     */
    @Mapping("fontunderline")
    public boolean fontUnderline;

    /**
     * 字体倾斜
     */
    @Mapping("fontitalic")
    public boolean fontItalic;

    /**
     * 对齐
     */
    public String align = "left";

    /**
     * 黑显
     */
    @Mapping("black-r")
    public boolean blackR;

    /**
     * 镜像
     */
    public boolean mirror;

    /**
     * 条码类型
     */
    @Mapping("code-type")
    public String codeType;

    /**
     * 条码文字位置
     * none-没有条码，top-条码顶部、bottom-条码底部
     */
    @Mapping("text-at")
    public String textAt;

    /**
     * 画笔粗细
     */
    public float pen;

    /**
     * 是否填充
     */
    public boolean fill;

    /**
     * 组合类型
     */
    public int group;

    /**
     * 对象id
     */
    public int id;

    /**
     * 名称
     */
    public String name;

    /**
     * 对象类型
     */
    @Mapping("type")
    public String keyType;

    /**
     * 绑定的字段
     */
    @Mapping("class")
    public String keyClass;

    /**
     * X坐标
     */
    public float x;

    /**
     * Y坐标
     */
    public float y;

    /**
     * 宽度
     */
    public float w;

    /**
     * 高度
     */
    public float h;

    /**
     * 角度
     */
    public float rotate;

    /**
     * 显示值
     */
    public String value;

    /**
     * 对象集合
     */
    public List<PageElement> elementList;

    /**
     * 所处位置
     */
    public int position;

    /**
     * 判断是否显于标签上
     */
    public boolean isShow = true;

    /**
     * 原始值
     */
    public String srcValue;

    public String getSrcValue() {
        // After the first copy, later changes to value leave the returned original untouched. If
        // value is itself empty, srcValue stays empty and is copied again on the next call.
        if (CheckUtils.isEmpty(srcValue)) {
            srcValue = value;
        }
        return srcValue;
    }

    /**
     * 获取对象显示的X坐标（处理旋转角度）
     *
     * @return float
     */
    public float getShowX() {
        // Only exactly 90 and 270 count as quarter turns. The stored box is kept for 180 and for
        // any other angle, such as 45 or -90.
        if (rotate != 90 && rotate != 270) {
            return x;
        } else {
            // The box turns about its centre, so the left edge moves by (w - h) / 2. For x = 10, w
            // = 40 and h = 20 this gives 10 + (20 - 10) = 20, passed through UnitUtils.decimal2.
            return (float) UnitUtils.decimal2(x + (w / 2 - h / 2));
        }
    }

    /**
     * 获取对象显示的Y坐标（处理旋转角度）
     *
     * @return float
     */
    public float getShowY() {
        if (rotate != 90 && rotate != 270) {
            return y;
        } else {
            // This is the counterpart of getShowX. For y = 5, w = 40 and h = 20 it gives 5 - 10 =
            // -5, so a wide element turned upright reaches above its stored y while keeping the
            // same centre.
            return (float) UnitUtils.decimal2(y - (w / 2 - h / 2));
        }
    }

    /**
     * 获取对象显示的宽度（处理旋转角度）
     *
     * @return float
     */
    public float getShowW() {
        // Width and height swap for a quarter turn, which matches the offsets in getShowX and
        // getShowY so the shown box keeps the stored centre.
        if (rotate != 90 && rotate != 270) {
            return w;
        } else {
            return h;
        }
    }

    /**
     * 获取对象显示的高度（处理旋转角度）
     *
     * @return float
     */
    public float getShowH() {
        if (rotate != 90 && rotate != 270) {
            return h;
        } else {
            return w;
        }
    }

    @Override
    public String toString() {
        // Nested elementList entries are printed recursively through their own toString.
        return "PageElement{" +
                "name='" + name + '\'' +
                ", keyType='" + keyType + '\'' +
                ", keyClass='" + keyClass + '\'' +
                ", x=" + x +
                ", y=" + y +
                ", w=" + w +
                ", h=" + h +
                ", rotate=" + rotate +
                ", value='" + value + '\'' +
                ", fontFamily='" + fontFamily + '\'' +
                ", fontSize=" + fontSize +
                ", fontBold=" + fontBold +
                ", fontStrikeout=" + fontStrikeout +
                ", fontUnderline=" + fontUnderline +
                ", fontItalic=" + fontItalic +
                ", align='" + align + '\'' +
                ", blackR=" + blackR +
                ", mirror=" + mirror +
                ", codeType='" + codeType + '\'' +
                ", textAt='" + textAt + '\'' +
                ", pen=" + pen +
                ", fill=" + fill +
                ", group=" + group +
                ", id=" + id +
                ", elementList=" + elementList +
                ", position=" + position +
                ", isShow=" + isShow +
                ", srcValue='" + srcValue + '\'' +
                '}';
    }

}
