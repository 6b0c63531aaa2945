/*
 * Binds users to a selectable list of names, drawing the row at the inherited mSelectPosition as
 * selected; no clicks are wired here.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.NameTextHolder;

import java.util.List;

public class SellerSelectListAdapter extends ArrayAdapter<NameTextHolder, UserVo> {

    public SellerSelectListAdapter(Context context, List<UserVo> data) {
        super(context, R.layout.list_item_seller_select, data);
    }

    @Override
    public NameTextHolder buildHolder(View convertView) {
        return new NameTextHolder(convertView);
    }

    @Override
    public void showView(int position, NameTextHolder h, UserVo bo) {
        // Set on every bind so a reused row drops the selection of the position it showed before.
        h.mNameText.setSelected(position == mSelectPosition);
        h.mNameText.setText(bo.UserName);
    }

}
