/*
 * Describes weight units by string id, numeric index and kgUnit, the count of that unit in one
 * kilogram (KG 1, G 1000, LB 2.2046226). Lookups go by id or index; getById and getByIndex fall
 * back to KG, while the name lookups return "" on no match.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;

/**
 * 重量单位枚举
 */

public enum WeightUnitEnum {

    KG("kg", 0, 1, R.string.weight_unit_kg),
    SJ("sj", 1, 2, R.string.weight_unit_sj, R.string.weight_unit_j),
    G("g", 2, 1000, R.string.weight_unit_g),
    SL("sl", 3, 20, R.string.weight_unit_sl, R.string.weight_unit_l),
    /**
     * Fractional factors are written as double divisions so they keep full precision instead of a
     * rounded literal.
     */
    TJ("tj", 4, 5d / 3, R.string.weight_unit_tj, R.string.weight_unit_j),
    TL("tl", 5, 80d / 3, R.string.weight_unit_tl, R.string.weight_unit_l),
    GJ("gj", 6, 200d / 121, R.string.weight_unit_gj, R.string.weight_unit_j),
    GL("gl", 7, 3200d / 121, R.string.weight_unit_gl, R.string.weight_unit_l),
    LB("lb", 8, 2.2046226, R.string.weight_unit_lb),
    OZ("oz", 9, 35.2739619, R.string.weight_unit_oz);

    private String id;
    private int index;
    private double kgUnit;
    private int nameResId;
    /**
     * Left 0 by the four-argument constructor; units sharing a short display name point to the
     * same resource here.
     */
    private int displayNameResId;


    WeightUnitEnum(String id, int index, double kgUnit, int nameResId) {
        this.id = id;
        this.index = index;
        this.kgUnit = kgUnit;
        this.nameResId = nameResId;
    }

    WeightUnitEnum(String id, int index, double kgUnit, int nameResId, int displayNameResId) {
        this.id = id;
        this.index = index;
        this.kgUnit = kgUnit;
        this.nameResId = nameResId;
        this.displayNameResId = displayNameResId;
    }


    public String getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public double getKgUnit() {
        return kgUnit;
    }

    public String getName() {
        return ResUtils.getString(nameResId);
    }

    /**
     * Uses the short display name when one was given, else the full name; for KG, with no display
     * id, both methods return the same text.
     */
    public String getDisplayName() {
        return ResUtils.getString(displayNameResId > 0 ? displayNameResId : nameResId);
    }

    /**
     * 根据id获取重量单位枚举
     *
     * @param id id
     * @return 枚举
     */
    public static WeightUnitEnum getById(String id) {
        for (WeightUnitEnum t : values()) {
            // Compared with CheckUtils.isEqualsToLower rather than plain equality; no match
            // returns KG.
            if (CheckUtils.isEqualsToLower(t.id, id)) {
                return t;
            }
        }
        return KG;
    }

    /**
     * 根据index获取重量单位枚举
     *
     * @param index 索引下标
     * @return 枚举
     */
    public static WeightUnitEnum getByIndex(int index) {
        // Matches the index field, which follows declaration order 0 to 9; no match returns KG.
        for (WeightUnitEnum t : values()) {
            if (t.index == index) {
                return t;
            }
        }
        return KG;
    }

    /**
     * 根据id获取名称
     *
     * @param id id
     * @return 字符串
     */
    public static String getNameById(String id) {
        for (WeightUnitEnum t : values()) {
            if (CheckUtils.isEqualsToLower(t.id, id)) {
                return t.getName();
            }
        }
        return "";
    }

    /**
     * 根据index获取名称
     *
     * @param index 索引下标
     * @return 字符串
     */
    public static String getNameByIndex(int index) {
        for (WeightUnitEnum t : values()) {
            if (t.index == index) {
                return t.getName();
            }
        }
        return "";
    }

    /**
     * 根据id获取显示名称
     *
     * @param id id
     * @return 字符串
     */
    public static String getDisplayNameById(String id) {
        for (WeightUnitEnum t : values()) {
            if (CheckUtils.isEqualsToLower(t.id, id)) {
                return t.getDisplayName();
            }
        }
        return "";
    }

}
