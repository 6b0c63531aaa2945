/*
 * Binds RFID appliance records to rows showing the name, tag count and last modification. When a
 * menu is linked, the row also shows the menu's image, name and unit. Whether menuId is empty
 * switches a row between this linked layout and an add-link layout. Taps on name, count,
 * clear-link and add-link are reported as child clicks 0 to 3.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.menuRFID.MenuRFIDApplianceVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MenuRFIDApplianceItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.XUtils;

import java.util.List;

public class MenuRFIDApplianceListAdapter extends ArrayAdapter<MenuRFIDApplianceItemHolder, MenuRFIDApplianceVo> {

    public MenuRFIDApplianceListAdapter(Context context, List<MenuRFIDApplianceVo> data) {
        super(context, R.layout.list_item_menu_rfid_appliance, data);
    }

    @Override
    public MenuRFIDApplianceItemHolder buildHolder(View view) {
        return new MenuRFIDApplianceItemHolder(view);
    }

    @Override
    public void showView(int position, MenuRFIDApplianceItemHolder holder, MenuRFIDApplianceVo item) {
        holder.setCrossBg(position);
        holder.mNameText.setText(item.name);
        // rfidNumber is held as text and parsed to an int before being passed into piece_fmt.
        holder.mNumberText.setText(ResUtils.getString(R.string.piece_fmt, ParseUtils.parseInt(item.rfidNumber)));

        // With no linked menu, the image and menu blocks are hidden and only the add-link button
        // is offered. Otherwise it is the reverse, and the menu fields are filled only in that
        // branch.
        if (CheckUtils.isEmpty(item.menuId)) {
            holder.mImageLayout.setVisibility(View.GONE);
            holder.mMenuLayout.setVisibility(View.GONE);
            holder.mAddRelatedButton.setVisibility(View.VISIBLE);
        } else {
            holder.mImageLayout.setVisibility(View.VISIBLE);
            holder.mMenuLayout.setVisibility(View.VISIBLE);
            holder.mAddRelatedButton.setVisibility(View.GONE);

            holder.mMenuNameText.setText(item.menuName);
            holder.mMenuUnitText.setText(ParseUtils.parseDefault(item.menuUnitName, "-"));
            XUtils.show(holder.mImageView, item.menuImage);
        }

        // parseDefault supplies "-" as the fallback for the time and remark.
        holder.mModifyTimeText.setText(ParseUtils.parseDefault(item.modifyTime, "-"));
        holder.mLastModifyText.setText(ParseUtils.parseDefault(item.modifyRemark, "-"));

        setChildClick(holder.mNameText, position, 0);
        setChildClick(holder.mNumberText, position, 1);
        setChildClick(holder.mCleanRelatedButton, position, 2);
        // The add-link button and the image block share index 3, so either tap triggers the same
        // action. Only one of the two is visible for a given row.
        setChildClick(holder.mAddRelatedButton, position, 3);
        setChildClick(holder.mImageLayout, position, 3);
    }
}
