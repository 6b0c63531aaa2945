/*
 * Holds the text views of one stock bill summary row: bill number, type, times, goods counts and
 * totals, inventory figures, serial number and user. The only logic runs once at construction,
 * hiding the total price text when the cost price setting is off.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.util.CommUtils;

public class GoodsStockBillItemHolder extends BaseHolder {
    @ViewId(R.id.mBillNumberText)
    public TextView mBillNumberText;
    @ViewId(R.id.mTypeText)
    public TextView mTypeText;
    @ViewId(R.id.mTimesText)
    public TextView mTimesText;
    @ViewId(R.id.mGoodsNumText)
    public TextView mGoodsNumText;
    @ViewId(R.id.mGoodsTotalText)
    public TextView mGoodsTotalText;
    @ViewId(R.id.mGoodsInventoryBeforeText)
    public TextView mGoodsInventoryBeforeText;
    @ViewId(R.id.mGoodsInventoryProfitText)
    public TextView mGoodsInventoryProfitText;
    @ViewId(R.id.mGoodsInventoryLossText)
    public TextView mGoodsInventoryLossText;
    @ViewId(R.id.mGoodsTotalPriceText)
    public TextView mGoodsTotalPriceText;
    @ViewId(R.id.mSerialNumberText)
    public TextView mSerialNumberText;
    @ViewId(R.id.mUserText)
    public TextView mUserText;

    public GoodsStockBillItemHolder(View itemView) {
        super(itemView);

        // Decided once per holder rather than on each bind, so a recycled row keeps this
        // visibility even if the setting changes later.
        mGoodsTotalPriceText.setVisibility(CommUtils.isShowCostPrice() ? View.VISIBLE : View.GONE);
    }
}
