/*
 * Binds menu items to rows of a stock in/out order. Whether cost prices may be shown is read once
 * in the constructor and used for every later bind. Only the row at mSelectPosition expands its
 * batch-code area. Quantity changes go to the inherited mQuantityPositionListener with the row
 * position, and the batch button reports clicks as child id 0.
 */
package com.norrilio.ui.adapter.retail;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.retail.RetailGoodsStockOutInOrderItemHolder;
import com.norrilio.ui.view.QuantityOperateView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

public class RetailGoodsStockOutInOrderListAdapter extends ArrayAdapter<RetailGoodsStockOutInOrderItemHolder, MenuVo> {
    /**
     * Fixed at construction, so a later change to the cost-price setting does not show in this
     * adapter.
     */
    private boolean mIsShowCostPrice;

    public RetailGoodsStockOutInOrderListAdapter(Context context, List<MenuVo> list) {
        super(context, R.layout.list_item_retail_goods_stock_out_in_order, list);
        this.mIsShowCostPrice = CommUtils.isShowCostPrice();
    }

    @Override
    public RetailGoodsStockOutInOrderItemHolder buildHolder(View view) {
        return new RetailGoodsStockOutInOrderItemHolder(view);
    }

    @Override
    public void showView(final int position, RetailGoodsStockOutInOrderItemHolder holder, MenuVo data) {
        holder.setSelected(mSelectPosition == position);
        holder.mNameText.setText(data.MenuName);
        holder.mQuantityOperateView.setQuantity(data.Amount);

        holder.mBatchCodeLayout.setVisibility(mSelectPosition == position ? View.VISIBLE : View.GONE);
        holder.mBatchCodeText.setText(ResUtils.getString(R.string.batch_code_format, data.batchCode));

        // The text is always formatted, but it is hidden when the item has no batch code.
        holder.mBatchCodeText.setVisibility(CheckUtils.isEmpty(data.batchCode) ? View.GONE : View.VISIBLE);
        holder.mCostPriceText.setText(ResUtils.getString(R.string.cost_price_format, ParseUtils.decimal2(data.costPrice)));
        // Cost is shown only when allowed and positive, so a cost of 0 stays hidden.
        holder.mCostPriceText.setVisibility(mIsShowCostPrice && data.costPrice > 0 ? View.VISIBLE : View.GONE);
        // The stock label shows saleLimitNumber, not a separate stock field.
        holder.mStockText.setText(ResUtils.getString(R.string.stock_format2, ParseUtils.parseDouble(data.saleLimitNumber)));

        holder.mQuantityOperateView.setOnQuantityOperateListener(new QuantityOperateView.OnQuantityOperateListener() {
            @Override
            public void onQuantityOperate(View view, double num, boolean isAdd) {
                if (mQuantityPositionListener != null)
                    mQuantityPositionListener.OnOrderQuantityPosition(view, num, position, isAdd);
            }
        });

        // The button label follows the cost-price setting; its click is reported as child id 0.
        holder.mBatchCodeButton.setText(mIsShowCostPrice ? R.string.batch_and_cost : R.string.goods_number);
        setChildClick(holder.mBatchCodeButton, position, 0);
    }
}
