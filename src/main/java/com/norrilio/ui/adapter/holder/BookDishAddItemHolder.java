/*
 * Shows one ordered dish on the booking confirmation screen, with a nested list for the components
 * of a set meal. notifyAdapter decodes the dish's setDetailJson into component rows for the child
 * adapter.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.entity.BookDishOrderItemSetVo;
import com.norrilio.controller.entity.BookDishOrderItemVo;
import com.norrilio.ui.adapter.BookDishAddChildListAdapter;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 点菜 Item - 确认界面
 */
public class BookDishAddItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;
    @ViewId(R.id.mQuantityText)
    public TextView mQuantityText;
    @ViewId(R.id.mSubtotalText)
    public TextView mSubtotalText;
    @ViewId(R.id.mChildListView)
    private ListView mChildListView;

    /**
     * Field initializers run after super() returns, so mActivity from BaseHolder is already set
     * here and the adapter exists before the constructor body attaches it.
     */
    private BookDishAddChildListAdapter mAdapter = new BookDishAddChildListAdapter(mActivity, new ArrayList<BookDishOrderItemSetVo>());

    public BookDishAddItemHolder(View itemView) {
        super(itemView);
        mChildListView.setAdapter(mAdapter);
    }

    public void notifyAdapter(BookDishOrderItemVo vo) {
        // Decode only when there is JSON text; otherwise list stays null and the child list ends
        // up hidden.
        List<BookDishOrderItemSetVo> list = null;
        if (!CheckUtils.isEmpty(vo.setDetailJson)) {
            list = JsonUtils.fromType(vo.setDetailJson, new TypeToken<List<BookDishOrderItemSetVo>>() {
            }.getType());
        }
        // Clear and hide first so a reused holder never shows the previous dish's components. The
        // list is shown again only when decoding produced at least one entry, so an empty JSON
        // array also leaves it hidden.
        mAdapter.clear();
        mChildListView.setVisibility(View.GONE);
        if (!CheckUtils.isEmpty(list)) {
            mChildListView.setVisibility(View.VISIBLE);
            mAdapter.addAll(list);
        }
    }
}
