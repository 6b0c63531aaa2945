/*
 * Describes one label page: its width, height and corner radius, and the top-level PageElement
 * list drawn on it. XML_TAG names its XML node.
 */
package com.norrilio.support.labelTemplate;

import java.io.Serializable;
import java.util.List;

/**
 * @描述 页面对象
 **/
public class Page implements Serializable {

    /**
     * XML根节点名称
     */
    public static final String XML_TAG = "page";

    /**
     * 页面宽度
     */
    public float w;

    /**
     * 页面高度
     */
    public float h;

    /**
     * 圆角
     */
    public float corner;

    /**
     * 页面对象集合
     */
    public List<PageElement> elementList;

    @Override
    public String toString() {
        // Nested elements are printed through PageElement.toString.
        return "Page{" +
                "w=" + w +
                ", h=" + h +
                ", corner=" + corner +
                ", elementList=" + elementList +
                '}';
    }

}
