/*
 * Shows top-level shift payment groups. Each row shows the group's title and formatted amount,
 * then hands the group's subList to the row holder so it can list the children inside the row.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.ShiftPaymentType2ItemHolder;
import com.norrilio.ui.entity.PaymentType2Item;
import com.norrilio.util.ParseUtils;

import java.util.List;

public class ShiftPaymentType2ListAdapter extends ArrayAdapter<ShiftPaymentType2ItemHolder, PaymentType2Item> {

    public ShiftPaymentType2ListAdapter(Context context, List<PaymentType2Item> itemList){
        super(context, R.layout.list_item_shift_payment_type2, itemList);
    }

    @Override
    public ShiftPaymentType2ItemHolder buildHolder(View rootView) {
        return new ShiftPaymentType2ItemHolder(rootView);
    }

    @Override
    public void showView(final int position, ShiftPaymentType2ItemHolder holder, PaymentType2Item item) {
        holder.mTitleText.setText(item.title);
        holder.mAmountText.setText(ParseUtils.decimal2(item.amount));

        // Passes the nested items to the holder for each bind, so a reused row shows the sub-items
        // of the group now in that position.
        holder.notifyAdapter(item.subList);
    }
}
