/*
 * Plain holder pairing a terminal code and a merchant code and name with their pt-prefixed
 * counterparts.
 */
package com.norrilio.model.http.entity;

public class UploadYunZhuoDeviceVo {

    public String terminalCode;
    public String merchantCode;
    public String merchantName;
    public String ptTerminalCode;
    public String ptMerchantCode;
    public String ptMerchantName;
}
