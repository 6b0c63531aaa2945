/*
 * Pairs each package-fee rule with an int id from 0 to 2 and a string resource; getNameById scans
 * values() to turn a stored id into its label.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

public enum PackageFeeRuleEnum {

    FIX(0, R.string.fixed_amount),
    PIECE(1, R.string.piece_calculate),
    MENU(2, R.string.menu_package_fee_menu);

    private int id;
    private int nameResId;

    PackageFeeRuleEnum(int id, int nameResId) {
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
     * Unknown ids, for example 3 or -1, match no constant and return "" instead of null.
     */
    public static String getNameById(int id) {
        for (PackageFeeRuleEnum pfre : PackageFeeRuleEnum.values()) {
            if (pfre.id == id) {
                return pfre.getName();
            }
        }
        return "";
    }

}
