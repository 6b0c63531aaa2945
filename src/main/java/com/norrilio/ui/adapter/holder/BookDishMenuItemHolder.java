/*
 * Shows one menu line with its name, price and amount, plus a nested list for set-meal components.
 * notifyChildAdapter decodes the components from setDetailJson only when the item is marked as a
 * set.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.controller.entity.BookDishOrderItemSetVo;
import com.norrilio.controller.entity.BookDishOrderItemVo;
import com.norrilio.ui.adapter.BookDishMenuChildListAdapter;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单 Item
 */
public class BookDishMenuItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;
    @ViewId(R.id.mPriceText)
    public TextView mPriceText;
    @ViewId(R.id.mAmountText)
    public TextView mAmountText;
    @ViewId(R.id.mChildListView)
    private ListView mChildListView;

    private BookDishMenuChildListAdapter mChildAdapter;

    public BookDishMenuItemHolder(View itemView) {
        super(itemView);
        // Created after super() so mActivity from BaseHolder is available, and attached at once so
        // notifyChildAdapter can fill it later.
        mChildAdapter = new BookDishMenuChildListAdapter(mActivity, new ArrayList<BookDishOrderItemSetVo>());
        mChildListView.setAdapter(mChildAdapter);
    }

    public void notifyChildAdapter(BookDishOrderItemVo vo) {
        List<BookDishOrderItemSetVo> list = null;
        // Non-set items keep a null list, so the child list is cleared and stays empty; the list
        // view's visibility is not changed here.
        if (BooleanEnum.toBoolean(vo.isSet)) {
            list = JsonUtils.fromType(vo.setDetailJson, new TypeToken<List<BookDishOrderItemSetVo>>() {
            }.getType());
        }
        // Clear before adding so a reused holder does not keep components from the previous item.
        mChildAdapter.clear();
        if (!CheckUtils.isEmpty(list)) {
            mChildAdapter.addAll(list);
        }
    }
}
