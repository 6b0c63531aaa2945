/*
 * Defines five fixed value-added service categories, each holding a numeric id, a string resource
 * for its display name, and an index; in every shown constant the index equals the id.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

public enum ValueAddedServiceCategoryEnum {
    SPREE(0, R.string.spree_1688, 0),
    MEMBER_SERVICE(1, R.string.member_service, 1),
    ENHANCED(2, R.string.enhanced, 2),
    MANAGE_HELPER(3, R.string.manage_helper, 3),
    CASHIER_HELPER(4, R.string.cashier_helper, 4);

    private int id;
    private int nameResId;
    private int index;

    ValueAddedServiceCategoryEnum(int id, int nameResId, int index) {
        this.id = id;
        this.nameResId = nameResId;
        this.index = index;
    }

    public int getId() {
        return id;
    }

    /**
     * Looks up the text through ResUtils on every call instead of storing the string.
     */
    public String getNameText() {
        return ResUtils.getString(nameResId);
    }

    public int getIndex() {
        return index;
    }
}
