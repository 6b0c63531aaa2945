/*
 * Fills member-level settings rows with the level ID, name, minimum recharge to two decimals,
 * discount text from CommUtils, promotion value and an auto-promotion yes/no. Row backgrounds
 * alternate by position. No clicks are wired here.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.dao.entity.StoreMemberLevel;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MemberSettingLevelItemHolder;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;

/**
 * 会员设置 会员等级 列表 Adapter
 */
public class MemberSettingLevelListAdapter extends ArrayAdapter<MemberSettingLevelItemHolder, StoreMemberLevel> {

    public MemberSettingLevelListAdapter(Context context, List<StoreMemberLevel> dataList) {
        super(context, R.layout.list_item_member_setting_level, dataList);
    }

    @Override
    public MemberSettingLevelItemHolder buildHolder(View convertView) {
        return new MemberSettingLevelItemHolder(convertView);
    }

    @Override
    public void showView(int position, MemberSettingLevelItemHolder holder, StoreMemberLevel item) {
        holder.setCrossBg(position);

        // levelID and promotionValue are converted to strings so setText does not treat them as
        // resource IDs.
        holder.mLevelIdText.setText(String.valueOf(item.levelID));
        holder.mNameText.setText(item.levelName);
        holder.mMinRechargeText.setText(ParseUtils.decimal2(item.recharge));
        holder.mDiscountRateText.setText(CommUtils.getDiscountRateText(item.discount));
        holder.mLevelValueText.setText(String.valueOf(item.promotionValue));
        // Only 1 shows "yes"; 0 and any other value show "no". Here the ints passed are string
        // resource IDs.
        holder.mAutoPromotionText.setText(item.isAutomaticPromotion == 1 ? R.string.yes : R.string.no);
    }
}
