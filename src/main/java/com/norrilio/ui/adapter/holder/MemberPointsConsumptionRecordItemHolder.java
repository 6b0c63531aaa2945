/*
 * Holds the text views of one points consumption record row: bill code, user, member, points,
 * exchange type, goods number, exchange number and time. Fields are bound by their @ViewId
 * resources when BaseHolder's constructor runs. Callers fill every view.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

/**
 *
 * android api用于动态更新ListView中item中的数据
 */
public class MemberPointsConsumptionRecordItemHolder extends BaseHolder {
    @ViewId(R.id.mBillCodeText)
    public TextView mBillCodeText;
    @ViewId(R.id.mUserText)
    public TextView mUserText;
    @ViewId(R.id.mMemberText)
    public TextView mMemberText;
    @ViewId(R.id.mPointsText)
    public TextView mPointsText;
    @ViewId(R.id.mExchangeTypeText)
    public TextView mExchangeTypeText;
    @ViewId(R.id.mGoodsNumberText)
    public TextView mGoodsNumberText;
    @ViewId(R.id.mExchangeNumberText)
    public TextView mExchangeNumberText;
    @ViewId(R.id.mTimeText)
    public TextView mTimeText;


    public MemberPointsConsumptionRecordItemHolder(View convertView) {
        super(convertView);
    }
}
