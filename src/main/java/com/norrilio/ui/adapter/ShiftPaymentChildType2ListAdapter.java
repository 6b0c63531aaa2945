/*
 * Lists payment sub-items of a shift. Each row shows an item's title and its amount, formatted
 * through ParseUtils.decimal2, in the list_item_shift_payment_child_type2 layout.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.ShiftPaymentChildType2ItemHolder;
import com.norrilio.ui.entity.PaymentType2Item;
import com.norrilio.util.ParseUtils;

import java.util.List;

public class ShiftPaymentChildType2ListAdapter extends ArrayAdapter<ShiftPaymentChildType2ItemHolder, PaymentType2Item> {

    public ShiftPaymentChildType2ListAdapter(Context context, List<PaymentType2Item> itemList){
        super(context, R.layout.list_item_shift_payment_child_type2, itemList);
    }

    @Override
    public ShiftPaymentChildType2ItemHolder buildHolder(View rootView) {
        return new ShiftPaymentChildType2ItemHolder(rootView);
    }

    @Override
    public void showView(final int position, ShiftPaymentChildType2ItemHolder holder, PaymentType2Item item) {
        // Only the title and amount are bound. The position is not used, so every row looks the
        // same apart from its data.
        holder.mTitleText.setText(item.title);
        holder.mAmountText.setText(ParseUtils.decimal2(item.amount));
    }
}
