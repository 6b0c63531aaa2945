/*
 * Shows one dish line of an order detail, with its name, taste, amount and total. Set-meal
 * components are laid out inside a LinearLayout rather than a list. The adapter acts only as a row
 * factory: notifySetChildItemAdapter fills it from setDetailJson, then copies each row view into
 * the layout.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.entity.BookDishOrderItemSetVo;
import com.norrilio.controller.entity.BookDishOrderItemVo;
import com.norrilio.ui.adapter.BookOrderDetailSetListAdapter;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单子菜单 Item
 */
public class BookOrderDetailItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;
    @ViewId(R.id.mTasteText)
    public TextView mTasteText;
    @ViewId(R.id.mAmountText)
    public TextView mAmountText;
    @ViewId(R.id.mTotalConsumeText)
    public TextView mTotalConsumeText;
    @ViewId(R.id.mSetListView)
    private LinearLayout mSetListView;

    /**
     * Field initializer that runs after super(), so mActivity is set; the adapter is never
     * attached to a view.
     */
    private BookOrderDetailSetListAdapter mSetChildListAdapter = new BookOrderDetailSetListAdapter(mActivity, new ArrayList<BookDishOrderItemSetVo>());

    public BookOrderDetailItemHolder(View itemView) {
        super(itemView);
    }

    public void notifySetChildItemAdapter(BookDishOrderItemVo vo) {
        // Cleared before decoding so the adapter holds only this item's components. The JSON is
        // decoded whatever the item type, and only a non-empty result adds rows.
        mSetChildListAdapter.clear();
        List<BookDishOrderItemSetVo> list = JsonUtils.fromType(vo.setDetailJson, new TypeToken<List<BookDishOrderItemSetVo>>() {
        }.getType());
        if (!CheckUtils.isEmpty(list)) {
            mSetChildListAdapter.addAll(list);
        }
        // Remove the old rows first, or repeated calls would stack duplicate component rows. Each
        // call then creates fresh row views by passing null as the view to reuse.
        mSetListView.removeAllViews();
        for (int i = 0; i < mSetChildListAdapter.getCount(); i++) {
            View view = mSetChildListAdapter.getView(i, null, mSetListView);
            mSetListView.addView(view);
        }
    }
}
