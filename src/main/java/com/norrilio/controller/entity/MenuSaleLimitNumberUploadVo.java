/*
 * Sale limit total for one menu item, with a limit switch and an upload state where 1 means not
 * uploaded and 2 means uploaded. A new object holds 0 there, which is neither state.
 */
package com.norrilio.controller.entity;

/**
 * 报售数量信息
 * */
public class MenuSaleLimitNumberUploadVo {
    /**
     * MenuId
     * */
    public String MenuID;
    /**
     * 商品报售数量总量
     * */
    public double saleLimitNumber;
    /**
     * saleLimitSwitch
     * */
    public int saleLimitSwitch;
    /**
     * 数据上传状态 1 没有上传 2 已经上传
     * */
    public int saleLimitUpload;

    @Override
    public String toString() {
        return "MenuSaleLimitNumberUploadVo{" +
                "MenuID='" + MenuID + '\'' +
                ", saleLimitSwitch=" + saleLimitSwitch +
                ", saleLimitNumber=" + saleLimitNumber +
                ", saleLimitUpload=" + saleLimitUpload +
                '}';
    }
}
