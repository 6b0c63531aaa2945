/*
 * Lists dish sort modes with the integer ids stored for them and their localized names.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

/**
 * 功能: 菜品排序类型
 */

public enum MenuSortTypeEnum {

    /** 0 添加升序 1销量降序 2：售价降序 3售价升序 4最新添加 */
    ADD_ASC(0, R.string.menu_sort_add_asc),
    /**
     * Ids do not follow declaration order: ADD_DESC has ordinal 1 but id 4, so lookups must match
     * on the id, not on ordinal().
     */
    ADD_DESC(4, R.string.menu_sort_add_desc),
    SALES_DESC(1, R.string.menu_sort_sales_desc),
    PRICE_DESC(2, R.string.menu_sort_price_desc),
    PRICE_ASC(3, R.string.menu_sort_price_asc),
    NAME_ASC(5, R.string.menu_sort_name_asc),
    HAND(6, R.string.menu_sort_hand);

    private int id;
    private int nameResId;

    MenuSortTypeEnum(int id, int nameResId) {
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
     * An unknown id, for example 7, falls back to ADD_ASC rather than null.
     */
    public static MenuSortTypeEnum getMenuSortTypeEnum(int id){
        for(MenuSortTypeEnum mste : MenuSortTypeEnum.values()){
            if(mste.getId() == id){
                return mste;
            }
        }
        return ADD_ASC;
    }
}
