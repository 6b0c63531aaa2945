/*
 * Binds taste options into rows with the option name, its price shown as a "+" surcharge, and the
 * layout's selected state taken from isSelect. Only the selected state and text change per item.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.TasteSelectItemHolder;
import com.norrilio.ui.entity.TasteSelectItem;
import com.norrilio.util.ParseUtils;

import java.util.List;

public class TasteSelectListAdapter extends ArrayAdapter<TasteSelectItemHolder, TasteSelectItem>
{

    public TasteSelectListAdapter(Context context, List<TasteSelectItem> list)
    {
        super(context, R.layout.list_item_taste_select, list);
    }


    @Override
    public TasteSelectItemHolder buildHolder(View view)
    {
        return new TasteSelectItemHolder(view);
    }


    @Override
    public void showView(int position, TasteSelectItemHolder holder, TasteSelectItem item)
    {
        // Selection is drawn through the view's selected state, so the row's selector drawables,
        // not this code, decide how a chosen taste looks.
        holder.mTasteLayout.setSelected(item.isSelect);
        holder.mNameText.setText(item.name);
        // The price is shown with a leading "+" as an add-on amount.
        holder.mPriceText.setText("+" + ParseUtils.decimal2(item.price));
    }

}
