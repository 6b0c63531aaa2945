/*
 * Sales total for one menu item, plus an upload state where 1 means not uploaded and 2 means
 * uploaded. A new object holds 0 there, which is neither state.
 */
package com.norrilio.controller.entity;

/**
 * 商品销售信息
 * */
public class MenuSalesUploadVo {
    /**
     * MenuId
     * */
    public String MenuID;
    /**
     * 商品销售总量
     * */
    public double sales;
    /**
     * 数据上传状态 1 没有上传 2 已经上传
     * */
    public int salesUpload;

    @Override
    public String toString() {
        return "MenuSalesUploadVo{" +
                "MenuID='" + MenuID + '\'' +
                ", sales=" + sales +
                ", salesUpload=" + salesUpload +
                '}';
    }
}
