/*
 * Camera orientation settings stored as ids 0 to 2, each with a localised name. getNameById
 * returns the name of the matching constant, so 2 gives the INVERT label, and returns an empty
 * string for any other id.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

/**
 * CameraFaceOrientationEnum 摄像头方向设置
 */
public enum CameraFaceOrientationEnum {

    PORTRAIT(0, R.string.portrait),
    HORIZONTAL(1, R.string.horizontal),
    INVERT(2, R.string.invert),
    ;

    private int id;
    private int nameResId;

    CameraFaceOrientationEnum(int id, int nameResId) {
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
        for (CameraFaceOrientationEnum i : values()) {
            if(i.id == id) {
                return i.getName();
            }
        }
        return "";
    }
}
