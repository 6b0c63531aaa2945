/*
 * Holds one store SMS notification setting as public fields with no logic; toString prints all
 * seven fields.
 */
package com.norrilio.model.http.entity;

public class StoreSmsNotifyConfig {
    public int storeId;          // 商铺ID
    public String smsType;        // 短信类型
    /**
     * This is an int rather than a boolean, so any integer is accepted.
     */
    public int enable;           // 是否启用
    public String title;      // 短信说明
    public String smsTemplate; // 短信模板
    public String remark;   // 备注
    public String lang; // 短信语言

    @Override
    public String toString() {
        return "StoreSmsNotifyConfig{" +
                "storeId=" + storeId +
                ", smsType='" + smsType + '\'' +
                ", enable=" + enable +
                ", title='" + title + '\'' +
                ", smsTemplate='" + smsTemplate + '\'' +
                ", remark='" + remark + '\'' +
                ", lang='" + lang + '\'' +
                '}';
    }
}
