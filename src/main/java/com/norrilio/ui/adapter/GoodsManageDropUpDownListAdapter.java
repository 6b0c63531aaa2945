/*
 * Lists menu items, each with its name and a button. The button is labelled cancel or delete
 * according to one flag shared by the whole adapter. Clicks on that button are registered through
 * the base class's setChildClick with the row position, so the owner handles them outside the
 * adapter.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.GoodsManageDropUpDownItemHolder;

import java.util.List;

/**
 * 商品管理 -> 选择商品 -> 上拉下滑 adapter
 */
public class GoodsManageDropUpDownListAdapter extends ArrayAdapter<GoodsManageDropUpDownItemHolder, MenuVo> {

    /**
     * Chooses the button label for every row: true shows cancel and false shows delete.
     */
    private boolean mIsCancelText;

    public GoodsManageDropUpDownListAdapter(Context context, List<MenuVo> data) {
        super(context, R.layout.list_item_goods_manage_drop_up_down, data);
    }

    @Override
    public GoodsManageDropUpDownItemHolder buildHolder(View convertView) {
        return new GoodsManageDropUpDownItemHolder(convertView);
    }

    /**
     * Only stores the flag, so rows already on screen keep their old label until they are bound
     * again.
     */
    public void setIsCancelText(boolean isCancelText) {
        mIsCancelText = isCancelText;
    }

    @Override
    public void showView(int position, GoodsManageDropUpDownItemHolder holder, MenuVo item) {
        holder.mNameText.setText(item.MenuName);
        holder.mDeleteButton.setText(mIsCancelText ? R.string.cancel : R.string.delete);

        setChildClick(holder.mDeleteButton, position, 0);
    }
}
