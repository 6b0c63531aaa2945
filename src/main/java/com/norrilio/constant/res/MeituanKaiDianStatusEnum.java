/*
 * Maps store-opening status ids to localized labels. getNameById scans the four statuses and
 * returns the label of the one whose string id matches.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;

/**
 * 功能: 美团开店 类型
 */
public enum MeituanKaiDianStatusEnum {
    REJECT("1", R.string.kaidian_status_reject),
    NOT_COOPERATE("2", R.string.kaidian_status_not_cooperate),
    FIRST_TRIAL_PASSED("50", R.string.kaidian_status_first_trial_passed),
    ONLINE("100", R.string.kaidian_status_online);

    private String id;
    private int nameResId;

    MeituanKaiDianStatusEnum(String id, int nameResId) {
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
     * Ids are strings such as "50" for FIRST_TRIAL_PASSED. An id that matches no status, for
     * example "3", yields an empty string rather than null.
     */
    public static String getNameById(String id) {
        for (MeituanKaiDianStatusEnum mkdse : MeituanKaiDianStatusEnum.values()) {
            if (CheckUtils.isEquals(mkdse.id, id)) {
                return mkdse.getName();
            }
        }
        return "";
    }
}
