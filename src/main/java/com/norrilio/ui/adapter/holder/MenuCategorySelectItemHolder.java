/*
 * Shows one category name with a grid of its second-level categories, where tapping a cell flips
 * that category's selection flag. The grid adapter is created once per holder and refilled through
 * notifyAdapter whenever the row is bound to another list.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.ui.adapter.MenuCategorySelectItemListAdapter;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.util.CheckUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuCategorySelectItemHolder extends BaseHolder {
    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mGridView)
    public GridView mGridView;

    /**
     * Field initializers run after super(item) returns, so mContext must already be set by
     * BaseHolder here; the adapter starts empty until notifyAdapter fills it.
     */
    private MenuCategorySelectItemListAdapter mAdapter = new MenuCategorySelectItemListAdapter(mContext, new ArrayList<>());

    public MenuCategorySelectItemHolder(View item) {
        super(item);

        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Flips the flag on the tapped item itself, then redraws the grid so the cell
                // shows its new state.
                MenuSecondCategoryVo secondCategory = mAdapter.getItem(position);
                secondCategory.isSelect = !secondCategory.isSelect;
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Clears first, so a null or empty list leaves the grid empty instead of showing the
     * categories of the previously bound row.
     */
    public void notifyAdapter(List<MenuSecondCategoryVo> list) {
        mAdapter.clear();
        if (!CheckUtils.isEmpty(list)) {
            mAdapter.addAll(list);
        }
    }
}
