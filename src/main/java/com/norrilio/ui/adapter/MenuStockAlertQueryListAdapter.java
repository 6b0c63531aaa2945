/*
 * Fills one row of the stock-alert query list from a MenuStockAlertData item. Empty text fields
 * show "-", and the stock and threshold figures pass through ParseUtils before display. A coloured
 * label then marks the row as over the high limit or, in every other case, as low stock. The base
 * ArrayAdapter builds a holder per row view with buildHolder and then calls showView for each
 * position.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.http.entity.MenuStockAlertData;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MenuStockAlertQueryItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.XUtils;

import java.util.List;

public class MenuStockAlertQueryListAdapter extends ArrayAdapter<MenuStockAlertQueryItemHolder, MenuStockAlertData> {

    public MenuStockAlertQueryListAdapter(Context context, List<MenuStockAlertData> objects) {
        super(context, R.layout.list_item_menu_stock_alert_query, objects);
    }

    @Override
    public MenuStockAlertQueryItemHolder buildHolder(View convertView) {
        return new MenuStockAlertQueryItemHolder(convertView);
    }

    @Override
    public void showView(int position, MenuStockAlertQueryItemHolder viewHolder, MenuStockAlertData mData) {
        viewHolder.setCrossBg(position);
        // Every field is written on each bind, placeholders included, because the holder belongs
        // to a reused convert view and would otherwise keep the text of an earlier row.
        viewHolder.mArticleNumberText.setText(CheckUtils.isEmpty(mData.articleNumber) ? "-" : mData.articleNumber);
        // Only the first barcode of the list is shown, and an empty list gives "-".
        viewHolder.mBarcodeText.setText(CheckUtils.isEmpty(mData.barcodeList) ? "-" : mData.barcodeList.get(0));
        viewHolder.mMenuNameText.setText(mData.menuName);
        viewHolder.mMenuUnitText.setText(ParseUtils.parseDefault(mData.getMenuUnitName(), "-"));
        viewHolder.mStockNumberText.setText(ParseUtils.parseDouble2(mData.getStockNumber()));
        // The thresholds arrive as strings, so they are parsed to a number and then formatted the
        // same way as the stock figure; an empty threshold skips parsing and shows "-".
        viewHolder.mHighStockNumberText.setText(CheckUtils.isEmpty(mData.getHighStockNumber()) ? "-" : ParseUtils.parseDouble2(ParseUtils.parseDouble(mData.getHighStockNumber())));
        viewHolder.mLowStockNumberText.setText(CheckUtils.isEmpty(mData.getLowStockNumber()) ? "-" : ParseUtils.parseDouble2(ParseUtils.parseDouble(mData.getLowStockNumber())));
        XUtils.show(viewHolder.mImageView, mData.imageUrl);
        // The high label needs a non-empty high threshold and a stock strictly above it;
        // everything else takes the low branch. For example, stock 12 with high "10" shows the
        // high label in orange, while stock 10 with high "10", or any stock with no high
        // threshold, shows the low label in red.
        if (!CheckUtils.isEmpty(mData.getHighStockNumber()) &&
                mData.getStockNumber() > ParseUtils.parseDouble(mData.getHighStockNumber())) {
            viewHolder.mAlertTypeText.setText(R.string.stock_high);
            viewHolder.mAlertTypeText.setTextColor(getContext().getResources().getColor(R.color.comm_orange));
        } else {
            viewHolder.mAlertTypeText.setText(R.string.stock_low);
            viewHolder.mAlertTypeText.setTextColor(getContext().getResources().getColor(R.color.comm_red));
        }
    }
}
