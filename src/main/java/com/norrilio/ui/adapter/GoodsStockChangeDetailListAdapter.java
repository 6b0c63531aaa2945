/*
 * Lists stock batch change records as table rows. Each row shows time, bill id, type name, goods
 * name with unit, batch code, quantity, cost price and operator. getNameText combines the name and
 * unit, and an empty batch code or a zero cost price is shown as "-".
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.constant.res.StockBatchRecordTypeEnum;
import com.norrilio.constant.res.WeightUnitEnum;
import com.norrilio.model.dao.entity.StoreGoodsStockBatchRecord;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.GoodsStockChangeDetailItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

/**
 * 库存变动明细adapter
 */
public class GoodsStockChangeDetailListAdapter extends ArrayAdapter<GoodsStockChangeDetailItemHolder, StoreGoodsStockBatchRecord> {

    public GoodsStockChangeDetailListAdapter(Context context, List<StoreGoodsStockBatchRecord> data) {
        super(context, R.layout.list_item_goods_stock_change_detail, data);
    }

    @Override
    public GoodsStockChangeDetailItemHolder buildHolder(View convertView) {
        return new GoodsStockChangeDetailItemHolder(convertView);
    }

    @Override
    public void showView(int position, GoodsStockChangeDetailItemHolder holder, StoreGoodsStockBatchRecord item) {

        holder.setCrossBg(position);

        // Formats the record's create time through TimeUtils.getNoYearSec.
        holder.mTimeText.setText(TimeUtils.getNoYearSec(item.createTime));
        holder.mBillIDText.setText(item.billId);
        holder.mTypeText.setText(StockBatchRecordTypeEnum.getNameById(item.type));
        holder.mNameText.setText(getNameText(item));

        holder.mBatchCodeText.setText(CheckUtils.isEmpty(item.batchCode) ? "-" : item.batchCode);
        holder.mQuantityText.setText(ParseUtils.parseDouble(item.stockNumber));
        // A cost price of exactly 0 shows "-"; any other value is shown with two decimals.
        holder.mCostPriceText.setText((item.costPrice == 0 ? "-" :
                ParseUtils.decimal2(item.costPrice)));//成本价

        holder.mUserText.setText(item.userName);
    }

    /**
     * Returns the bare name for the default unit. Otherwise it appends the unit in brackets: the
     * weight unit's display name when WeightUnitEnum has one, else the raw unit. So the name Rice
     * with the unit bag becomes Rice(bag).
     */
    private String getNameText(StoreGoodsStockBatchRecord item) {
        if (CommUtils.isDefaultMenuUnit(item.menuUnit)) {
            return item.menuName;
        }

        String weightUnit = WeightUnitEnum.getDisplayNameById(item.menuUnit);

        if (!CheckUtils.isEmpty(weightUnit)) {
            return String.format("%s(%s)", item.menuName, weightUnit);
        }

        return String.format("%s(%s)", item.menuName, item.menuUnit);
    }
}
