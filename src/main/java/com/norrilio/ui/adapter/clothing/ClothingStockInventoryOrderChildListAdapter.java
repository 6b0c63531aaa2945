/*
 * Binds the SKU lines of an inventory or stock out/in order: unit name, stock number, counted
 * number, and a last column chosen by mOutInType. Type 3, the default, shows counted minus stock;
 * every other type shows a price, visible only when the cost price setting read at construction
 * allows it.
 */
package com.norrilio.ui.adapter.clothing;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.clothing.ClothingStockInventoryOrderChildItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;

public class ClothingStockInventoryOrderChildListAdapter extends ArrayAdapter<ClothingStockInventoryOrderChildItemHolder, MenuUnitVo> {

    /**
     * Public with no setter; callers assign it directly, and it must be set before rows are bound
     * to take effect.
     */
    public int mOutInType = 3;
    private boolean mIsShowCostPrice = CommUtils.isShowCostPrice();

    public ClothingStockInventoryOrderChildListAdapter(Context context, List<MenuUnitVo> dataList) {
        super(context, R.layout.list_item_clothing_stock_inventory_order_child, dataList);
    }

    @Override
    public ClothingStockInventoryOrderChildItemHolder buildHolder(View view) {
        return new ClothingStockInventoryOrderChildItemHolder(view);
    }

    @Override
    public void showView(int position, ClothingStockInventoryOrderChildItemHolder view, MenuUnitVo item) {
        String textName = CommUtils.getMenuUnitName(item);
        double number = item.stockNumber;
        double inventoryNumber = item.number;
        view.mUnitText.setText(CheckUtils.isEmpty(textName) ? "-" : textName);
        view.mStockNumberText.setText(ParseUtils.parseDouble(number));
        view.mInventoryNumberText.setText(ParseUtils.parseDouble(inventoryNumber));
        if (mOutInType == 3) {
            view.mChangeNumberText.setVisibility(View.VISIBLE);
            // E.g. stock 10 and counted 12 give 2; counted 8 gives -2.
            view.updateChangeNumber(inventoryNumber-number);
        }else {
            view.mChangeNumberText.setVisibility(mIsShowCostPrice ? View.VISIBLE : View.GONE);
            // Types 1 and 2 show the average price parsed from avePrice, as their column header
            // says. Every other type shows costPrice.
            view.updateCostPrice((mOutInType == 1 || mOutInType == 2) ? ParseUtils.parseDouble(item.avePrice) : item.costPrice);
        }
    }
}
