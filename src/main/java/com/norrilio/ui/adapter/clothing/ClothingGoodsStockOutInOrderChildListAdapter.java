/*
 * Binds the SKU lines of one stock out/in order entry, each row showing the name from
 * CommUtils.getMenuUnitName and the quantity prefixed with "x".
 */
package com.norrilio.ui.adapter.clothing;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.clothing.ClothingGoodsStockOutInOrderChildItemHolder;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;

public class ClothingGoodsStockOutInOrderChildListAdapter extends ArrayAdapter<ClothingGoodsStockOutInOrderChildItemHolder, MenuUnitVo> {

    public ClothingGoodsStockOutInOrderChildListAdapter(Context context, List<MenuUnitVo> dataList) {
        super(context, R.layout.list_item_clothing_goods_stock_out_in_order_child, dataList);
    }

    @Override
    public ClothingGoodsStockOutInOrderChildItemHolder buildHolder(View view) {
        return new ClothingGoodsStockOutInOrderChildItemHolder(view);
    }

    @Override
    public void showView(int position, ClothingGoodsStockOutInOrderChildItemHolder view, MenuUnitVo item) {
        view.mNameText.setText(CommUtils.getMenuUnitName(item));
        // The quantity comes from number, not stockNumber, and is formatted through
        // ParseUtils.parseDouble before the "x" prefix is added.
        view.mQuantityText.setText("x"+ParseUtils.parseDouble(item.number));
    }
}
