/*
 * Shows member levels as name buttons in a filter grid. showView marks the level at the base
 * adapter's mSelectPosition as selected and writes each level name.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.dao.entity.StoreMemberLevel;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.NameTextHolder;

import java.util.List;

public class MemberListFilterLevelGridAdapter extends ArrayAdapter<NameTextHolder, StoreMemberLevel> {

    public MemberListFilterLevelGridAdapter(Context context, List<StoreMemberLevel> objects) {
        super(context, R.layout.list_item_name_button, objects);
    }

    @Override
    public NameTextHolder buildHolder(View view) {
        return new NameTextHolder(view);
    }

    @Override
    public void showView(int position, NameTextHolder holder, StoreMemberLevel item) {
        // Setting the selected flag on every bind, true or false, clears the mark from any row
        // that is no longer chosen.
        holder.mNameText.setSelected(position == mSelectPosition);
        holder.mNameText.setText(item.levelName);
    }

}
