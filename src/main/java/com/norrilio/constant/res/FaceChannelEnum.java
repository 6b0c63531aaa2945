/*
 * The face recognition channels, each with the string value that gets stored and a description for
 * display.
 */
package com.norrilio.constant.res;

/**
 * FaceChannelEnum 人脸识别渠道枚举类(FaceKeySecret.faceChannel)
 */
public enum FaceChannelEnum {

    TENCENT("tencent", "腾讯云"),
    BAIDU("baidu", "百度"),
    ;

    private String value;
    private String desc;

    FaceChannelEnum(String value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public String getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }
}
