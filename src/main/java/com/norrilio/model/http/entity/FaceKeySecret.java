/*
 * Holds face payment key pairs: a general secretId and secretKey, a separate Baidu pair, and the
 * faceChannel string that picks one of the channels listed on that field.
 */
package com.norrilio.model.http.entity;

public class FaceKeySecret {

    public String secretId;
    public String secretKey;
    /**
     * 百度人脸识别支付配置
     */
    public String baiduSecretId;
    public String baiduSecretKey;
    /**
     * 通道标识<br/>
     * ialicom: 刷脸支付宝通道，wechatm: 刷脸微信通道，baidum：刷脸百度通道
     */
    public String faceChannel;

    @Override
    public String toString() {
        return "FaceKeySecret{" +
                "secretId='" + secretId + '\'' +
                ", secretKey='" + secretKey + '\'' +
                ", baiduSecretId='" + baiduSecretId + '\'' +
                ", baiduSecretKey='" + baiduSecretKey + '\'' +
                ", faceChannel='" + faceChannel + '\'' +
                '}';
    }
}
