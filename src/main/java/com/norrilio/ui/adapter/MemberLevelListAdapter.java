/*
 * Shows member levels as a strip of selectable segments in a RecyclerAdapter. Each item's text is
 * selected when its position equals mSelectPosition from the base adapter, and its background
 * depends on where the item sits in the list.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.dao.entity.StoreMemberLevel;
import com.norrilio.ui.adapter.base.RecyclerAdapter;
import com.norrilio.ui.adapter.holder.MenuFirstCategoryItemHolder;

import java.util.List;

public class MemberLevelListAdapter extends RecyclerAdapter<MenuFirstCategoryItemHolder, StoreMemberLevel> {

    public MemberLevelListAdapter(Context context, List<StoreMemberLevel> list) {
        super(context, R.layout.list_item_member_level, list);
    }

    @Override
    public MenuFirstCategoryItemHolder buildView(View view, int viewType) {
        return new MenuFirstCategoryItemHolder(view);
    }

    @Override
    public void showView(int position, MenuFirstCategoryItemHolder holder, StoreMemberLevel item) {

        holder.mTextView.setSelected(mSelectPosition == position);
        holder.mTextView.setText(item.levelName);

        // One item gets the fully rounded background. Otherwise the first item gets left, the last
        // gets right and the rest get plain. With three items: 0 is left, 1 is plain and 2 is
        // right. The single item check comes first because its position 0 is also the last.
        if (getItemCount() == 1) {
            holder.mTextView.setBackgroundResource(R.drawable.btn_gray_blue_radius);
        } else if (position == 0) {
            holder.mTextView.setBackgroundResource(R.drawable.btn_gray_blue_left);
        } else if (position == getItemCount() - 1) {
            holder.mTextView.setBackgroundResource(R.drawable.btn_gray_blue_right);
        } else {
            holder.mTextView.setBackgroundResource(R.drawable.btn_gray_blue);
        }
    }
}
