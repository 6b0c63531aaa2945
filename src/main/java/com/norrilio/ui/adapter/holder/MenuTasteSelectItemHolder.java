/*
 * Shows one taste group as a grid of options and toggles their selection flags in place when
 * tapped. notifyAdapter binds a MenuTasteTypeVo and builds its option list through
 * CommUtils.parseToTasteSelectItem only while itemList is null. The built list is stored back on
 * the record, so later binds reuse the same items with their flags.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.entity.MenuTasteTypeVo;
import com.norrilio.ui.adapter.TasteSelectListAdapter;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.entity.TasteSelectItem;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuTasteSelectItemHolder extends BaseHolder {

    /**
     * Starts empty; notifyAdapter fills it on each bind.
     */
    private TasteSelectListAdapter mAdapter;

    @ViewId(R.id.mEditButton)
    public View mEditButton;
    @ViewId(R.id.mDeleteButton)
    public View mDeleteButton;
    @ViewId(R.id.mSelectButton)
    public View mSelectButton;
    @ViewId(R.id.mTasteTypeNameText)
    public TextView mTasteTypeNameText;
    @ViewId(R.id.mGridView)
    public GridView mGridView;

    /**
     * Null until notifyAdapter runs; taps are ignored until then.
     */
    private MenuTasteTypeVo mData;

    public MenuTasteSelectItemHolder(View itemView) {
        super(itemView);

        mAdapter = new TasteSelectListAdapter(mContext, new ArrayList<TasteSelectItem>());
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mData == null) {
                    return;
                }

                // single select: clear the other selections first
                if (mData.MultiSelect == 0) {
                    for (Object item : mAdapter.getList()) {
                        ((TasteSelectItem) item).isSelect = false;
                    }
                }

                // In single-select mode the loop above has already set this item to false. A tap
                // on the currently selected option therefore sets it back to true, and it stays
                // selected.
                TasteSelectItem tasteSelectItem = mAdapter.getItem(position);
                tasteSelectItem.isSelect = !tasteSelectItem.isSelect;
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Turns off the grid view itself; the current selection flags are left as they are.
     */
    public void disableClick() {
        mGridView.setEnabled(false);
    }

    /**
     * data must not be null, since its itemList is read and written directly.
     */
    public void notifyAdapter(MenuTasteTypeVo data) {
        mData = data;
        mAdapter.clear();
        List<TasteSelectItem> itemList = mData.itemList == null ? CommUtils.parseToTasteSelectItem(mData, true) : mData.itemList;
        if (!CheckUtils.isEmpty(itemList)) {
            mAdapter.addAll(itemList);
        }
        // Storing the list back means a later bind of the same record reuses it instead of
        // rebuilding it.
        mData.itemList = itemList;
        LogUtils.d("notifyAdapter......:" + mData);

    }

}
