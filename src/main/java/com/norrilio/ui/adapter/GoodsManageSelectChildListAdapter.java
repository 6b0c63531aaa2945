/*
 * Lists the specifications of one goods item, with single selection switched on in the base
 * adapter. Each row shows the unit name, the first barcode and a quantity stepper. Quantity
 * changes are passed, together with the row position, to the position listener held by the base
 * class.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.GoodsManageSelectChildItemHolder;
import com.norrilio.ui.view.QuantityOperateView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;

import java.util.List;

/**
 * 商品管理 -> 选择商品 -> 商品规格
 */
public class GoodsManageSelectChildListAdapter extends ArrayAdapter<GoodsManageSelectChildItemHolder, MenuUnitVo> {

    public GoodsManageSelectChildListAdapter(Context context, List<MenuUnitVo> data) {
        super(context, R.layout.list_item_goods_manage_select_child, data);

        setSingleMode(true);//单选模式
    }

    @Override
    public GoodsManageSelectChildItemHolder buildHolder(View convertView) {
        return new GoodsManageSelectChildItemHolder(convertView);
    }

    @Override
    public void showView(int position, GoodsManageSelectChildItemHolder holder, MenuUnitVo item) {

        String itemName = CommUtils.getMenuUnitName(item);

        // An empty name falls back to "-", and so does an empty barcode list; only the first
        // barcode of the list is shown.
        holder.mNameText.setText(CheckUtils.isEmpty(itemName) ? "-" : itemName);
        holder.mBarcodeText.setText(CheckUtils.isEmpty(item.menuBarCodeList) ? "-" : item.menuBarCodeList.get(0).barCode);

        holder.mQuantityOperateView.setQuantity(item.number);

        // The listener is replaced on every bind, so a recycled stepper reports the position it
        // shows now rather than the one it was created for. Nothing is sent when no position
        // listener is set.
        holder.mQuantityOperateView.setOnQuantityOperateListener(new QuantityOperateView.OnQuantityOperateListener() {
            @Override
            public void onQuantityOperate(View v, double quantity, boolean isAdd) {
                if (mQuantityPositionListener != null) {
                    mQuantityPositionListener.OnOrderQuantityPosition(v, quantity, position, isAdd);//数量变化
                }
            }
        });
    }
}
