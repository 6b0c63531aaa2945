/*
 * Holds one goods stock summary row: time, name, category, opening stock, and the stock in, stock
 * loss, inventory profit, inventory loss, sales and cancel figures. The holder only binds the
 * views and changes no visibility, leaving every value to the code that binds the row.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class MainFinanceGoodsStockCollectItemHolder extends BaseHolder {
    @ViewId(R.id.mTimeText)
    public TextView mTimeText;
    @ViewId(R.id.mNameText)
    public TextView mNameText;
    @ViewId(R.id.mCategoryText)
    public TextView mCategoryText;

    @ViewId(R.id.mStockText) //期初库存
    public TextView mStockText;

    @ViewId(R.id.mStockInText)
    public TextView mStockInText;
    @ViewId(R.id.mStockLossText)
    public TextView mStockLossText;
    @ViewId(R.id.mInventoryProfitText)
    public TextView mInventoryProfitText;
    @ViewId(R.id.mInventoryLossText)
    public TextView mInventoryLossText;

    @ViewId(R.id.mSalesText)
    public TextView mSalesText;
    @ViewId(R.id.mCancelText)
    public TextView mCancelText;   // 取消

    public MainFinanceGoodsStockCollectItemHolder(View itemView) {
        super(itemView);
    }
}
