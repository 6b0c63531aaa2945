/*
 * Binds each member prepaid record to a row with its time, phone, name, capital, cash gift,
 * balance afterwards and payment mode name. The three money columns are formatted with decimal2.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.http.entity.MemberPrepaidRecord;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MainFinancePrepaidItemHolder;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class MainFinancePrepaidListAdapter extends ArrayAdapter<MainFinancePrepaidItemHolder, MemberPrepaidRecord> {

    public MainFinancePrepaidListAdapter(Context context, List<MemberPrepaidRecord> list) {
        super(context, R.layout.list_item_main_finance_prepaid, list);
    }

    @Override
    public MainFinancePrepaidItemHolder buildHolder(View convertView) {
        return new MainFinancePrepaidItemHolder(convertView);
    }

    @Override
    public void showView(int position, MainFinancePrepaidItemHolder holder, MemberPrepaidRecord item) {
        holder.setCrossBg(position);
        // The time is shown without seconds.
        holder.mTimeText.setText(TimeUtils.getDateTimeNoSec(item.createTime));
        holder.mPhoneText.setText(item.prepaidPhone);
        holder.mNameText.setText(item.prepaidName);
        // Capital and gift are shown as separate columns; the balance column shows balanceAfter as
        // stored rather than a sum worked out here.
        holder.mCapitalText.setText(ParseUtils.decimal2(item.capital));
        holder.mCapitalGiftText.setText(ParseUtils.decimal2(item.cashGift));
        holder.mBalanceText.setText(ParseUtils.decimal2(item.balanceAfter));
        holder.mPaymentText.setText(item.paymentModeName);
    }
}
