/*
 * Defines the scopes ALL, CATEGORY and GOODS with ids 0 to 2 and label resources; getNameById
 * resolves a stored id to its label.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

public enum PromoteValidGoodsTypeEnum {

    ALL(0, R.string.all),
    CATEGORY(1, R.string.category),
    GOODS(2, R.string.goods);

    private int id;
    private int nameResId;

    PromoteValidGoodsTypeEnum(int id, int nameResId) {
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
     * The first match in declaration order wins; an id outside 0 to 2 returns "".
     */
    public static String getNameById(int id) {
        for (PromoteValidGoodsTypeEnum pvgte : PromoteValidGoodsTypeEnum.values()) {
            if (pvgte.id == id) {
                return pvgte.getName();
            }
        }
        return "";
    }

}
