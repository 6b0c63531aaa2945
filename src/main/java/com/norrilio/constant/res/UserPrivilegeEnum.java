/*
 * Coarse user privilege keys with labels from resources. Most of these ids appear as oldPrivilege
 * values in UserPrivilege2Enum, so renaming one breaks the old-style matching there.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

public enum UserPrivilegeEnum {
    TABLE("table", R.string.user_privilege_table),

    GOODS("goods", R.string.user_privilege_goods),

    BILL("bill", R.string.user_privilege_bill),

    MEMBER("member", R.string.user_privilege_member),

    SETTING("setting", R.string.user_privilege_setting),

    CHECKOUT("checkout", R.string.user_privilege_checkout),

    STOCK("stock", R.string.user_privilege_stock),

    LOOK("look", R.string.user_privilege_look),

    /**
     * There is no lookup by id here, so callers compare getId against a key themselves.
     */
    PROMOTE("promote", R.string.user_privilege_promote);

    private String id;
    private int nameResId;

    UserPrivilegeEnum(String id, int nameResId) {
        this.id = id;
        this.nameResId = nameResId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return ResUtils.getString(nameResId);
    }

}
