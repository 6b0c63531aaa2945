/*
 * Shows one group of a custom set as a grid of choices and limits how many may be selected at
 * once. The caller must assign mData, whose chooseCount sets that limit, and until then taps are
 * ignored. Each tap edits the isSelect flags of the adapter's items and redraws the grid.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.entity.MenuCustomSetVo;
import com.norrilio.ui.adapter.MenuCustomSetChildListAdapter;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.entity.MenuCustomSetGroup;
import com.norrilio.util.CheckUtils;

import java.util.List;

public class MenuCustomSetItemHolder extends BaseHolder {

    @ViewId(R.id.mRowText)
    public TextView mRowText;

    @ViewId(R.id.mChooseText)
    public TextView mChooseText;

    @ViewId(R.id.mGridView)
    public GridView mGridView;

    public MenuCustomSetGroup mData;

    /**
     * Built after super(item) returns, so it relies on mContext from BaseHolder; it is refilled by
     * notifyMenuCustomSetChildListAdapter.
     */
    private MenuCustomSetChildListAdapter mMenuCustomSetChildListAdapter = new MenuCustomSetChildListAdapter(mContext, Lists.newArrayList());

    public MenuCustomSetItemHolder(View item) {
        super(item);

        mGridView.setAdapter(mMenuCustomSetChildListAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mData == null) {
                    return;
                }

                MenuCustomSetVo info = mMenuCustomSetChildListAdapter.getItem(position);
                // A limit of one works as a single choice: the tapped item becomes the only
                // selected one, and tapping it while selected clears every item.
                if (mData.chooseCount == 1) {
                    for (MenuCustomSetVo item : mMenuCustomSetChildListAdapter.getList()) {
                        item.isSelect = (item == info && !info.isSelect);
                    }
                } else {
                    // For other limits, deselecting is always allowed and selecting only while
                    // fewer than chooseCount are selected; with chooseCount 3 and three selected,
                    // a tap on an unselected item returns without redrawing.
                    if (info.isSelect || mMenuCustomSetChildListAdapter.getSelectCount() < mData.chooseCount) {
                        info.isSelect = !info.isSelect;
                    } else {
                        return;
                    }
                }
                mMenuCustomSetChildListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Clears first, so a null or empty list leaves no choices from the previous group.
     */
    public void notifyMenuCustomSetChildListAdapter(List<MenuCustomSetVo> list) {
        mMenuCustomSetChildListAdapter.clear();
        if (!CheckUtils.isEmpty(list)) {
            mMenuCustomSetChildListAdapter.addAll(list);
        }
    }
}
