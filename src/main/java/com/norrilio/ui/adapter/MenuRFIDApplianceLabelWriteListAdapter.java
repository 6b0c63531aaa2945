/*
 * Lists label strings for RFID appliance label writing. Each row shows the text and a delete
 * button, which is visible only when enabled and reported as child click 0.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MenuRFIDApplianceLabelWriteItemHolder;

import java.util.List;

public class MenuRFIDApplianceLabelWriteListAdapter extends ArrayAdapter<MenuRFIDApplianceLabelWriteItemHolder, String> {

    /**
     * Starts false, so delete buttons stay hidden until setIsShowDeleteButton(true) is called and
     * rows are bound again.
     */
    private boolean mIsShowDeleteButton;

    public MenuRFIDApplianceLabelWriteListAdapter(Context context, List<String> data) {
        super(context, R.layout.list_item_menu_rfid_appliance_label_write, data);
    }

    @Override
    public MenuRFIDApplianceLabelWriteItemHolder buildHolder(View view) {
        return new MenuRFIDApplianceLabelWriteItemHolder(view);
    }

    public void setIsShowDeleteButton(boolean isShowDeleteButton) {
        mIsShowDeleteButton = isShowDeleteButton;
    }

    @Override
    public void showView(int position, MenuRFIDApplianceLabelWriteItemHolder holder, String item) {
        holder.mNameText.setText(item);
        // INVISIBLE rather than GONE keeps the row layout the same whether or not deleting is
        // offered.
        holder.mDeleteButton.setVisibility(mIsShowDeleteButton ? View.VISIBLE : View.INVISIBLE);
        setChildClick(holder.mDeleteButton, position, 0);
    }
}
