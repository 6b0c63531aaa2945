/*
 * View holder for an exchange-goods row. It binds the name, the exchangeable count, the original
 * and discounted prices, a price-difference button, and the controls for picking the replacement
 * item and its unit through @ViewId. The QuantityOperateView is built on the row view in the
 * constructor, with no listener attached here.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.view.QuantityOperateView;

/**
 * 换货
 */
public class BillChangeGoodsItemHolder extends BaseHolder {
    @ViewId(R.id.mNameText)
    public TextView mNameText;
    @ViewId(R.id.mCanChangeNumberText)
    public TextView mCanChangeNumberText;
    @ViewId(R.id.mSrcPriceText)
    public TextView mSrcPriceText;
    @ViewId(R.id.mDiscountPriceText)
    public TextView mDiscountPriceText;
    @ViewId(R.id.mDifferencePriceButton)
    public TextView mDifferencePriceButton;
    @ViewId(R.id.mChangeMenuButton)
    public View mChangeMenuButton;
    @ViewId(R.id.mChangeMenuText)
    public TextView mChangeMenuText;
    @ViewId(R.id.mChangeMenuLayout)
    public View mChangeMenuLayout;
    @ViewId(R.id.mChangeUnitButton)
    public View mChangeUnitButton;
    public QuantityOperateView mQuantityOperateView;

    public BillChangeGoodsItemHolder(View view) {
        super(view);
        /**<改变菜品数量*/
        mQuantityOperateView = new QuantityOperateView(view);
    }
}
