/*
 * Row holder showing stock number, unit, cost price and total stock value for one MenuUnitVo in an
 * inventory detail list. The two price views are shown or hidden once, at construction, from
 * CommUtils.isShowCostPrice(), and mData is public and set by outside code.
 */
package com.norrilio.ui.adapter.holder.clothing;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.util.CommUtils;

public class ClothingStockInventoryDetailItemHolder extends BaseHolder {
    @ViewId(R.id.mStockNumberText)
    public TextView mStockNumberText;
    @ViewId(R.id.mCostPriceText)
    public TextView mCostPriceText;
    @ViewId(R.id.mStockTotalPriceText)
    public TextView mStockTotalPriceText;
    @ViewId(R.id.mUnitText)
    public TextView mUnitText;

    public MenuUnitVo mData;

    public ClothingStockInventoryDetailItemHolder(View itemView) {
        super(itemView);

        // 开启显示成本时，显示成本价和库存总价；否则都隐藏
        mCostPriceText.setVisibility(CommUtils.isShowCostPrice() ? View.VISIBLE : View.GONE);
        mStockTotalPriceText.setVisibility(CommUtils.isShowCostPrice() ? View.VISIBLE : View.GONE);
    }

}
