/*
 * Holds the views of one dish line in a QR order (name, price, amount, taste) and renders that
 * dish's set items beneath it. notifyChildAdapter decodes the item's setInfoJson into
 * QrDishesOrderSetItem entries, loads them into a child adapter owned by this holder and adds one
 * fresh view per entry to mChildListView.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.entity.QrDishesOrderSetItem;
import com.norrilio.model.dao.entity.StoreQrDishesOrderItem;
import com.norrilio.ui.adapter.QrDishesOrderMenuChildListAdapter;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.JsonUtils;

import java.util.List;

public class QrDishesOrderMenuItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mPriceText)
    public TextView mPriceText;

    @ViewId(R.id.mAmountText)
    public TextView mAmountText;

    @ViewId(R.id.mTasteText)
    public TextView mTasteText;

    @ViewId(R.id.mChildListView)
    private LinearLayout mChildListView;

    /**
     * Created once in the constructor and reused on each call to notifyChildAdapter.
     */
    private QrDishesOrderMenuChildListAdapter mChildAdapter;

    public QrDishesOrderMenuItemHolder(View view) {
        super(view);

        List<QrDishesOrderSetItem> list = Lists.newArrayList();
        // Starts empty; entries arrive only through notifyChildAdapter.
        mChildAdapter = new QrDishesOrderMenuChildListAdapter(mContext, list);
    }

    public void notifyChildAdapter(StoreQrDishesOrderItem item) {
        // The anonymous TypeToken keeps the generic List element type, which plain class literals
        // lose to erasure. item must not be null, since its field is read here.
        List<QrDishesOrderSetItem> list = JsonUtils.fromType(item.setInfoJson, new TypeToken<List<QrDishesOrderSetItem>>() {
        }.getType());
        // The adapter is given the parent item before any child view is built below.
        mChildAdapter.setOrderItem(item);

        // Old entries and views are cleared even when the decoded list is null or empty, so a dish
        // without set info shows no leftover children.
        mChildAdapter.clear();
        mChildListView.removeAllViews();
        if (CheckUtils.isEmpty(list)) {
            return;
        }
        mChildAdapter.addAll(list);
        // A null convertView means no reuse: every set entry gets a newly built view from the
        // adapter.
        for (int i = 0; i < mChildAdapter.getCount(); i++) {
            View convertView = null;
            convertView = mChildAdapter.getView(i, convertView, mChildListView);

            mChildListView.addView(convertView);
        }
    }
}
