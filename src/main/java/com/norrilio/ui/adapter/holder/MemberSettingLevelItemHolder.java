/*
 * Keeps the six text views of one member level row in settings: name, level id, level value,
 * minimum recharge, discount rate and auto promotion. Each field is mapped to its layout id by
 * @ViewId.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class MemberSettingLevelItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mLevelIdText)
    public TextView mLevelIdText;

    @ViewId(R.id.mLevelValueText)
    public TextView mLevelValueText;

    @ViewId(R.id.mMinRechargeText)
    public TextView mMinRechargeText;

    @ViewId(R.id.mDiscountRateText)
    public TextView mDiscountRateText;

    @ViewId(R.id.mAutoPromotionText)
    public TextView mAutoPromotionText;


    public MemberSettingLevelItemHolder(View item) {
        super(item);
    }
}
