/*
 * Shows supplier short names in a filter grid and marks one item as selected. The selection is
 * kept only as a position, and it starts at 0, so the first item is selected until setSelect is
 * called. A new selection shows only after the rows are bound again, because setSelect only stores
 * the index.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.dao.entity.StoreStockSupplier;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.retail.NameHolder;

import java.util.List;

public class PurchaseBillFilterGridAdapter extends ArrayAdapter<NameHolder, StoreStockSupplier> {

    /**
     * There is no bounds check, so a position outside the list leaves every item unselected.
     */
    private int select = 0;

    public PurchaseBillFilterGridAdapter(Context context, List<StoreStockSupplier> mDatas) {
        super(context, R.layout.list_item_fiter, mDatas);
    }

    @Override
    public NameHolder buildHolder(View childView) {
        return new NameHolder(childView);
    }

    @Override
    public void showView(int position, NameHolder holder, StoreStockSupplier data) {
        holder.mNameText.setText(data.shortName);
        // Both branches set the selected flag, so a reused view never keeps the highlight from an
        // earlier row.
        if (position == select) {
            holder.mNameText.setSelected(true);
        } else {
            holder.mNameText.setSelected(false);
        }
    }

    public void setSelect(int select) {
        this.select = select;
    }
}
