/*
 * Describes the fields a member search can run on, each with an id, a label, an input hint and a
 * condition key string. parseToItemList builds one PopDialog item per field and uses the enum id
 * as the item id. getConditionById maps such an id back to its condition key.
 */
package com.norrilio.constant.res;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.ui.dialog.base.PopDialog;
import com.norrilio.util.ResUtils;

import java.util.List;

/**
 * 功能: 会员查询项目
 */

public enum MemberQueryConditionEnum {
    MOBILE(0, R.string.mobile, R.string.search_member_mobile_hint, "mobile"),
    MEMBER_NAME(1, R.string.member_name, R.string.search_member_name_hint, "memberName"),
    CARD_NO(2, R.string.card_id, R.string.hand_input_card, "cardNO");

    private int id;
    private int textResId;
    private int hintResId;
    private String condition;

    MemberQueryConditionEnum(int id, int textResId, int hintResId, String condition) {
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
     * Returns null rather than a default for an id outside 0 to 2.
     */
    public static String getConditionById(int id){
        for(MemberQueryConditionEnum mqce : MemberQueryConditionEnum.values()){
            if(mqce.id == id){
                return mqce.getCondition();
            }
        }
        return null;
    }

    /**
     * Items follow declaration order, so MOBILE comes first with id 0 and CARD_NO last with id 2.
     */
    public static List<PopDialog.Item> parseToItemList(){
        List<PopDialog.Item> list = Lists.newArrayList();
        for(MemberQueryConditionEnum mqce : MemberQueryConditionEnum.values()){
            list.add(new PopDialog.Item(mqce.getId(), mqce.getTextString(), mqce.getHintString()));
        }
        return list;
    }
}
