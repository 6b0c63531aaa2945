/*
 * Result subclass that collects a face-pay outcome: face code, amount, raw data, the auth info
 * used, member identifiers and subject fields.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.Result;

public class WxpayfaceResult extends Result {

    public String faceCode;
    public double amount;
    public String rawdata;

    // authinfo
    public WechatFacePayAuthInfo authInfo;

    // member
    public String billId;
    public String mobile;
    public String openId;

    public String subjectID;
    public String outTradeCode;
    public String subjectName;

}
