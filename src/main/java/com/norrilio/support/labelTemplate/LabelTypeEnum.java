/*
 * Lists the label template categories, each with a string id and a Chinese display name.
 * getNameById maps an id back to its name. getLabelTypeByBusinessType picks a category id from the
 * store's business type code read from StoreCache.
 */
package com.norrilio.support.labelTemplate;

import com.norrilio.cache.StoreCache;
import com.norrilio.util.CheckUtils;

/**
 * @描述 标签类型枚举
 **/
public enum LabelTypeEnum {

    COMMON("common", "通用类型"),
    CLOTHING("clothing", "服装类型"),
    FOOD("food", "餐饮类型"),
    FRESH("fresh", "零售类型"),
    RETAIL("retail", "商品规格"),
    LIFE("life", "美学类型"),
    WIN("win", "Windows类型"),
    WEIGHT("weight", "称重类型"),
    PART("part", "分单类型"),
    TAKEOUT("takeout", "外卖类型");

    /**
     * 标识
     */
    private String id;

    /**
     * 名称
     */
    private String name;

    LabelTypeEnum(String id, String name) {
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
     * 通过标识获取名称
     *
     * @param id 标识
     * @return java.lang.String
     */
    public static String getNameById(String id) {
        for (LabelTypeEnum lte : LabelTypeEnum.values()) {
            // The first constant whose id matches according to CheckUtils.isEquals wins, and every
            // id is distinct.
            if (CheckUtils.isEquals(lte.id, id)) return lte.getName();
        }
        // An unknown id gives an empty string, not null.
        return "";
    }

    /**
     * 通过商家类型获取标签类型
     *
     * @return java.lang.String
     */
    public static String getLabelTypeByBusinessType() {
        String labelType;
        // For example, codes 2, 3 and 999 give "food", 11 gives "retail", 100 gives "life", 101
        // gives "clothing", 103 gives "fresh", and any other code, such as 1, falls to "common".
        // WIN, WEIGHT, PART and TAKEOUT are never chosen here.
        switch (StoreCache.getBusinessType()) {
            case 2:
            case 3:
            case 999:
                labelType = FOOD.getId();
                break;
            case 11:
                labelType = RETAIL.getId();
                break;
            case 100:
                labelType = LIFE.getId();
                break;
            case 101:
                labelType = CLOTHING.getId();
                break;
            case 103:
                labelType = FRESH.getId();
                break;
            default:
                labelType = COMMON.getId();
                break;
        }
        return labelType;
    }

}
