/*
 * Lists the chain-store privilege switches. Each pairs the string key that identifies it with a
 * string resource for its label, which ResUtils resolves on every getName call.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

public enum  StoreChainPrivilegeEnum {
    MENU_SALES("menuSales", R.string.price2),
    MENU_COST_PRICE("menuCostPrice", R.string.cost_price),
    MENU_MEMBER_PRICE("menuMemberPrice", R.string.member_price),
    MENU_COMMISSION("menuCommission", R.string.sales_commission),
    MENU_SYNC("menuSync", R.string.menu_sync),
    MEMBER_CHAIN("memberChain", R.string.support_member_roam),
    STOCK_MENU_MOVE("stockMenuMove", R.string.support_goods_allocate),
    LOCAL_MENU_MOVE("localMenuMove", R.string.support_local_goods_allocate),
    MAIN_STORE_MEMBER("mainStoreMember", R.string.use_main_store_member),
    ONLY_LOOK_MY_MEMBER("onlyLookMyMember", R.string.only_look_my_member),
    ONLY_LOOK_MY_COUNTING_CARD("onlyLookMyCountingCard", R.string.only_look_my_counting_card);

    private String id;
    private int nameResId;

    StoreChainPrivilegeEnum(String id, int nameResId) {
        this.id = id;
        this.nameResId = nameResId;
    }

    /**
     * No lookup by key is provided here, so a caller mapping a key back to a constant has to scan
     * values() and compare getId itself.
     */
    public String getId() {
        return id;
    }

    public String getName() {
        return ResUtils.getString(nameResId);
    }
}
