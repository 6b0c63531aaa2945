/*
 * Holds one line of a retail stock-in or stock-out order: name, stock and cost-price texts, a
 * quantity stepper, and a batch-code area with its text and picker button. Binding and click
 * handling are done by the adapter.
 */
package com.norrilio.ui.adapter.holder.retail;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.view.QuantityOperateView;

/**
 * 零售出入库
 */
public class RetailGoodsStockOutInOrderItemHolder extends BaseHolder {

    //商品名称
    @ViewId(R.id.mNameText)
    public TextView mNameText;
    //商品数量
    public QuantityOperateView mQuantityOperateView;
    //商品库存
    @ViewId(R.id.mStockText)
    public TextView mStockText;
    //商品成本价
    @ViewId(R.id.mCostPriceText)
    public TextView mCostPriceText;

    //选择批号表格（按钮）
    @ViewId(R.id.mBatchCodeLayout)
    public View mBatchCodeLayout;
    //批号文本
    @ViewId(R.id.mBatchCodeText)
    public TextView mBatchCodeText;
    //选择批号按钮
    @ViewId(R.id.mBatchCodeButton)
    public TextView mBatchCodeButton;

    public RetailGoodsStockOutInOrderItemHolder(View itemView) {
        super(itemView);

        // Built on the row view rather than bound by ViewId; it has no listener until the adapter
        // attaches one.
        mQuantityOperateView = new QuantityOperateView(itemView);
    }
}
