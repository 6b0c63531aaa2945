/*
 * Lists optional items a printed receipt can carry, each with a string id and a label resource.
 * Selections are passed in as a List of these ids: toIdList builds the full set, getNameById
 * labels one id, and has plus the hasX helpers test whether a given item is in such a list.
 * Because only ids are compared, renaming an id makes has and the helpers stop finding it in lists
 * built with the old value.
 */
package com.norrilio.constant.res;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

public enum PrintCustomContentEnum {

    STORE_PHONE("storePhone", R.string.store_phone),
    STORE_ADDRESS("storeAddress", R.string.store_address),
    STORE_DESC("storeDesc", R.string.introduction),
    STORE_LOGO("storeLogo", R.string.store_logo),
    TICKET_URL("ticketUrl", R.string.store_qr),
    GOODS_TITLE("goodsTitle", R.string.goods_title),
    GOODS_SINGLE("goodsSingle", R.string.goods_single),
    GOODS_MERGE("goodsMerge", R.string.goods_merge),
    /**
     * PRINT_SELLER's id is "print_seller", unlike the camelCase ids above, so list lookups need
     * that exact spelling.
     */
    PRINT_SELLER("print_seller", R.string.print_seller);

    private String id;
    private int nameResId;

    PrintCustomContentEnum(String id, int nameResId) {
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
     * 转ID列表
     * @return
     */
    public static List<String> toIdList() {
        // A new list is built on each call and filled in declaration order, so it holds all nine
        // ids starting with "storePhone" and callers may modify it.
        List<String> list = Lists.newArrayList();
        for (PrintCustomContentEnum pcce : PrintCustomContentEnum.values()) {
            list.add(pcce.getId());
        }
        return list;
    }

    /**
     * 根据ID取名称
     * @return
     */
    public static String getNameById(String id) {
        for (PrintCustomContentEnum pcce : PrintCustomContentEnum.values()) {
            if (CheckUtils.isEquals(pcce.getId(), id)) {
                return pcce.getName();
            }
        }
        return "";
    }

    /**
     * 判断某项内容是否已经被选中
     * @param list
     * @param pcce
     * @return
     */
    public static boolean has(List<String> list, PrintCustomContentEnum pcce) {
        // A list that CheckUtils.isEmpty reports as empty means nothing is selected, so false is
        // returned before contains runs.
        if (CheckUtils.isEmpty(list)) {
            return false;
        }
        return list.contains(pcce.getId());
    }

    /**
     * Same test as has(list, STORE_ADDRESS); the three helpers below follow this pattern for their
     * own constant.
     */
    public static boolean hasStoreAddress(List<String> list) {
        if (CheckUtils.isEmpty(list)) {
            return false;
        }
        return list.contains(PrintCustomContentEnum.STORE_ADDRESS.getId());
    }

    public static boolean hasStorePhone(List<String> list) {
        if (CheckUtils.isEmpty(list)) {
            return false;
        }
        return list.contains(PrintCustomContentEnum.STORE_PHONE.getId());
    }

    public static boolean hasStoreDesc(List<String> list) {
        if (CheckUtils.isEmpty(list)) {
            return false;
        }
        return list.contains(PrintCustomContentEnum.STORE_DESC.getId());
    }

    public static boolean hasTicketUrl(List<String> list) {
        if (CheckUtils.isEmpty(list)) {
            return false;
        }
        return list.contains(PrintCustomContentEnum.TICKET_URL.getId());
    }

}
