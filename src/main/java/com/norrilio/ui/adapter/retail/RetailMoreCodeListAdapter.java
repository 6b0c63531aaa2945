/*
 * Lists a goods item's barcodes, one row per entry, each labelled with the bar-code string and a
 * one-based index. A row that has a barcode shows it read-only with a delete button. A row without
 * one shows an input field with manual-entry and auto-create buttons instead. Each button is
 * registered with its row position and a distinct child-click code, so the owner can tell which
 * action was tapped on which row.
 */
package com.norrilio.ui.adapter.retail;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.dao.entity.StoreMenuBarCode;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.retail.RetailMoreCodeItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

public class RetailMoreCodeListAdapter extends ArrayAdapter<RetailMoreCodeItemHolder, StoreMenuBarCode> {

    public RetailMoreCodeListAdapter(Context context, List<StoreMenuBarCode> list) {
        super(context, R.layout.list_item_retail_more_code, list);
    }

    @Override
    public RetailMoreCodeItemHolder buildHolder(View convertView) {
        return new RetailMoreCodeItemHolder(convertView);
    }

    @Override
    public void showView(int position, RetailMoreCodeItemHolder holder, StoreMenuBarCode data) {
        // position+1 makes the label one-based, so the first row reads as the bar-code label
        // followed by 1.
        holder.mIndexText.setText(ResUtils.getString(R.string.bar_code)+(position+1));
        holder.mCodeText.setText(CheckUtils.isEmpty(data.barCode) ? "" : data.barCode);
        // All five views have their visibility set in both branches, so a row's result never
        // depends on what that row showed before.
        if(CheckUtils.isEmpty(data.barCode)){
            holder.mCodeText.setVisibility(View.GONE);
            holder.mDeleteButton.setVisibility(View.GONE);
            holder.mCodeEdit.setVisibility(View.VISIBLE);
            holder.mHandInputButton.setVisibility(View.VISIBLE);
            holder.mAutoCreateButton.setVisibility(View.VISIBLE);
        }else{
            holder.mCodeText.setVisibility(View.VISIBLE);
            holder.mDeleteButton.setVisibility(View.VISIBLE);
            holder.mCodeEdit.setVisibility(View.GONE);
            holder.mHandInputButton.setVisibility(View.GONE);
            holder.mAutoCreateButton.setVisibility(View.GONE);
        }
        // Child-click codes: 0 is delete, 1 is hand input, 2 is auto create. Listeners must use
        // the same codes. Only the buttons visible in the chosen branch can actually be tapped.
        setChildClick(holder.mDeleteButton, position, 0);
        setChildClick(holder.mHandInputButton, position, 1);
        setChildClick(holder.mAutoCreateButton, position, 2);
    }
}
