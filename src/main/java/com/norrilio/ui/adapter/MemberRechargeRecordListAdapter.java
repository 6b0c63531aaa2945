/*
 * Fills each member recharge record row with the creation time, principal, cash gift and balance
 * after recharge, the payment mode name and the operator. Row backgrounds alternate by position.
 * No clicks are wired here.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.http.entity.MemberPrepaidRecord;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MemberRechargeRecordItemHolder;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

/**
 * 会员充值记录 adapter
 */
public class MemberRechargeRecordListAdapter extends ArrayAdapter<MemberRechargeRecordItemHolder, MemberPrepaidRecord> {

    public MemberRechargeRecordListAdapter(Context context, List<MemberPrepaidRecord> dataList) {
        super(context, R.layout.list_item_member_recharge_record, dataList);
    }

    @Override
    public MemberRechargeRecordItemHolder buildHolder(View convertView) {
        return new MemberRechargeRecordItemHolder(convertView);
    }

    @Override
    public void showView(int position, MemberRechargeRecordItemHolder holder, MemberPrepaidRecord item) {
        holder.setCrossBg(position);
        // The time is formatted by TimeUtils.getNoYearSec instead of being shown raw.
        holder.mTimeText.setText(TimeUtils.getNoYearSec(item.createTime));
        // All three money columns use the same two-decimal formatting so the values line up.
        holder.mCapitalText.setText(ParseUtils.decimal2(item.capital));
        holder.mCapitalGiftText.setText(ParseUtils.decimal2(item.cashGift));
        holder.mBalanceText.setText(ParseUtils.decimal2(item.balanceAfter));
        holder.mPaymentText.setText(item.paymentModeName);
        holder.mOperatorText.setText(item.operator);
    }
}
