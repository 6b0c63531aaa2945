/*
 * Binds editable price-label print fields into rows built from list_item_price_tag_print. Each row
 * has a type label, an edit box with a hint, an optional delete button and a nested record list
 * passed through holder.notifyAdapter. Focusability, delete visibility and the input type and
 * length limit all come from the item, so a reused row takes on the settings of the item it now
 * shows.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;

import com.norrilio.R;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.PriceTagPrintItemHolder;
import com.norrilio.ui.entity.PriceTagPrintItem;
import com.norrilio.util.CheckUtils;

import java.util.List;

/**
 * <p>描述：打印价签列表适配器</p>
 */
public class PriceTagPrintListAdapter extends ArrayAdapter<PriceTagPrintItemHolder, PriceTagPrintItem> {

    public PriceTagPrintListAdapter(Context context, List<PriceTagPrintItem> objects) {
        super(context, R.layout.list_item_price_tag_print, objects);
    }

    @Override
    public PriceTagPrintItemHolder buildHolder(View itemView) {
        return new PriceTagPrintItemHolder(itemView);
    }

    @Override
    public void showView(int position, PriceTagPrintItemHolder holder, PriceTagPrintItem data) {
        // The holder is given the current item on every bind.
        holder.mData = data;
        holder.mTypeText.setText(data.type);
        // An empty name is shown as "", so no stale text is left in a reused edit box.
        holder.mNameEdit.setText(CheckUtils.isEmpty(data.name) ? "" : data.name);
        holder.mNameEdit.setHint(data.hint);
        // With enableEdit false the box cannot take focus, by touch or otherwise, so it cannot be
        // typed into.
        holder.mNameEdit.setFocusable(data.enableEdit);
        holder.mNameEdit.setFocusableInTouchMode(data.enableEdit);
        holder.mDeleteButton.setVisibility(data.enableDelete ? View.VISIBLE : View.GONE);

        // The item's recordList is handed to the holder's own list on every bind.
        holder.notifyAdapter(data.recordList);

        //删除点击
        setChildClick(holder.mDeleteButton, position, 0);

        // When mark is "NUMBER", input is limited to at most 3 digits, so up to 999. setFilters
        // replaces any filters set earlier on this edit box.
        if(CheckUtils.isEquals(data.mark, "NUMBER")) {
            //数量
            holder.mNameEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            //最大三位数字
            holder.mNameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3)});
        } else{
            // For any other mark, input is plain text limited to 20 characters.
            holder.mNameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            //最大是20个字符
            holder.mNameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20)});
        }
    }
}
