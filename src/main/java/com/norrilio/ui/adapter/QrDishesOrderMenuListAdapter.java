/*
 * Binds each line of a scan-to-order order: the name rendered from HTML, the quantity with its
 * unit, the line total, and the taste text. It then hands the line to the holder for its nested
 * child list. The unit is left out when CommUtils treats it as the default unit.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.dao.entity.StoreQrDishesOrderItem;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.QrDishesOrderMenuItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;

/**
 * 扫码点单适配器：单价、小计、口味
 */
public class QrDishesOrderMenuListAdapter extends ArrayAdapter<QrDishesOrderMenuItemHolder, StoreQrDishesOrderItem> {

    public QrDishesOrderMenuListAdapter(Context context, List<StoreQrDishesOrderItem> mDatas) {
        super(context, R.layout.list_item_qr_dishes_order_menu, mDatas);
    }

    @Override
    public QrDishesOrderMenuItemHolder buildHolder(View childView) {
        return new QrDishesOrderMenuItemHolder(childView);
    }

    @Override
    public void showView(int position, QrDishesOrderMenuItemHolder holder, StoreQrDishesOrderItem data) {
        // The name goes through Html.fromHtml, so markup in menuName is shown as styled text and
        // not as raw tags.
        holder.mNameText.setText(Html.fromHtml(data.menuName));
        holder.mAmountText.setText(String.format("x%s%s", ParseUtils.parseDouble(data.itemNum), getMenuUnitName(data.menuUnit)));
        // INVISIBLE rather than GONE keeps the quantity's space, so the price column stays aligned
        // when itemNum is zero.
        holder.mAmountText.setVisibility(data.itemNum == 0 ? View.INVISIBLE : View.VISIBLE);
        holder.mPriceText.setText(ParseUtils.decimal2(data.totalPrice));

        String tasteText = CommUtils.getMenuTasteText(data.tasteInfoJson);
        holder.mTasteText.setText(tasteText);
        holder.mTasteText.setVisibility(CheckUtils.isEmpty(tasteText) ? View.GONE : View.VISIBLE);
        // The whole line is passed on, so the holder's child adapter can read both its sub-items
        // and its count.
        holder.notifyChildAdapter(data);
    }

    /**
     * A default unit becomes empty, so the quantity reads just "x2" with no unit after it.
     */
    private String getMenuUnitName(String unit) {
        return CommUtils.isDefaultMenuUnit(unit) ? "" : unit;
    }
}
