/*
 * Turns each stock movement record into one list row as text: day number, unit, stock in,
 * cancelled, lost, stock out, inventory profit, inventory loss and remaining stock. The signed
 * columns get a leading '+' or '-' only when the value is strictly above zero. Zero and negative
 * values get no prefix from these helpers, so any sign they show comes from
 * ParseUtils.parseDouble.
 */
package com.norrilio.ui.adapter.retail;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.http.entity.GoodsStockOutInRecord;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.retail.RetailGoodsStockOutInRecordItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;

public class RetailGoodsStockOutInRecordListAdapter extends ArrayAdapter<RetailGoodsStockOutInRecordItemHolder, GoodsStockOutInRecord> {

    public RetailGoodsStockOutInRecordListAdapter(Context context, List<GoodsStockOutInRecord> list) {
        super(context, R.layout.list_item_retail_goods_stock_out_in_record, list);
    }

    @Override
    public RetailGoodsStockOutInRecordItemHolder buildHolder(View convertView) {
        return new RetailGoodsStockOutInRecordItemHolder(convertView);
    }

    @Override
    public void showView(int position, RetailGoodsStockOutInRecordItemHolder holder, GoodsStockOutInRecord data) {
        holder.setCrossBg(position);
        holder.mDayNumberText.setText(String.valueOf(data.dayNumber));
        // An empty unit code shows '-' and is never passed to the unit name lookup.
        holder.mUnitText.setText(CheckUtils.isEmpty(data.menuUnit) ? "-" : CommUtils.getMenuUnitName2(data.menuUnit));
        holder.mStockInText.setText(getStockInText(data.stockIn));
        holder.mStockCancelText.setText(getNumberText(data.stockCancel, true));
        holder.mStockLossText.setText(getStockLoseText(data.stockLose));
        holder.mStockOutText.setText(getStockOutText(data.stockOut));
        holder.mInventoryProfitText.setText(getNumberText(data.inventoryProfit, true));
        holder.mInventoryLossText.setText(getNumberText(data.inventoryLoss, false));
        // Remaining stock is a balance, not a movement, so it gets no sign prefix.
        holder.mStockNumberText.setText(ParseUtils.parseDouble(data.remainStock));
    }

    /**
     * Example: 5 gives '+' followed by the formatted 5, while 0 or -2 give only the formatted
     * number.
     */
    private String getStockInText(double value) {
        return (value > 0 ? "+" : "") + ParseUtils.parseDouble(value);
    }

    /**
     * Losses read as deductions: 3 gives '-' followed by the formatted 3, and 0 gives just the
     * formatted 0.
     */
    private String getStockLoseText(double value) {
        return (value > 0 ? "-" : "") + ParseUtils.parseDouble(value);
    }

    private String getStockOutText(double value) {
        return (value > 0 ? "-" : "") + ParseUtils.parseDouble(value);
    }

    /**
     * This is the general form of the three helpers above: the flag picks '+' or '-' for values
     * above zero. For example, (3, false) gives '-' plus the formatted 3, and (0, true) gives just
     * the formatted 0.
     */
    private String getNumberText(double value, boolean positive) {
        return (value > 0 ? positive ? "+" : "-" : "") + ParseUtils.parseDouble(value);
    }
}
