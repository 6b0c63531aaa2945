/*
 * Shows the goods lines of one stock bill in one of two layouts, chosen by stockInventoryInOut,
 * which is fixed for the adapter. The value 2 marks an inventory count and fills the second layout
 * with stock before, counted quantity, profit, loss and price. Any other value fills the first
 * layout with unit, price and amount. Cost-related views are hidden in every row when
 * CommUtils.isShowCostPrice returned false at construction.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.norrilio.R;
import com.norrilio.constant.res.StockInventoryOptTypeEnum;
import com.norrilio.model.http.entity.GoodsStockBillDetail;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.GoodsStockBillDetailItemHolder;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;

/**
 * 商品进销存出入账明细-单据详情列表adapter
 *
 */
public class GoodsStockBillDetailListAdapter extends ArrayAdapter<GoodsStockBillDetailItemHolder, GoodsStockBillDetail> {

    /**
     * Read once in the constructor, so a later change to the setting does not reach an existing
     * adapter.
     */
    private boolean mIsShowCostPrice;

    private int stockInventoryInOut;

    public GoodsStockBillDetailListAdapter(Context context, List<GoodsStockBillDetail> data, int stockInventoryInOut) {
        super(context, R.layout.list_item_goods_stock_bill_detail, data);
        this.stockInventoryInOut = stockInventoryInOut;
        mIsShowCostPrice = CommUtils.isShowCostPrice();
    }

    @Override
    public GoodsStockBillDetailItemHolder buildHolder(View convertView) {
        return new GoodsStockBillDetailItemHolder(convertView);
    }

    @Override
    public void showView(int position, GoodsStockBillDetailItemHolder holder, GoodsStockBillDetail item) {

        if (stockInventoryInOut == 2) {//盘点
            holder.mTab1Layout.setVisibility(View.GONE);
            holder.mTab2Layout.setVisibility(View.VISIBLE);
            holder.mGoodsNameText2.setText(item.unit);
            holder.mInventoryBeforeText.setText(ParseUtils.parseDouble(item.changeBeforeStock));
            // A line counts as adding stock if its type is the inventory profit type or its profit
            // is above zero. With 10 in stock before and an amount of 3, that shows 13; otherwise
            // it shows 7.
            if (item.optType == StockInventoryOptTypeEnum.INVENTORY_PROFIT.getValue().intValue() || item.totalProfit > 0) {//加库存
                holder.mInventoryNumberText.setText(ParseUtils.parseDouble(item.changeBeforeStock + item.amount));
            } else {//减库存
                holder.mInventoryNumberText.setText(ParseUtils.parseDouble(item.changeBeforeStock - item.amount));
            }

            holder.mInventoryProfitText.setText(ParseUtils.decimal2(item.totalProfit));
            holder.mInventoryLossText.setText(ParseUtils.decimal2(item.totalLoss));
            holder.mCostPriceText2.setText(ParseUtils.decimal2(item.price));
        } else {
            holder.mTab1Layout.setVisibility(View.VISIBLE);
            holder.mTab2Layout.setVisibility(View.GONE);

            holder.mGoodsNameText.setText(TextUtils.isEmpty(item.unit) ? "-" : item.unit);
            holder.mCostPriceText.setText(ParseUtils.decimal2(item.price));
            // The amount is shown with an X prefix, for example X2.
            holder.mNumText.setText("X" + ParseUtils.parseDouble(item.amount));
        }
        // Hides the cost views of both layouts, so it works whichever branch ran.
        if (!mIsShowCostPrice) {
            holder.mCostPriceText.setVisibility(View.GONE);
            holder.mInventoryProfitText.setVisibility(View.GONE);
            holder.mInventoryLossText.setVisibility(View.GONE);
            holder.mCostPriceText2.setVisibility(View.GONE);
        }
    }
}
