/*
 * One tag print template: the printer to use, a name and type, paper width and height, the number
 * of copies and the ordered list of tag elements.
 */
package com.norrilio.controller.entity;

import java.util.List;

public class GoodsTagModelVo {
    /**
     * 对应打印机设置
     * */
    public PrinterVo printer;

    /**
     * 模板名称
     * */
    public String modelName;
    /**
     * 模板类型
     * */
    public String modelType;

    /**
     * 纸宽、纸高
     * */
    public int paperWidth,
                paperHeight;

    /**
     * 打印份数
     * */
    public int printNumber;
    /**
     * 标签名称集合
     * */
    public List<GoodsTagModelItemVo> itemList;

}
