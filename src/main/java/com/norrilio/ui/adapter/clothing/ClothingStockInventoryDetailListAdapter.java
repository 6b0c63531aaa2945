/*
 * Binds stock inventory detail rows for SKUs, showing unit name, stock number, cost price and
 * total stock value, with both money values filled into the money_format string. The item is also
 * kept in the holder's mData.
 */
package com.norrilio.ui.adapter.clothing;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.clothing.ClothingStockInventoryDetailItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

public class ClothingStockInventoryDetailListAdapter extends ArrayAdapter<ClothingStockInventoryDetailItemHolder, MenuUnitVo> {

    public ClothingStockInventoryDetailListAdapter(Context context, List<MenuUnitVo> dataList) {
        super(context, R.layout.list_item_clothing_stock_inventory_detail, dataList);
    }

    @Override
    public ClothingStockInventoryDetailItemHolder buildHolder(View view) {
        return new ClothingStockInventoryDetailItemHolder(view);
    }

    @Override
    public void showView(int position, ClothingStockInventoryDetailItemHolder view, MenuUnitVo item) {
        view.mData = item;
        String textName = item.MenuUnit;
        // An empty MenuUnit shows "-"; otherwise the full name from getMenuUnitName is shown, not
        // MenuUnit alone.
        view.mUnitText.setText(CheckUtils.isEmpty(textName) ? "-" : CommUtils.getMenuUnitName(item));
        view.mStockNumberText.setText(ParseUtils.parseDouble(item.stockNumber));
        view.mCostPriceText.setText(ResUtils.getString(R.string.money_format, new Object[]{ParseUtils.decimal2(item.costPrice)}));
        // Total is costPrice times stockNumber, e.g. 8.5 and 10 give 85.0 before decimal2 and
        // money_format.
        view.mStockTotalPriceText.setText(ResUtils.getString(R.string.money_format, new Object[]{ParseUtils.decimal2(item.costPrice*item.stockNumber)}));
    }
}
