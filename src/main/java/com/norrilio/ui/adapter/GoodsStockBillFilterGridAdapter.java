/*
 * Lists operators to pick from as a stock bill filter, marking the row at the selected index.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.retail.NameHolder;

import java.util.List;

/**
 * 出入账筛选 -> 操作人选择
 *
 */
public class GoodsStockBillFilterGridAdapter extends ArrayAdapter<NameHolder, UserVo> {

    /**
     * Index of the highlighted row. It starts at 0, so the first operator is highlighted until
     * setSelect is called.
     */
    private int select = 0;

    public GoodsStockBillFilterGridAdapter(Context context, List<UserVo> data) {
        super(context, R.layout.list_item_fiter, data);

    }

    @Override
    public NameHolder buildHolder(View convertView) {
        return new NameHolder(convertView);
    }

    @Override
    public void showView(int position, NameHolder holder, UserVo item) {
        holder.mNameText.setText(item.UserName);
        // Both branches set the state, so a recycled view never keeps an old highlight.
        if (position == select) {
            holder.mNameText.setSelected(true);
        } else {
            holder.mNameText.setSelected(false);
        }
    }

    /**
     * Only stores the index; the highlight changes when rows are next bound.
     */
    public void setSelect(int select) {
        this.select = select;
    }
}
