/*
 * View holder for a return-goods row. It binds the name, the returnable count and the original and
 * discounted prices through @ViewId, and builds a QuantityOperateView on the same row view with no
 * listener attached here.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.view.QuantityOperateView;

/**
 * 退货
 */
public class BillBackGoodsItemHolder extends BaseHolder {
    @ViewId(R.id.mNameText)
    public TextView mNameText;
    @ViewId(R.id.mCanBackNumberText)
    public TextView mCanBackNumberText;
    @ViewId(R.id.mSrcPriceText)
    public TextView mSrcPriceText;
    @ViewId(R.id.mDiscountPriceText)
    public TextView mDiscountPriceText;
    public QuantityOperateView mQuantityOperateView;

    public BillBackGoodsItemHolder(View view) {
        super(view);
        /**<改变菜品数量*/
        mQuantityOperateView = new QuantityOperateView(view);
    }
}
