/*
 * Lists menu units for barcode printing, with the unit name ("-" when none), its first barcode and
 * a quantity control set to the unit's number. Each holder keeps its item and a per-row quantity
 * listener. That listener forwards changes, with the row position, to the base adapter's
 * mQuantityPositionListener when one is set. The adapter never writes item.number itself.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.BarcodePrintItemHolder;
import com.norrilio.ui.view.QuantityOperateView;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;

public class BarcodePrintListAdapter extends ArrayAdapter<BarcodePrintItemHolder, MenuUnitVo> {

    public BarcodePrintListAdapter(Context context, List<MenuUnitVo> list) {
        super(context, R.layout.list_item_barcode_print, list);
    }

    @Override
    public BarcodePrintItemHolder buildHolder(View convertView) {
        return new BarcodePrintItemHolder(convertView);
    }

    @Override
    public void showView(final int position, BarcodePrintItemHolder holder, MenuUnitVo item) {
        holder.mItem = item;

        holder.mUnitText.setText(ParseUtils.parseDefault(CommUtils.getMenuUnitName(item), "-"));
        holder.mBarcodeText.setText(getBarcodeText(item));

        holder.mQuantityOperateView.setQuantity(item.number);
        // A new listener is built on every bind, so the captured position matches the row this
        // recycled holder now shows.
        holder.mQuantityOperateListener = new QuantityOperateView.OnQuantityOperateListener() {
            @Override
            public void onQuantityOperate(View v, double quantity, boolean isUp) {
                if (mQuantityPositionListener != null) {
                    mQuantityPositionListener.OnOrderQuantityPosition(v, quantity, position, isUp);
                }
            }
        };
    }

    private String getBarcodeText(MenuUnitVo menuUnitVo) {
        // Only the first entry of menuBarCodeList is read, so every unit given to this adapter
        // needs a non-empty barcode list.
        return menuUnitVo.menuBarCodeList.get(0).barCode;
    }

}
