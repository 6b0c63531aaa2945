/*
 * Fills one stock-query row per MenuStockData record: article number, first barcode, name, unit,
 * price, cost figures, stock count and image. buildHolder and showView override the base
 * ArrayAdapter's hooks for creating a row holder and filling it. The cost figures depend on the
 * logged-in user's privilege.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.http.entity.MenuStockData;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.GoodsStockQueryItemHolder;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.XUtils;

import java.util.List;

public class GoodsStockQueryListAdapter extends ArrayAdapter<GoodsStockQueryItemHolder, MenuStockData> {

    public GoodsStockQueryListAdapter(Context context, List<MenuStockData> list) {
        super(context, R.layout.list_item_goods_stock_query_v2, list);
    }

    @Override
    public GoodsStockQueryItemHolder buildHolder(View convertView) {
        return new GoodsStockQueryItemHolder(convertView);
    }

    @Override
    public void showView(final int position, GoodsStockQueryItemHolder holder, MenuStockData data) {
        holder.setCrossBg(position);
        holder.mArticleNumberText.setText(CheckUtils.isEmpty(data.articleNumber) ? "-" : data.articleNumber);
        // Only the first barcode is shown; a barcode list that CheckUtils treats as empty shows
        // "-".
        holder.mBarcodeText.setText(CheckUtils.isEmpty(data.barcodeList) ? "-" : data.barcodeList.get(0));
        holder.mMenuNameText.setText(data.menuName);
        holder.mMenuUnitText.setText(getMenuUnitText(data));
        holder.mMenuPriceText.setText(ParseUtils.decimal2(data.menuPrice));

        // The privilege is checked again on every bind. Without it, average price and stock amount
        // show "***", while menu price and stock number stay visible.
        if (LoginManager.getInstance().hasLookCostPricePrivilege()) {
            holder.mAvePriceText.setText(ParseUtils.decimal2(data.avePrice));
            holder.mStockAmountText.setText(ParseUtils.decimal2(data.stockAmount));
        } else {
            holder.mAvePriceText.setText("***");
            holder.mStockAmountText.setText("***");
        }

        holder.mStockNumberText.setText(ParseUtils.parseDouble(data.stockNumber));
        XUtils.show(holder.mImageView, data.imageUrl);
    }

    /**
     * With no menuUnit2, menuUnit is mapped through CommUtils.getMenuUnitName2, or shown as "-"
     * when it is also empty. Otherwise both raw values are joined with a space and not mapped:
     * menuUnit "box" and menuUnit2 "6pcs" give "box 6pcs".
     */
    private String getMenuUnitText(MenuStockData data) {
        if (CheckUtils.isEmpty(data.menuUnit2)) {
            return CheckUtils.isEmpty(data.menuUnit) ? "-" : CommUtils.getMenuUnitName2(data.menuUnit);
        } else {
            return String.format("%s %s", data.menuUnit, data.menuUnit2);
        }
    }
}
