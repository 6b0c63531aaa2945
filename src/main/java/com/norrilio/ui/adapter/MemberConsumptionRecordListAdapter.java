/*
 * Binds member consumption records into rows. showView copies each MemberConsumptionRecord field
 * into the holder view of the matching name. Time, bill ID, subject and cashier are shown as they
 * come, while the count and money fields pass through ParseUtils.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.http.entity.MemberConsumptionRecord;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MemberConsumptionRecordItemHolder;
import com.norrilio.util.ParseUtils;

import java.util.List;

public class MemberConsumptionRecordListAdapter extends ArrayAdapter<MemberConsumptionRecordItemHolder, MemberConsumptionRecord> {

    public MemberConsumptionRecordListAdapter(Context context, List<MemberConsumptionRecord> objects) {
        super(context, R.layout.list_item_member_consumption_record, objects);
    }

    @Override
    public MemberConsumptionRecordItemHolder buildHolder(View view) {
        return new MemberConsumptionRecordItemHolder(view);
    }

    @Override
    public void showView(int position, MemberConsumptionRecordItemHolder holder, MemberConsumptionRecord item) {
        holder.setCrossBg(position);

        // createTime is set as it comes, without the TimeUtils formatting the other record
        // adapters use.
        holder.mCreateTime.setText(item.createTime);
        holder.mBillId.setText(item.billId);
        // The menu count goes through ParseUtils.parseDouble, while the money fields below use
        // decimal2.
        holder.mConsumeMenuNum.setText(ParseUtils.parseDouble(item.consumeMenuNum));
        holder.mConsumeMoney.setText(ParseUtils.decimal2(item.consumeMoney));
        holder.mSubjectName.setText(item.subjectName);
        holder.mSumPaid.setText(ParseUtils.decimal2(item.sumPaid));
        holder.mCashier.setText(item.cashier);
    }

}
