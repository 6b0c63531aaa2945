/*
 * Binds bill items as read-only rows showing name, unit (hidden when empty), selected quantity and
 * a consume amount worked out from the per-unit consume, plus any set contents. When the bill type
 * given through setBillType is 3, rows with tempChangeMenuType 1 get normal colours and a change
 * label, and all other rows turn gray. For any other bill type the colours are left untouched.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.ChangeBackMenuOrderItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.UnitUtils;

import java.util.List;

/**
 * 功 能： 选择品项适配器
 *
 */
public class ChangeBackMenuOrderListAdapter extends ArrayAdapter<ChangeBackMenuOrderItemHolder, BillItemVo> {
	/**
	 * Defaults to 0 until setBillType is called, so colouring only happens once the caller sets it
	 * to 3 before binding.
	 */
	private int mBillType;

	public ChangeBackMenuOrderListAdapter(Context context, List<BillItemVo> listData) {
		super(context, R.layout.list_item_change_back_menu_order, listData);
	}

    public void setBillType(int billType) {
        this.mBillType = billType;
    }

	@Override
	public ChangeBackMenuOrderItemHolder buildHolder(View view) {
		return new ChangeBackMenuOrderItemHolder(view);
	}

	@Override
	public void showView(final int position, final ChangeBackMenuOrderItemHolder viewHolder, final BillItemVo item) {
		viewHolder.mNameText.setText(item.MenuName);
		viewHolder.mUnitText.setText(item.MenuUnitName);
		viewHolder.mUnitText.setVisibility(CheckUtils.isEmpty(item.MenuUnitName) ? View.GONE : View.VISIBLE);
		viewHolder.mNumberText.setText("x" + ParseUtils.parseDouble(item.selectNumber));
		// The per-unit consume is totalGoodsConsume divided by AmountOrder and rounded by
		// UnitUtils.decimal2; it is then multiplied by selectNumber. For example, a total of 30
		// over 3 ordered gives 10.00, and a selected quantity of 2 shows 20.00.
		viewHolder.mConsumeText.setText(ParseUtils.decimal2(item.selectNumber * UnitUtils.decimal2(item.totalGoodsConsume / item.AmountOrder)));

		String setText = getSetText(item);
		viewHolder.mSetText.setText(setText);
		viewHolder.mSetText.setVisibility(CheckUtils.isEmpty(setText) ? View.GONE : View.VISIBLE);

        // 退换菜单据
        if (mBillType == 3) {
            // Changed items keep distinct colours for name, unit, quantity and consume, and show
            // the change-state label.
            if (item.tempChangeMenuType == 1) {
                viewHolder.mNameText.setTextColor(getContext().getResources().getColor(R.color.txt_black));
                viewHolder.mUnitText.setTextColor(getContext().getResources().getColor(R.color.txt_gray));
                viewHolder.mNumberText.setTextColor(getContext().getResources().getColor(R.color.comm_orange));
                viewHolder.mConsumeText.setTextColor(getContext().getResources().getColor(R.color.comm_red));
                viewHolder.mChangeStateText.setVisibility(View.VISIBLE);
            } else {
                // Items that are not changed are dimmed by using one gray colour for every text,
                // and their change label is hidden.
                int color = getContext().getResources().getColor(R.color.txt_gray);
                viewHolder.mNameText.setTextColor(color);
                viewHolder.mUnitText.setTextColor(color);
                viewHolder.mNumberText.setTextColor(color);
                viewHolder.mConsumeText.setTextColor(color);
                viewHolder.mChangeStateText.setVisibility(View.GONE);
            }
        }
	}

	/**
	 * Returns null for an empty set list. Otherwise it joins the sub-item names with "、" inside
	 * parentheses and cuts the trailing separator.
	 */
	private String getSetText(BillItemVo item) {
		// 套餐内品项
		if (CheckUtils.isEmpty(item.setItemList)) {
			return null;
		}
		String setText = "(";
		for (BillItemVo subItem : item.setItemList) {
			setText += String.format("%s、", subItem.MenuName);
		}
		setText = setText.substring(0, setText.length() - 1) + ")";
		return setText;
	}
}
