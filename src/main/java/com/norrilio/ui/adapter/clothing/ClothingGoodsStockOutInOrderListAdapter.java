/*
 * Binds stock out/in order goods (MenuVo), each row showing goods name, formatted cost price and
 * total quantity, and passes the goods' menuUnitList to the holder for its SKU lines. Whether cost
 * price is visible follows the setting read when the adapter is created.
 */
package com.norrilio.ui.adapter.clothing;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.clothing.ClothingGoodsStockOutInOrderItemHolder;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

public class ClothingGoodsStockOutInOrderListAdapter extends ArrayAdapter<ClothingGoodsStockOutInOrderItemHolder, MenuVo> {

    /**
     * Read once at construction, so all rows of this adapter share the same visibility.
     */
    private boolean mIsShowCostPrice = CommUtils.isShowCostPrice();

    public ClothingGoodsStockOutInOrderListAdapter(Context context, List<MenuVo> dataList) {
        super(context, R.layout.list_item_clothing_goods_stock_out_in_order, dataList);
    }

    @Override
    public ClothingGoodsStockOutInOrderItemHolder buildHolder(View view) {
        return new ClothingGoodsStockOutInOrderItemHolder(view);
    }

    @Override
    public void showView(int position, ClothingGoodsStockOutInOrderItemHolder view, MenuVo item) {
        view.mNameText.setText(item.MenuName);
        // The cost price is formatted with decimal2 and inserted into the cost_price_format string
        // resource.
        view.mCostPriceText.setText(ResUtils.getString(R.string.cost_price_format, new Object[]{ParseUtils.decimal2(item.costPrice)}));
        view.mCostPriceText.setVisibility(mIsShowCostPrice ? View.VISIBLE : View.GONE);
        view.mQuantityText.setText("x" + ParseUtils.parseDouble(item.Amount));
        // Passed on every bind so the holder's SKU lines always belong to the item currently in
        // this row.
        view.notifyAdapter(item.menuUnitList);
    }
}
