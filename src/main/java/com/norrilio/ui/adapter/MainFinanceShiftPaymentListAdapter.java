/*
 * Binds each shift payment line to a row with a payment label and its amount. The prepaidFlag
 * value picks a string template that wraps the subject name for returns, exchanges and cancelled
 * counting-card sales. Any other flag shows the subject name unchanged.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.dao.entity.StoreShiftPayment;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.ShiftPaymentItemHolder;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

public class MainFinanceShiftPaymentListAdapter extends ArrayAdapter<ShiftPaymentItemHolder, StoreShiftPayment> {


    public MainFinanceShiftPaymentListAdapter(Context context, List<StoreShiftPayment> list) {
        super(context, R.layout.list_item_finance_shift_payment, list);
    }

    @Override
    public ShiftPaymentItemHolder buildHolder(View convertView) {
        return new ShiftPaymentItemHolder(convertView);
    }

    @Override
    public void showView(int position, ShiftPaymentItemHolder holder, StoreShiftPayment item) {
        // Flags 2, 6 and 7 each format SubjectName into their own template; every other value,
        // including 0, falls through to the plain name.
        if (item.prepaidFlag == 2) {
            holder.mPaymentText.setText(ResUtils.getString(R.string.shift_back_goods_payment_index_format2, item.SubjectName));
        } else if (item.prepaidFlag == 6) {
            holder.mPaymentText.setText(ResUtils.getString(R.string.shift_change_goods_payment_index_format2, item.SubjectName));
        } else if (item.prepaidFlag == 7) {
            holder.mPaymentText.setText(ResUtils.getString(R.string.shift_counting_card_sell_cancel_payment_index_format2, item.SubjectName));
        } else {
            holder.mPaymentText.setText(item.SubjectName);
        }
        // The amount is formatted with decimal2 whatever the flag is.
        holder.mAmountText.setText(ParseUtils.decimal2(item.amount));
    }
}
