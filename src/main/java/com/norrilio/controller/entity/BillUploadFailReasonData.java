package com.norrilio.controller.entity;

/**
 * 账单上传失败原因数据
 */
public class BillUploadFailReasonData {

    /**
     * 失败原因
     */
    public String uploadFailReson;
    /**
     * 上传失败的订单数量
     */
    public int uploadFailCount;
}
