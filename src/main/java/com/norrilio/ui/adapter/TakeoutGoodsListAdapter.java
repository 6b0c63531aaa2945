/*
 * Renders the goods of a takeout order. A header with the group or basket name is shown only above
 * the first row of each groupNumber, and the name line adds set-meal details, properties and the
 * unit or SKU. mGroupShowMap records, per group, the position that owns the header, and it
 * persists across binds so later rows of the same group stay headerless.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.dao.entity.StoreTakeoutOrderItem;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.TakeoutGoodsItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TakeoutGoodsListAdapter extends ArrayAdapter<TakeoutGoodsItemHolder, StoreTakeoutOrderItem> {
    /**
     * Maps groupNumber to the position that first showed its header; it is never cleared in this
     * class.
     */
    private Map<Integer, Integer> mGroupShowMap = new HashMap<>();

    public TakeoutGoodsListAdapter(Context context, List<StoreTakeoutOrderItem> items) {
        super(context, R.layout.list_item_takeout_goods, items);
    }

    @Override
    public TakeoutGoodsItemHolder buildHolder(View v) {
        return new TakeoutGoodsItemHolder(v);
    }

    @Override
    public void showView(final int position, TakeoutGoodsItemHolder holder, StoreTakeoutOrderItem item) {
        Integer showPosition = mGroupShowMap.get(item.groupNumber);
        // With positions 0, 1 and 2 in groups 1, 1 and 2: position 0 stores {1:0} and shows the
        // header, position 1 finds 0 and hides it, and position 2 stores {2:2}. Rebinding position
        // 0 matches its stored value, so its header comes back after scrolling.
        if (showPosition == null || position == showPosition) {
            mGroupShowMap.put(item.groupNumber, position);
            holder.mGroupNumberLine.setVisibility(View.VISIBLE);
            holder.mGroupNumberText.setVisibility(View.VISIBLE);
            // When groupName is empty, basket_format is filled with the group number.
            holder.mGroupNumberText.setText(CheckUtils.isEmpty(item.groupName) ? ResUtils.getString(R.string.basket_format, item.groupNumber) : item.groupName);
        } else {
            holder.mGroupNumberText.setVisibility(View.GONE);
            holder.mGroupNumberLine.setVisibility(View.GONE);
        }

        String name = item.goodsName;
        // Hidden first so a recycled row does not keep a set-meal line from another item.
        holder.mSetFoodGroupText.setVisibility(View.GONE);
        // For foodType "7", originalName replaces goodsName when present, and a non-empty
        // mealPreparation is shown with the 【套餐】 prefix.
        if ("7".equals(item.foodType)) {
            name = CheckUtils.isEmpty(item.originalName) ? name : item.originalName;
            if (!CheckUtils.isEmpty(item.mealPreparation)) {
                holder.mSetFoodGroupText.setVisibility(View.VISIBLE);
                holder.mSetFoodGroupText.setText("【套餐】" + item.mealPreparation);
            }
        }


        if (!CheckUtils.isEmpty(item.foodProperty)) {
            name = name + " " + item.foodProperty;
        }
        // The unit suffix comes last, after any property, for example goodsName, a space,
        // foodProperty, then "(unit)".
        holder.mNameText.setText(name + getUnitName(item));
        // mUnitText gets the quantity and mQuantityText gets the line total. Three items at 12.5
        // give 37.5, which ParseUtils.decimal2 then formats.
        holder.mUnitText.setText(String.format("x%s", ParseUtils.parseDouble(item.goodsQuantity)));
        holder.mQuantityText.setText(String.format("%s", ParseUtils.decimal2(item.goodsQuantity * item.goodsPrice)));
    }

    /**
     * Returns the SKU name in parentheses when present, otherwise the unit. An empty unit is first
     * replaced by the copies string and written back into the item, so later reads of item.unit
     * see that default.
     */
    private String getUnitName(StoreTakeoutOrderItem item) {
        if (CheckUtils.isEmpty(item.unit)) {
            item.unit = ResUtils.getString(R.string.copies);
        }

        return String.format("(%s)", CheckUtils.isEmpty(item.skuName) ? item.unit : item.skuName);
    }

}
