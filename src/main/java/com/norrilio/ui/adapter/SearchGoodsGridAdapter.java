/*
 * Binds a list of strings to grid cells, one string per cell shown as it stands, with no selection
 * state or child clicks.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.SearchGoodsItemHolder;

import java.util.List;

public class SearchGoodsGridAdapter extends ArrayAdapter<SearchGoodsItemHolder, String> {

    public SearchGoodsGridAdapter(Context context, List<String> data) {
        super(context, R.layout.grid_item_search_goods, data);
    }

    @Override
    public SearchGoodsItemHolder buildHolder(View convertView) {
        return new SearchGoodsItemHolder(convertView);
    }

    @Override
    public void showView(int position, SearchGoodsItemHolder h, String bo) {
        h.mTextView.setText(bo);
    }

}
