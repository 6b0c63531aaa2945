/*
 * Built-in user groups, each with a fixed string id and a name from resources. A group can be
 * turned into a StoreUserGroup entity or looked up by its id.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.model.dao.entity.StoreUserGroup;
import com.norrilio.util.ResUtils;

public enum UserGroupEnum {

    ADMIN("10", R.string.user_group_admin),

    WAITER("20", R.string.user_group_waiter),

    CASHIER("30", R.string.user_group_cashier),

    GUIDE("66", R.string.shopping_guide);

    private String id;
    private int nameResId;

    UserGroupEnum(String id, int nameResId) {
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
     * Builds a new StoreUserGroup on every call, filling UserGroupID and the name resolved from
     * resources at that moment.
     */
    public StoreUserGroup getUserGroup() {
        StoreUserGroup r = new StoreUserGroup();
        r.UserGroupID = getId();
        r.UserGroupName = getName();
        return r;
    }

    /**
     * Calls equals on the constant's id, so a null argument returns an empty string; for example,
     * "66" gives GUIDE's name.
     */
    public static String getNameById(String id) {
        for (UserGroupEnum r : values()) {
            if (r.id.equals(id)) {
                return r.getName();
            }
        }
        return "";
    }
}
