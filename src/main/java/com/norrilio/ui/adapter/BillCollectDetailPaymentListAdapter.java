/*
 * Shows one line per payment method in a bill's collection detail: the method name, a full-width
 * colon, then the amount. A positive real amount that differs from the nominal amount is shown
 * after it through collect_real_amount_fmt. Otherwise only the nominal amount is shown.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.PaymentCollect;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.BillCollectDetailPaymentItemHolder;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

public class BillCollectDetailPaymentListAdapter
        extends ArrayAdapter<BillCollectDetailPaymentItemHolder, PaymentCollect> {

    public BillCollectDetailPaymentListAdapter(Context context, List<PaymentCollect> list) {
        super(context, R.layout.list_item_bill_collect_detail_payment, list);
    }

    @Override
    public BillCollectDetailPaymentItemHolder buildHolder(View convertView) {
        return new BillCollectDetailPaymentItemHolder(convertView);
    }

    @Override
    public void showView(int position, BillCollectDetailPaymentItemHolder viewHolder, PaymentCollect item) {
        viewHolder.mPaymentNameText.setText(item.paymentModeName + "：");

        // A real amount of zero or less counts as not recorded. For example, amount 100 with
        // realAmount 0 shows only the amount.
        if (item.realAmount > 0 && item.realAmount != item.amount) {
            String amount = ParseUtils.decimal2(item.amount);
            String realAmount = ParseUtils.decimal2(item.realAmount);
            viewHolder.mPaymentAmountText.setText(amount + ResUtils.getString(R.string.collect_real_amount_fmt, realAmount));
        } else {
            viewHolder.mPaymentAmountText.setText(ParseUtils.decimal2(item.amount));
        }

    }

}
