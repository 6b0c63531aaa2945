/*
 * Maps day numbers 1 to 7 to localised day names and builds the summary text for a set of selected
 * days.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

/**
 * 星期枚举
 */

public enum WeekEnum {

    Monday(1, R.string.week_1), Tuesday(2, R.string.week_2), Wednesday(3, R.string.week_3), Thursday(4, R.string.week_4), Friday(5, R.string.week_5), Saturday(6, R.string.week_6), Sunday(7, R.string.week_7);


    private int id;
    private int nameResId;


    WeekEnum(int id, int nameResId) {
        this.id = id;
        this.nameResId = nameResId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return ResUtils.getString(nameResId);
    }

    /**
     * Matches on the explicit id, not the ordinal, so Monday is 1, not 0; an unknown id gives "".
     */
    public static String getNameById(int id) {
        for (WeekEnum week : values()) {
            if (week.id == id) {
                return week.getName();
            }
        }
        return "";
    }

    /**
     * 获取选中星期字符串
     * @param selectIndexArray 已选中星期标签集合
     * @return 字符串
     */
    public static String getWeekArrayString(List<Integer> selectIndexArray) {
        // A null or empty list returns "" before the prefix is read.
        if(CheckUtils.isEmpty(selectIndexArray)) {
            return "";
        }
        String content = ResUtils.getString( R.string.week_prefix);
        for (int i : selectIndexArray) {
            // Example: [1, 3] builds prefix + Monday name + "、" + Wednesday name + "、"; an unknown
            // id adds just "、".
            content += getNameById(i) + "、";
        }
        // Drops the single trailing "、" left by the loop.
        content = content.substring(0, content.length() - 1);
        return content;
    }

}
