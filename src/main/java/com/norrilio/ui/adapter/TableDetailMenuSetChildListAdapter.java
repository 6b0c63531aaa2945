/*
 * Binds the child items of a set-meal bill line into its nested list, showing the name, ordered
 * quantity and an optional taste line. The right-hand operation area can be hidden for every row,
 * and each row's taste button is registered for child clicks.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.TableDetailMenuSetChildItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;

public class TableDetailMenuSetChildListAdapter extends ArrayAdapter<TableDetailMenuSetChildItemHolder, BillItemVo> {
    /**
     * Defaults to visible and is read in showView, so changing it affects only rows bound
     * afterwards.
     */
    private boolean                                           mShowRightOperateView = true;

    public TableDetailMenuSetChildListAdapter(Context context, List<BillItemVo> items) {
        super(context, R.layout.list_item_table_detail_set_child, items);
    }

    public void showRightOperateView(boolean showRightOperateView) {
        mShowRightOperateView = showRightOperateView;
    }

    @Override
    public TableDetailMenuSetChildItemHolder buildHolder(View v) {
        return new TableDetailMenuSetChildItemHolder(v);
    }

    @Override
    public void showView(final int position, final TableDetailMenuSetChildItemHolder holder, BillItemVo item) {
        holder.mGoodsNameText.setText(CommUtils.getPrintMenuName2(item));
        // Unlike the parent list, the quantity is not made absolute, so a negative AmountOrder
        // shows its minus sign.
        holder.mGoodsCountText.setText("x" + ParseUtils.parseDouble(item.AmountOrder));
        holder.mSetRightOperateLayout.setVisibility(mShowRightOperateView ? View.VISIBLE : View.GONE);

        String tasteText = CommUtils.getMenuTasteText(item);
        holder.mTasteText.setVisibility(CheckUtils.isEmpty(tasteText) ? View.GONE : View.VISIBLE);
        // Taste text is shown without parentheses here, unlike the parent row; empty text hides
        // the view on the line above.
        holder.mTasteText.setText(tasteText);
        // The taste button is registered with child id 0. The parent adapter forwards these clicks
        // with the child's position, which is passed here as this row's position.
        setChildClick(holder.mTasteButton, position, 0);
    }
}
