/*
 * Deprecated adapter for stock count rows. Each row shows a menu item's name, its recorded stock,
 * an editable counted quantity and the difference between the two. Quantity edits go to the
 * adapter's mQuantityPositionListener with the row position.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.StockInventoryOrderItemHolder;
import com.norrilio.ui.view.QuantityOperateView;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;

@Deprecated
public class StockInventoryOrderListAdapter extends ArrayAdapter<StockInventoryOrderItemHolder, MenuVo>{
    public StockInventoryOrderListAdapter(Context context, List<MenuVo> menuVoList) {
        super(context, R.layout.list_item_stock_inventory_order, menuVoList);
    }

    @Override
    public StockInventoryOrderItemHolder buildHolder(View rootView) {
        return new StockInventoryOrderItemHolder(rootView);
    }

    @Override
    public void showView(final int position, StockInventoryOrderItemHolder holder, MenuVo menuVo) {
        holder.mNameText.setText(CommUtils.getMenuNameText(menuVo));
        // saleLimitNumber serves as the recorded stock figure.
        holder.mStockNumberText.setText(ParseUtils.parseDouble(menuVo.saleLimitNumber));
        holder.mQuantityOperateView.setQuantity(menuVo.Amount);
        // The change is counted minus recorded, so 12 counted against 10 in stock shows 2, and 8
        // shows -2.
        holder.updateChangeNumber(menuVo.Amount - menuVo.saleLimitNumber);
        // The listener is replaced on each bind so the position it reports matches the row's
        // current item.
        holder.mQuantityOperateView.setOnQuantityOperateListener(new QuantityOperateView.OnQuantityOperateListener() {
            @Override
            public void onQuantityOperate(View view, double quantity, boolean isTextEdit) {
                if(mQuantityPositionListener != null){
                    mQuantityPositionListener.OnOrderQuantityPosition(view, quantity, position, isTextEdit);
                }
            }
        });
    }
}
