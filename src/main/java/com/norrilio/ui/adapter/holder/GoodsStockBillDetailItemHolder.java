/*
 * Holds the views of one stock bill detail row, which carries two layout groups, mTab1Layout and
 * mTab2Layout, plus name, count, cost price and inventory text fields, some repeated with a 2
 * suffix. The holder only binds views and sets no visibility or text, so the code that binds it
 * chooses which group shows and fills every field.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class GoodsStockBillDetailItemHolder extends BaseHolder {
    @ViewId(R.id.mTab1Layout)
    public View mTab1Layout;
    @ViewId(R.id.mTab2Layout)
    public View mTab2Layout;
    @ViewId(R.id.mGoodsNameText)
    public TextView mGoodsNameText;
    @ViewId(R.id.mNumText)
    public TextView mNumText;
    @ViewId(R.id.mCostPriceText)
    public TextView mCostPriceText;
    @ViewId(R.id.mGoodsNameText2)
    public TextView mGoodsNameText2;
    @ViewId(R.id.mInventoryBeforeText)
    public TextView mInventoryBeforeText;
    @ViewId(R.id.mInventoryNumberText)
    public TextView mInventoryNumberText;
    @ViewId(R.id.mInventoryProfitText)
    public TextView mInventoryProfitText;
    @ViewId(R.id.mInventoryLossText)
    public TextView mInventoryLossText;
    @ViewId(R.id.mCostPriceText2)
    public TextView mCostPriceText2;

    public GoodsStockBillDetailItemHolder(View itemView) {
        super(itemView);
    }
}
