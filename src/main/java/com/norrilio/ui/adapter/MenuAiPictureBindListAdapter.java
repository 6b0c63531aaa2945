/*
 * Lists AI picture labels with their index and name, together with the menu item each label is
 * bound to. An unbound row hides the image and menu areas and shows only an add button. A bound
 * row shows the image loaded from imageUrl and the menu name instead. Clicks are reported per
 * position as child clicks: image area 0, clean button 1, add button 2.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.menu.MenuAIPictureBindConfigVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MenuAiPictureBindItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.XUtils;

import java.util.List;

public class MenuAiPictureBindListAdapter extends ArrayAdapter<MenuAiPictureBindItemHolder, MenuAIPictureBindConfigVo> {

    public MenuAiPictureBindListAdapter(Context context, List<MenuAIPictureBindConfigVo> dataList) {
        super(context, R.layout.list_item_menu_ai_picture_bind, dataList);
    }

    @Override
    public MenuAiPictureBindItemHolder buildHolder(View convertView) {
        return new MenuAiPictureBindItemHolder(convertView);
    }

    @Override
    public void showView(int position, MenuAiPictureBindItemHolder holder, MenuAIPictureBindConfigVo item) {
        holder.setCrossBg(position);

        holder.mLabelIndexText.setText(String.valueOf(item.labelIndex));
        holder.mLabelNameText.setText(item.labelName);
        // An empty menuName counts as unbound, whatever imageUrl holds.
        if (CheckUtils.isEmpty(item.menuName)) {
            // Both branches set all three visibilities, so a reused row never keeps the other
            // state's layout.
            holder.mImageLayout.setVisibility(View.GONE);
            holder.mMenuLayout.setVisibility(View.GONE);
            holder.mAddRelatedButton.setVisibility(View.VISIBLE);
        } else {
            holder.mImageLayout.setVisibility(View.VISIBLE);
            holder.mMenuLayout.setVisibility(View.VISIBLE);
            holder.mAddRelatedButton.setVisibility(View.GONE);
            XUtils.show(holder.mImageView, item.imageUrl);
            holder.mMenuNameText.setText(item.menuName);
        }

        // The three codes 0, 1 and 2 are what the click handler uses to tell the image area, clean
        // button and add button apart.
        setChildClick(holder.mImageLayout, position, 0);
        setChildClick(holder.mCleanRelatedButton, position, 1);
        setChildClick(holder.mAddRelatedButton, position, 2);
    }
}
