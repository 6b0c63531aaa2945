/*
 * Scenes in which a coupon may be used, identified by string keys with localised names.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

/**
 * CouponUseSceneEnum 优惠券使用场景枚举类
 */
public enum CouponUseSceneEnum {

    HOME_SHOW("homeShow", R.string.use_scene_home_show),
    MEMBER_REGISTER("memberRegister", R.string.use_scene_member_register),
    MEMBER_PREPAID("memberPrepaid", R.string.use_scene_member_prepaid),
    CONSUME("consume", R.string.use_scene_consume),
    ;

    private String id;
    private int nameResId;

    CouponUseSceneEnum(String id, int nameResId) {
        this.id = id;
        this.nameResId = nameResId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return ResUtils.getString(nameResId);
    }

    /**
     * Calls equals on each constant's key, so the match is case-sensitive. A null argument matches
     * nothing and returns "", and so does "HomeShow", which differs from "homeShow".
     */
    public static String getNameById(String id) {
        for (CouponUseSceneEnum i : values()) {
            if(i.id.equals(id)) {
                return i.getName();
            }
        }
        return "";
    }
}
