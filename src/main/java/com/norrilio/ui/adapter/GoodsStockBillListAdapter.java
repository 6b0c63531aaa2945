/*
 * Lists stock bills as table rows in one of two column sets, chosen by stockInventoryInOut, which
 * is fixed for the adapter. The value 2 marks inventory counts: type and total price are hidden,
 * and stock before, profit and loss are shown, the last two only when cost prices may be shown.
 * Any other value shows the bill type name and total sum. Both modes show a serial number starting
 * at 1, the bill id, time, goods count, total quantity and operator.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.constant.res.StockBatchRecordTypeEnum;
import com.norrilio.model.http.entity.GoodsStockBill;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.GoodsStockBillItemHolder;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;

/**
 * 商品进销存出入账列表adapter
 */
public class GoodsStockBillListAdapter extends ArrayAdapter<GoodsStockBillItemHolder, GoodsStockBill> {

    /**
     * Read once from CommUtils.isShowCostPrice when the adapter is built.
     */
    private boolean mIsShowCostPrice;

    private int stockInventoryInOut;

    public GoodsStockBillListAdapter(Context context, List<GoodsStockBill> data,int stockInventoryInOut) {
        super(context, R.layout.list_item_goods_stock_bill, data);
        this.stockInventoryInOut = stockInventoryInOut;
        mIsShowCostPrice = CommUtils.isShowCostPrice();
    }

    @Override
    public GoodsStockBillItemHolder buildHolder(View convertView) {
        return new GoodsStockBillItemHolder(convertView);
    }

    @Override
    public void showView(int position, GoodsStockBillItemHolder holder, GoodsStockBill item) {

        holder.setCrossBg(position);

        if (stockInventoryInOut == 2) {//盘点
            holder.mTypeText.setVisibility(View.GONE);
            holder.mGoodsTotalPriceText.setVisibility(View.GONE);
            holder.mGoodsInventoryBeforeText.setVisibility(View.VISIBLE);
            holder.mGoodsInventoryProfitText.setVisibility(mIsShowCostPrice?View.VISIBLE:View.GONE);
            holder.mGoodsInventoryLossText.setVisibility(mIsShowCostPrice?View.VISIBLE:View.GONE);

            // Serial numbers count from 1, so position 0 shows 1.
            holder.mSerialNumberText.setText(String.valueOf(position + 1));
            holder.mBillNumberText.setText(item.billID);
            holder.mTimesText.setText(item.archiveTime);
            holder.mGoodsNumText.setText(ParseUtils.parseDouble(item.totalMenuNum));
            holder.mGoodsTotalText.setText(ParseUtils.parseDouble(item.totalQty));

            holder.mGoodsInventoryBeforeText.setText(ParseUtils.parseDouble(item.changeBeforeStock));

            holder.mGoodsInventoryProfitText.setText(ParseUtils.decimal2(item.totalProfit));
            holder.mGoodsInventoryLossText.setText(ParseUtils.decimal2(item.totalLoss));

            holder.mUserText.setText(item.archivePerson);
        } else {
            holder.mSerialNumberText.setText(String.valueOf(position + 1));
            holder.mBillNumberText.setText(item.billID);
            holder.mTimesText.setText(item.archiveTime);
            holder.mTypeText.setText(getType(item.type));
            holder.mGoodsNumText.setText(ParseUtils.parseDouble(item.totalMenuNum));
            holder.mGoodsTotalText.setText(ParseUtils.parseDouble(item.totalQty));
            holder.mGoodsTotalPriceText.setText(ParseUtils.decimal2(item.totalSum));
            holder.mUserText.setText(item.archivePerson);
        }
    }

    /**
     * Turns the type id string into its display name through StockBatchRecordTypeEnum.
     */
    private String getType(String stockInventoryType) {
        return StockBatchRecordTypeEnum.getNameById(stockInventoryType);
    }
}
