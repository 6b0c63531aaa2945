/*
 * Binds the component items of a set dish into rows nested inside an order row, showing the print
 * name, "x" plus the quantity and the taste remark, which is hidden when empty.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MenuOrderSetItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;

public class MenuOrderSetListAdapter extends ArrayAdapter<MenuOrderSetItemHolder, BillItemVo> {

    public MenuOrderSetListAdapter(Context context, List<BillItemVo> data) {
        super(context, R.layout.list_item_menu_order_set, data);
    }

    /**
     * Read at each bind, so a change only shows after the list is refreshed; clicks on the taste
     * button report child id 0 with the row position.
     */
    public boolean mShowTasteButton;

    @Override
    public MenuOrderSetItemHolder buildHolder(View view) {
        return new MenuOrderSetItemHolder(view);
    }

    public void setShowTasteButton(boolean showTasteButton) {
        mShowTasteButton = showTasteButton;
    }

    @Override
    public void showView(final int position, final MenuOrderSetItemHolder viewHolder, BillItemVo item) {
        viewHolder.mGoodsNameText.setText(CommUtils.getPrintMenuName2(item));
        viewHolder.mGoodsCountText.setText("x" + ParseUtils.parseDouble(item.AmountOrder));
        String remark = CommUtils.getMenuTasteText(item);
        viewHolder.mRemarkText.setVisibility(CheckUtils.isEmpty(remark) ? View.GONE : View.VISIBLE);
        viewHolder.mRemarkText.setText(remark);

        viewHolder.mTasteButton.setVisibility(mShowTasteButton ? View.VISIBLE : View.GONE);
        setChildClick(viewHolder.mTasteButton, position, 0);
    }

}
