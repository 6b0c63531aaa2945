/*
 * Plain holder for face-payment authorisation data: app and merchant ids, sub-merchant id, trade
 * number, the authinfo string and its expiresIn value.
 */
package com.norrilio.model.http.entity;

public class WechatFacePayAuthInfo {

    public String appId;
    public String mchId;
    public String subMchId;
    public String outTradeNo;
    public String authinfo;
    /**
     * Primitive int, so an unset value stays 0.
     */
    public int expiresIn;

    @Override
    public String toString() {
        return "WechatFacePayAuthInfo{" +
                "appId='" + appId + '\'' +
                ", mchId='" + mchId + '\'' +
                ", subMchId='" + subMchId + '\'' +
                ", outTradeNo='" + outTradeNo + '\'' +
                ", authinfo='" + authinfo + '\'' +
                ", expiresIn=" + expiresIn +
                '}';
    }
}
