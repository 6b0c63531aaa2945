/*
 * Shows store menu properties as editable rows of title and content. A row can be removed, a row
 * appended, or the title picked, reported as child clicks 0, 1 and 2. setEnable only stores a flag
 * that showView reads, so a change reaches rows only when they are bound again.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.dao.entity.StoreMenuProperty;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MenuPropertySettingItemHolder;

import java.util.List;

public class MenuPropertySettingListAdapter extends ArrayAdapter<MenuPropertySettingItemHolder, StoreMenuProperty> {

    /**
     * Row cap: once the list holds this many entries, no row shows the plus button.
     */
    private static final int MAX_COUNT = 10;

    private boolean mEnable;

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public MenuPropertySettingListAdapter(Context context, int resource, List<StoreMenuProperty> data) {
        super(context, resource, data);
        mEnable = true;
    }

    public MenuPropertySettingListAdapter(Context context, List<StoreMenuProperty> data) {
        super(context, R.layout.list_item_menu_property_setting, data);
        mEnable = true;
    }

    @Override
    public MenuPropertySettingItemHolder buildHolder(View view) {
        return new MenuPropertySettingItemHolder(view);
    }

    @Override
    public void showView(int position, MenuPropertySettingItemHolder holder, StoreMenuProperty item) {
        // The holder keeps a reference to the bound entity alongside its views.
        holder.mData = item;
        holder.mTitleText.setText(item.title);
        holder.mNameEdit.setText(item.content);
        // Only the last row can show plus, and only while under MAX_COUNT. With 3 rows, position 2
        // shows it and positions 0 and 1 stay INVISIBLE, which keeps their space. With 10 rows, no
        // row shows it.
        holder.mPlusButton.setVisibility(position >= getCount() - 1 && getCount() < MAX_COUNT ? View.VISIBLE : View.INVISIBLE);

        setChildClick(holder.mMinusButton, position, 0);
        setChildClick(holder.mPlusButton, position, 1);
        setChildClick(holder.mTitleLayout, position, 2);
        // All four inputs follow mEnable together, so a disabled list offers no edits or clicks.
        holder.mNameEdit.setEnabled(mEnable);
        holder.mMinusButton.setEnabled(mEnable);
        holder.mPlusButton.setEnabled(mEnable);
        holder.mTitleLayout.setEnabled(mEnable);
    }
}
