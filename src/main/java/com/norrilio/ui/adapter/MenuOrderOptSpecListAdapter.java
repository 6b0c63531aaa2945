/*
 * Binds bill items as choosable spec rows: the unit name, or "-" when absent, and the discount
 * price as money. The background is highlighted at the base adapter's mSelectPosition, and a check
 * mark follows item.isSelect, so the two can differ. A tap on the row reports child id 0 through
 * setChildClick.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MenuOrderOptSpecItemHolder;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

public class MenuOrderOptSpecListAdapter extends ArrayAdapter<MenuOrderOptSpecItemHolder, BillItemVo> {

    public MenuOrderOptSpecListAdapter(Context context, List<BillItemVo> data) {
        super(context, R.layout.list_item_menu_order_opt_item, data);
    }

    @Override
    public MenuOrderOptSpecItemHolder buildHolder(View view) {
        return new MenuOrderOptSpecItemHolder(view);
    }

    @Override
    public void showView(final int position, final MenuOrderOptSpecItemHolder viewHolder, BillItemVo item) {
        viewHolder.mNameText.setText(ParseUtils.parseDefault(item.MenuUnitName, "-"));
        viewHolder.mPriceText.setText(ResUtils.getString(R.string.money_format, ParseUtils.decimal2(item.discountPrice)));
        viewHolder.mSelectedBgView.setSelected(mSelectPosition == position);

        viewHolder.mSelectedImage.setVisibility(item.isSelect ? View.VISIBLE : View.GONE);
        setChildClick(viewHolder.itemView, position, 0);
    }

}
