/*
 * Search conditions for counting cards, each carrying an id, a label, an input hint and the
 * condition key used in a query. parseToItemList supplies the constants to a PopDialog as
 * selectable items. getConditionById then maps a chosen item's id back to its condition key.
 */
package com.norrilio.constant.res;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.ui.dialog.base.PopDialog;
import com.norrilio.util.ResUtils;

import java.util.List;

/**
 * CountingCardConditionEnum 计次卡搜索条件枚举类
 */
public enum CountingCardConditionEnum {
    /**
     * getConditionById returns the condition key, not the constant name: id 1 yields "memberName"
     * and id 2 yields "memberMobile".
     */
    CARD_NO(0, R.string.counting_card_no, R.string.search_counting_card_no_hint, "cardNo"),
    MEMBER_MOBILE(1,  R.string.member_name, R.string.search_member_name_hint,  "memberName"),
    MEMBER_NAME(2,  R.string.member_mobile, R.string.search_member_mobile_hint,  "memberMobile"),
    ;

    private int id;
    private int textResId;
    private int hintResId;
    private String condition;


    CountingCardConditionEnum(int id, int textResId, int hintResId, String condition) {
        this.id = id;
        this.textResId = textResId;
        this.hintResId = hintResId;
        this.condition = condition;
    }

    public int getId() {
        return id;
    }

    public String getTextString() {
        return ResUtils.getString(textResId);
    }

    public String getHintString() {
        return ResUtils.getString(hintResId);
    }

    public String getCondition() {
        return condition;
    }

    /**
     * Unlike the name lookups elsewhere in this package, an unmatched id returns null, so callers
     * must check the result before using the key.
     */
    public static String getConditionById(int id) {
        for (CountingCardConditionEnum i : values()) {
            if (i.id == id) {
                return i.getCondition();
            }
        }
        return null;
    }

    /**
     * Items follow declaration order and are built from the id, the label text and the hint text,
     * so item ids are exactly those getConditionById accepts.
     */
    public static List<PopDialog.Item> parseToItemList() {
        List<PopDialog.Item> items = Lists.newArrayList();
        for (CountingCardConditionEnum i : values()) {
            items.add(new PopDialog.Item(i.getId(), i.getTextString(), i.getHintString()));
        }
        return items;
    }
}
