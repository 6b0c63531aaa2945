/*
 * Camera sources keyed by ids 0 (back), 1 (front) and 2 (USB), each with a localised name fetched
 * when read. getNameById returns an empty string for ids outside that set.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

/**
 * CameraTypeEnum 摄像头枚举类
 */
public enum CameraTypeEnum {

    BACK(0, R.string.back_camera),
    FRONT(1, R.string.front_camera),
    USB(2, R.string.usb_camera),
    ;

    private int id;
    private int nameResId;

    CameraTypeEnum(int id, int nameResId) {
        this.id = id;
        this.nameResId = nameResId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return ResUtils.getString(nameResId);
    }

    public static String getNameById(int id) {
        for (CameraTypeEnum i : values()) {
            if(i.id == id) {
                return i.getName();
            }
        }
        return "";
    }
}
