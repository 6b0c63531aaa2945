/*
 * Keeps the recharge number, given number, remark and level text views of one recharge setting
 * row, each mapped to its layout id by @ViewId.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class MemberSettingRechargeItemHolder extends BaseHolder {

    @ViewId(R.id.mRechargeNumText)
    public TextView mRechargeNumText;

    @ViewId(R.id.mGiveNumberText)
    public TextView mGiveNumberText;

    @ViewId(R.id.mRemarkText)
    public TextView mRemarkText;

    @ViewId(R.id.mLevelText)
    public TextView mLevelText;


    public MemberSettingRechargeItemHolder(View item) {
        super(item);
    }
}
