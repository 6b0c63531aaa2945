/*
 * Fills one row of an on-account change history from a stored record, with alternating row
 * backgrounds by position. It shows the time without seconds, the bill ID, the amount, the
 * pay-back amount, the creator and a remark. The bill ID is registered as a tappable child.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.dao.entity.StoreAccountAmountChangeRecord;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.OnAccountAmountChangeRecordItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class OnAccountAmountChangeRecordListAdapter extends ArrayAdapter<OnAccountAmountChangeRecordItemHolder, StoreAccountAmountChangeRecord> {

    public OnAccountAmountChangeRecordListAdapter(Context context, List<StoreAccountAmountChangeRecord> objects) {
        super(context, R.layout.list_item_on_account_amount_change_record, objects);
    }

    @Override
    public OnAccountAmountChangeRecordItemHolder buildHolder(View convertView) {
        return new OnAccountAmountChangeRecordItemHolder(convertView);
    }

    @Override
    public void showView(int position, OnAccountAmountChangeRecordItemHolder viewHolder, StoreAccountAmountChangeRecord mData) {
        viewHolder.setCrossBg(position);
        // The type text is cleared on every bind, so a reused row never keeps text from an earlier
        // record.
        viewHolder.mTypeText.setText("");
        viewHolder.mTimeText.setText(TimeUtils.getDateTimeNoSec(mData.CreateTime));
        viewHolder.mBillIDText.setText(mData.BillID);
        viewHolder.mAmountText.setText(ParseUtils.decimal2(mData.amount2));
        viewHolder.mPayBackAmountText.setText(ParseUtils.decimal2(mData.payBackAmount));
        // A missing creator shows as blank, while a missing remark shows "-".
        viewHolder.mUserText.setText(CheckUtils.isEmpty(mData.CreatePerson) ? "" : mData.CreatePerson);
        viewHolder.mRemarkText.setText(CheckUtils.isEmpty(mData.Remark) ? "-" : mData.Remark);
        // Code 0 marks a tap on the bill ID for this position, the only tappable child in the row.
        setChildClick(viewHolder.mBillIDText, position, 0);
    }
}
