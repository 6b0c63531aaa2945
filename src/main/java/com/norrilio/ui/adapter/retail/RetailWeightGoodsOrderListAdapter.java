/*
 * Shows each weighed bill item as a row with its name, line total, unit price per unit and ordered
 * quantity with unit, and registers the row's delete button as child click 0.
 */
package com.norrilio.ui.adapter.retail;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.constant.res.WeightUnitEnum;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.retail.RetailWeightGoodsOrderItemHolder;
import com.norrilio.util.UnitUtils;

import java.util.List;

public class RetailWeightGoodsOrderListAdapter extends ArrayAdapter<RetailWeightGoodsOrderItemHolder, BillItemVo> {

    public RetailWeightGoodsOrderListAdapter(Context context, List<BillItemVo> list) {
        super(context, R.layout.list_item_retail_weight_goods_order, list);
    }

    @Override
    public RetailWeightGoodsOrderItemHolder buildHolder(View convertView) {
        return new RetailWeightGoodsOrderItemHolder(convertView);
    }

    @Override
    public void showView(int position, RetailWeightGoodsOrderItemHolder holder, BillItemVo data) {
        holder.mNameText.setText(data.MenuName);
        // The line total is price times ordered amount, computed only for display. For example,
        // price 10 and amount 0.25 gives 2.5 before decimal2 formatting.
        holder.mConsumeText.setText(String.format("%s", UnitUtils.decimal2(data.MenuPrice * data.AmountOrder)));
        // Reads as the formatted price, a slash, then the unit's display name.
        holder.mUnitText.setText(String.format("%s/%s", UnitUtils.decimal2(data.MenuPrice), WeightUnitEnum.getDisplayNameById(data.MenuUnitName)));
        // The quantity goes through decimal3ToStr and has the unit name appended with no space
        // between them.
        holder.mQuantityText.setText(String.format("%s%s", UnitUtils.decimal3ToStr(data.AmountOrder), WeightUnitEnum.getDisplayNameById(data.MenuUnitName)));
        setChildClick(holder.mDeleteButton, position, 0);
    }
}
