/*
 * Binds one pre-ordered dish row with name, amount and price, plus a nested list for the dishes
 * that make up a set. The child adapter is created once in the constructor and refilled through
 * notifyChildAdapter on every bind.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.ui.adapter.BookTableMenuChildListAdapter;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.util.CheckUtils;

import java.util.ArrayList;

/**
 * @类 描 述：预点菜里的单个菜品ViewHolder
 */

public class BookTableMenuItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mAmountText)
    public TextView mAmountText;

    @ViewId(R.id.mPriceText)
    public TextView mPriceText;

    @ViewId(R.id.mChildListView)
    private ListView mChildListView;

    private BookTableMenuChildListAdapter mChildAdapter;

    public BookTableMenuItemHolder(View itemView) {
        super(itemView);

        mChildAdapter = new BookTableMenuChildListAdapter(mActivity, new ArrayList<>());
        mChildListView.setAdapter(mChildAdapter);
    }

    /**
     * item itself must not be null, since its setItemList is read directly. A null or empty
     * setItemList leaves the child list empty, as for a single dish.
     */
    public void notifyChildAdapter(BillItemVo item) {
        mChildAdapter.clear();
        if (!CheckUtils.isEmpty(item.setItemList)) {
            mChildAdapter.addAll(item.setItemList);
        }
    }
}
