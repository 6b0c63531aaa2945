/*
 * Binds inventory count rows: unit name, current stock, a quantity stepper holding the counted
 * number, and the difference between counted and stock. The item is kept in the holder's mData.
 */
package com.norrilio.ui.adapter.clothing;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.clothing.ClothingStockInventoryInputItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;

public class ClothingStockInventoryInputListAdapter extends ArrayAdapter<ClothingStockInventoryInputItemHolder, MenuUnitVo> {

    public ClothingStockInventoryInputListAdapter(Context context, List<MenuUnitVo> dataList) {
        super(context, R.layout.list_item_clothing_stock_inventory_input, dataList);
    }

    @Override
    public ClothingStockInventoryInputItemHolder buildHolder(View view) {
        return new ClothingStockInventoryInputItemHolder(view);
    }

    @Override
    public void showView(int position, ClothingStockInventoryInputItemHolder view, MenuUnitVo item) {
        view.mData = item;
        String textName = item.MenuUnit;
        view.mUnitText.setText(CheckUtils.isEmpty(textName) ? "-" : CommUtils.getMenuUnitName(item));
        view.mStockNumberText.setText(ParseUtils.parseDouble(item.stockNumber));
        view.mQuantityOperateView.setQuantity(item.number);
        // Difference is number minus stockNumber, e.g. counted 7 with stock 10 gives -3, and
        // counted 12 gives 2.
        view.updateChangeNumber(item.number - item.stockNumber);
    }
}
