/*
 * Lists payment subjects by name in a deprecated mixed-payment list. Each row's selected look
 * comes from the item's own isSelect flag instead of a position kept by the adapter.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.NameTextHolder;

import java.util.List;

/** 功 能： 结算界面 混合支付方式适配器 */
@Deprecated
public class CheckoutMixPaySubjectListAdapter extends ArrayAdapter<NameTextHolder, BillPaymentVo> {
    public CheckoutMixPaySubjectListAdapter(Context context, List<BillPaymentVo> listData) {
        super(context, R.layout.list_item_mix_pay_subject, listData);
    }

    @Override
    public NameTextHolder buildHolder(View view) {
        return new NameTextHolder(view);
    }

    @Override
    public void showView(final int position, final NameTextHolder holder, final BillPaymentVo item) {
        holder.mNameText.setText(item.SubjectName);
        // Because the selection lives in the data, toggling a subject means changing isSelect and
        // then refreshing the list.
        holder.mNameText.setSelected(item.isSelect);
    }
}
