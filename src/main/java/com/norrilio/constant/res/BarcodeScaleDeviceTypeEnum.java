/*
 * Lists the barcode scale models, each with a stored id and a display name, and maps a stored id
 * back to that name.
 */
package com.norrilio.constant.res;

import com.norrilio.util.CheckUtils;

/**
 * BarcodeScaleDeviceTypeEnum 条码秤设备型号枚举类
 */
public enum BarcodeScaleDeviceTypeEnum {

    /**
     * 名称为设备型号，各语言相同
     */
    TM_F("TM_F", "TM-F"),
    TM_A("TM_A", "TM-A"),
    ;

    private String id;
    private String name;

    BarcodeScaleDeviceTypeEnum(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * 未知的 id 返回空字符串
     */
    public static String getNameById(String id) {
        // Scans the constants in declaration order, comparing ids with CheckUtils.isEquals, so
        // "TM_A" gives "TM-A".
        for (BarcodeScaleDeviceTypeEnum i : values()) {
            if (CheckUtils.isEquals(i.id, id)) {
                return i.getName();
            }
        }
        return "";
    }
}
