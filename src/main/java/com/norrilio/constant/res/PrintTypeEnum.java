/*
 * Enumerates the kinds of ticket the app can print, each with a string id and a label resource.
 * toIdList produces every id in declaration order, and getNameById maps one id back to its label,
 * returning "" when none matches. If two constants ever shared an id, getNameById would always
 * return the first one declared.
 */
package com.norrilio.constant.res;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

public enum PrintTypeEnum {

    /**
     * Ids mix camelCase and single lowercase words; lists and comparisons must use these exact
     * strings.
     */
    PASS_BILL("passBill", R.string.print_type_pass_bill),
    PART_BILL("partBill", R.string.print_type_part_bill),
    TOTAL_BILL("totalBill", R.string.total_bill),
    SEND_BILL("sendBill", R.string.print_type_send_bill),
    PAY_BILL("payBill", R.string.print_type_pay_bill),
    CHECKOUT("checkout", R.string.print_type_checkout),
    SHIFT("shift", R.string.print_type_shift),
    RECHARGE("recharge", R.string.print_type_recharge),
    HURRY_BILL("hurryBill", R.string.print_type_hurryBill),
    CHANGE_TABLE_BILL("changeTableBill", R.string.print_type_change_table_bill),
    FRONT_TAKEOUT("frontTakeout", R.string.print_type_front_takeout),
    PASS_TAKEOUT("passTakeout", R.string.print_type_pass_takeout),
    PART_TAKEOUT("partTakeout", R.string.print_type_part_takeout),
    /**
     * TOTAL_BILL and the constants from EXCHANGE on use general string resources rather than
     * print_type_ ones, so their labels follow whatever those strings say.
     */
    EXCHANGE("exchange", R.string.exchange),
    COUNTING_CARD_SELL("countingCardSell", R.string.counting_card_sell),
    REPAYMENT("repayment", R.string.on_account_repayment),
    PICKUP("pickup", R.string.pickup_ticket),
    DEPOSIT("deposit", R.string.deposit_ticket);

    private String id;
    private int nameResId;

    PrintTypeEnum(String id, int nameResId) {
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
        // A new mutable list on each call, eighteen ids long, with "passBill" first.
        List<String> list = Lists.newArrayList();
        for (PrintTypeEnum pte : PrintTypeEnum.values()) {
            list.add(pte.getId());
        }
        return list;
    }

    /**
     * 根据ID取名称
     * @return
     */
    public static String getNameById(String id) {
        for (PrintTypeEnum pte : PrintTypeEnum.values()) {
            if (CheckUtils.isEquals(pte.getId(), id)) {
                return pte.getName();
            }
        }
        return "";
    }

}
