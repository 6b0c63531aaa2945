/*
 * Lists payment-method totals for the business daily report. Each row shows a label made from the
 * subject name and bill count, plus the paid sum. It uses the same base-adapter flow: buildHolder
 * creates the holder and showView fills it.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.http.entity.BusinessDailyRsp;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.BusinessDailyPaymentItemHolder;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

/**
 * 营业报表-交款统计
 */

public class BusinessDailyPaymentListAdapter extends ArrayAdapter<BusinessDailyPaymentItemHolder, BusinessDailyRsp.PayMethodsData> {

    public BusinessDailyPaymentListAdapter(Context context, List<BusinessDailyRsp.PayMethodsData> data) {
        super(context, R.layout.list_item_business_daily_payment, data);
    }

    @Override
    public BusinessDailyPaymentItemHolder buildHolder(View view) {
        return new BusinessDailyPaymentItemHolder(view);
    }

    @Override
    public void showView(int position, BusinessDailyPaymentItemHolder viewHolder, BusinessDailyRsp.PayMethodsData model) {
        // The label is built from the shift_payment_index_format string resource, with SubjectName
        // and billIdCount as its two arguments.
        viewHolder.mNameText.setText(ResUtils.getString(R.string.shift_payment_index_format, model.SubjectName, model.billIdCount));
        viewHolder.mValueText.setText(ParseUtils.decimal2(model.SumPaid));
    }
}
