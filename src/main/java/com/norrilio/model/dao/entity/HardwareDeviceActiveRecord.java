/*
 * Holds one device activation row for table HardwareDeviceActiveRecord, keyed by deviceCode
 * through Id, with every field tagged DField and set directly as a public member. Dates are kept
 * as strings with no format imposed here. activeStoreId is a boxed Integer, so unlike an int it
 * can be null when no store is set.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

@DTable("HardwareDeviceActiveRecord")
public class HardwareDeviceActiveRecord {
    @Id
    @DField
    public String deviceCode;       //设备激活码（MD5值）
    @DField
    public String deviceSn;         //厂商提供的（设备SN码、IP地址）
    @DField
    public String deviceModel;      //厂商型号（生成激活码的关键字段）
    @DField
    public String activeType;       //激活类型
    @DField
    public String activeName;       //激活名称
    @DField
    public String activeTime;       //激活日期
    @DField
    public String factoryTime;      //出厂日期
    @DField
    public Integer activeStoreId;     //激活商户ID

    /**
     * Strings are quoted in the output and activeStoreId is not; nulls print as null.
     */
    @Override
    public String toString() {
        return "HardwareDeviceActiveRecord{" +
                "deviceCode='" + deviceCode + '\'' +
                ", deviceSn='" + deviceSn + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", activeType='" + activeType + '\'' +
                ", activeName='" + activeName + '\'' +
                ", activeTime='" + activeTime + '\'' +
                ", factoryTime='" + factoryTime + '\'' +
                ", activeStoreId=" + activeStoreId +
                '}';
    }
}
