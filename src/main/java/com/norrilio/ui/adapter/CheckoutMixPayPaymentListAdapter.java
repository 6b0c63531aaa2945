/*
 * Lists the payment subjects used in a mixed payment, showing each SubjectName with its SumPaid
 * formatted to two decimals, with no selection or click handling.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.CheckoutMixPayPaymentItemHolder;
import com.norrilio.ui.entity.SubjectVo;
import com.norrilio.util.ParseUtils;

import java.util.List;

/** 功 能： 结算界面 混合支付支付方式适配器 */
public class CheckoutMixPayPaymentListAdapter extends ArrayAdapter<CheckoutMixPayPaymentItemHolder, SubjectVo> {
    public CheckoutMixPayPaymentListAdapter(Context context, List<SubjectVo> listData) {
        super(context, R.layout.list_item_mix_pay_payment, listData);
    }

    @Override
    public CheckoutMixPayPaymentItemHolder buildHolder(View view) {
        return new CheckoutMixPayPaymentItemHolder(view);
    }

    @Override
    public void showView(final int position, final CheckoutMixPayPaymentItemHolder holder, final SubjectVo item) {
        holder.mNameText.setText(item.SubjectName);
        // The amount shown is the amount paid through this subject, not a balance.
        holder.mAmountText.setText(ParseUtils.decimal2(item.SumPaid));
    }
}
