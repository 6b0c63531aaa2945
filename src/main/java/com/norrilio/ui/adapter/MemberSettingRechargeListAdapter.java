/*
 * Renders recharge rules in the settings table: recharge amount, gift amount (fixed, or a
 * percentage according to giveType), remark or "-", and the levels the rule applies to. Level
 * names are looked up in a list read from MemberLevelCache once, in the constructor. Levels cached
 * after the adapter is built are not shown until a new adapter is created.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.norrilio.R;
import com.norrilio.cache.MemberLevelCache;
import com.norrilio.constant.res.MemberRechargeRuleGiveTypeEnum;
import com.norrilio.constant.res.MemberRechargeRuleLevelTypeEnum;
import com.norrilio.model.dao.entity.StoreMemberLevel;
import com.norrilio.model.dao.entity.StoreMemberRechargeRule;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MemberSettingRechargeItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

/**
 * 会员设置 会员储值规则 记录 adapter
 */
public class MemberSettingRechargeListAdapter extends ArrayAdapter<MemberSettingRechargeItemHolder, StoreMemberRechargeRule> {

    /**
     * Snapshot of the cached member levels, used only by getLevelText.
     */
    private List<StoreMemberLevel> mLevelList;

    public MemberSettingRechargeListAdapter(Context context, List<StoreMemberRechargeRule> dataList) {
        super(context, R.layout.list_item_member_setting_recharge, dataList);
        mLevelList = MemberLevelCache.getMemberLevelList();
    }

    @Override
    public MemberSettingRechargeItemHolder buildHolder(View convertView) {
        return new MemberSettingRechargeItemHolder(convertView);
    }

    @Override
    public void showView(int position, MemberSettingRechargeItemHolder holder, StoreMemberRechargeRule item) {
        holder.setCrossBg(position);

        holder.mRechargeNumText.setText(ParseUtils.decimal2(item.rechargeNum));
        // An empty remark shows "-" so the cell is never blank.
        holder.mRemarkText.setText(CheckUtils.isEmpty(item.remark) ? "-" : item.remark);
        holder.mLevelText.setText(getLevelText(item));
        if (item.giveType == MemberRechargeRuleGiveTypeEnum.FIXED.getId()) {
            holder.mGiveNumberText.setText(ParseUtils.decimal2(item.giveNumber));
        } else {
            // A non-fixed gift is a fraction: 0.1 is multiplied by 100.0 and followed by "%".
            holder.mGiveNumberText.setText(ParseUtils.parseDouble(item.giveNumber * 100.0) + "%");
        }
    }

    /**
     * An ALL level type gives the level_all text. Otherwise the JSON is read as a list of ID
     * strings and the matching cached levels are joined with "、". The result is "-" when the ID
     * list is empty, the cache is empty or nothing matches.
     */
    private String getLevelText(StoreMemberRechargeRule item) {
        if (item.levelType == MemberRechargeRuleLevelTypeEnum.ALL.getId()) {
            return ResUtils.getString(R.string.level_all);
        }

        List<String> idList = JsonUtils.fromType(item.levelIdArrayJson, new TypeToken<List<String>>() {}.getType());
        if (CheckUtils.isEmpty(idList)) {
            return "-";
        }

        if (CheckUtils.isEmpty(mLevelList)) {
            return "-";
        }

        String levelText = "";
        // The names come out in cache order, not in the order of the JSON list.
        for (StoreMemberLevel level : mLevelList) {
            if (idList.contains(level.levelID)) {
                levelText += level.levelName + "、";
            }
        }

        // Drops the trailing separator: "Gold、Silver、" becomes "Gold、Silver".
        return CheckUtils.isEmpty(levelText) ? "-" : levelText.substring(0, levelText.length() - 1);
    }
}
