/*
 * Shows one group in the custom set settings: its name, an add-goods entry, a choose-count entry,
 * a delete button and a list of the group's goods. The goods adapter is built in the constructor
 * and refilled through notifyAdapter, while setCanOperateGoods locks the editing controls.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.entity.MenuCustomSetVo;
import com.norrilio.ui.adapter.MenuCustomSetChildSettingListAdapter;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.util.CheckUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuCustomSetSettingItemHolder extends BaseHolder {

    @ViewId(R.id.mDeleteButton)
    public View mDeleteButton;

    /**
     * The three index views are private and only touched by setCanOperateGoods, which disables
     * them together with their texts.
     */
    @ViewId(R.id.mNameIndex)
    private View mNameIndex;

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mDeleteLine)
    public View mDeleteLine;

    @ViewId(R.id.mAddGoodsIndex)
    private View mAddGoodsIndex;

    @ViewId(R.id.mAddGoodsText)
    public TextView mAddGoodsText;

    @ViewId(R.id.mChooseIndex)
    private View mChooseIndex;

    @ViewId(R.id.mChooseText)
    public TextView mChooseText;

    @ViewId(R.id.mGoodsListView)
    public ListView mGoodsListView;

    private MenuCustomSetChildSettingListAdapter mAdapter;

    public MenuCustomSetSettingItemHolder(View item) {
        super(item);
        ArrayList<MenuCustomSetVo> list = Lists.newArrayList();
        // Uses mContext, so this must stay after super(item).
        mAdapter = new MenuCustomSetChildSettingListAdapter(mContext, list);
        mGoodsListView.setAdapter(mAdapter);
    }

    /**
     * Clears first, so a null or empty list shows no goods.
     */
    public void notifyAdapter(List<MenuCustomSetVo> list) {
        mAdapter.clear();
        if (!CheckUtils.isEmpty(list)) {
            mAdapter.addAll(list);
        }
    }

    /**
     * A true argument returns at once and leaves every view as it is, so it does not undo an
     * earlier false call. A false argument disables the name, add-goods and choose views with
     * their texts, and the delete button; mDeleteLine and mGoodsListView are left unchanged.
     */
    public void setCanOperateGoods(boolean canOperate) {
        if (canOperate) {
            return;
        }
        mNameIndex.setEnabled(false);
        mNameText.setEnabled(false);
        mAddGoodsIndex.setEnabled(false);
        mAddGoodsText.setEnabled(false);
        mChooseIndex.setEnabled(false);
        mChooseText.setEnabled(false);
        mDeleteButton.setEnabled(false);
    }
}
