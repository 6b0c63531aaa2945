/*
 * Fills one row of an on-account repayment history. It shows the time without seconds, the bill
 * ID, the amount, the creator, the remark and the payment subject, and any missing text field
 * falls back to "-".
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.http.entity.AccountRepaymentRecord;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.OnAccountRepaymentRecordItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class OnAccountRepaymentRecordListAdapter extends ArrayAdapter<OnAccountRepaymentRecordItemHolder, AccountRepaymentRecord> {

    public OnAccountRepaymentRecordListAdapter(Context context, List<AccountRepaymentRecord> objects) {
        super(context, R.layout.list_item_on_account_repayment_record, objects);
    }

    @Override
    public OnAccountRepaymentRecordItemHolder buildHolder(View convertView) {
        return new OnAccountRepaymentRecordItemHolder(convertView);
    }

    @Override
    public void showView(int position, OnAccountRepaymentRecordItemHolder viewHolder, AccountRepaymentRecord mData) {
        viewHolder.setCrossBg(position);
        viewHolder.mTimeText.setText(TimeUtils.getDateTimeNoSec(mData.createTime));
        viewHolder.mBillIDText.setText(mData.BillID);
        viewHolder.mAmountText.setText(ParseUtils.decimal2(mData.money));
        viewHolder.mUserText.setText(CheckUtils.isEmpty(mData.createPeople) ? "-" : mData.createPeople);
        viewHolder.mRemarkText.setText(CheckUtils.isEmpty(mData.remark) ? "-" : mData.remark);
        // The record carries two subject-name fields, differing only in case. The lower-case one
        // wins when it is not empty; otherwise the upper-case one is used. For example, "" and
        // "Cash" gives "Cash", and two empty values end up as "-" on the next line.
        String paymentString = CheckUtils.isEmpty(mData.subjectName) ? mData.SubjectName : mData.subjectName;
        viewHolder.mPaymentText.setText(CheckUtils.isEmpty(paymentString) ? "-" : paymentString);
    }
}
