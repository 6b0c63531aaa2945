/*
 * Holds one line of a retail goods order: name, price, original price, code and amount texts, plus
 * a quantity stepper. A plain quantity text stands in when the quantity cannot be stepped;
 * choosing between them is left to the adapter.
 */
package com.norrilio.ui.adapter.holder.retail;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.view.QuantityOperateView;

/**
 * 零售信息录入商品开单
 */

public class RetailGoodsOrderItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;
    @ViewId(R.id.mPriceText)
    public TextView mPriceText;
    @ViewId(R.id.mPriceSrcText)
    public TextView mPriceSrcText;

    // 商品数量
    public QuantityOperateView mQuantityOperateView;
    // 不支持增减时的数量
    @ViewId(R.id.mQuantityOnlyText)
    public TextView mQuantityOnlyText;
    // 金额：数量 * 单价
    @ViewId(R.id.mAmountText)
    public TextView mAmountText;
    @ViewId(R.id.mCodeText)
    public TextView mCodeText;

    /**
     * The stepper is built on the row view instead of bound by ViewId, and no listener is attached
     * here, so the adapter must attach one to react to quantity changes.
     */
    public RetailGoodsOrderItemHolder(View itemView) {
        super(itemView);
        // 商品数量
        mQuantityOperateView = new QuantityOperateView(itemView);
    }
}
