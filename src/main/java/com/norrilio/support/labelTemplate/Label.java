/*
 * Holds one parsed label template: a version that defaults to "1.0", a preview string and the
 * single Page that carries the size and drawn elements, with XML_TAG naming its root XML node.
 */
package com.norrilio.support.labelTemplate;

import java.io.Serializable;

/**
 * @描述 标签对象
 **/
public class Label implements Serializable {

    /**
     * XML根节点名称
     */
    public static final String XML_TAG = "label";

    /**
     * 版本号
     */
    public String version = "1.0";

    /**
     * 预览图
     */
    public String preview;

    /**
     * 页面对象
     */
    public Page page;

    @Override
    public String toString() {
        return "Label{" +
                "version='" + version + '\'' +
                ", preview='" + preview + '\'' +
                ", page=" + page +
                '}';
    }

}
