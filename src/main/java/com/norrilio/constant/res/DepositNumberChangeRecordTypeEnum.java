/*
 * Names each kind of deposit count change by an int id, a string resource and a flag for whether
 * the change adds to the count; the static lookups scan values() and stop at the first matching
 * id.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

public enum DepositNumberChangeRecordTypeEnum {

    cancel(-1, R.string.cancel2, false),

    DEPOSIT(0, R.string.deposit, true),

    PICKUP(1, R.string.pickup, false),

    SCRAPPED(2, R.string.scrapped, false),

    TRANSFER(3, R.string.transfer_store, false),

    ;

    private int id;
    private int nameResId;

    private boolean isAdd;

    DepositNumberChangeRecordTypeEnum(int id, int nameResId, boolean isAdd) {
        this.id = id;
        this.nameResId = nameResId;
        this.isAdd = isAdd;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return ResUtils.getString(nameResId);
    }

    public static String getNameById(int id) {
        for (DepositNumberChangeRecordTypeEnum dncrte : values()) {
            if (dncrte.id == id) {
                return dncrte.getName();
            }
        }
        return "";
    }

    /**
     * Only DEPOSIT carries true, so isAdd(0) is true while isAdd(3) and an unknown id such as 7
     * both give false; an unmatched id cannot be told apart from a non-adding kind.
     */
    public static boolean isAdd(int id) {
        for (DepositNumberChangeRecordTypeEnum dncrte : values()) {
            if (dncrte.id == id) {
                return dncrte.isAdd;
            }
        }
        return false;
    }
}
