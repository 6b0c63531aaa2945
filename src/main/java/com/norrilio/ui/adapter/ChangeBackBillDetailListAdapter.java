/*
 * Shows the items of a change or return bill: name, unit, ordered amount, consume sum and, for set
 * items, the names of their components. The unit and set lines collapse when there is nothing to
 * show.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.ChangeBackBillDetailItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;

public class ChangeBackBillDetailListAdapter extends ArrayAdapter<ChangeBackBillDetailItemHolder, BillItemVo> {

    public ChangeBackBillDetailListAdapter(Context context, List<BillItemVo> data) {
        super(context, R.layout.list_item_change_back_bill_detail, data);
    }

    @Override
    public ChangeBackBillDetailItemHolder buildHolder(View view) {
        return new ChangeBackBillDetailItemHolder(view);
    }

    @Override
    public void showView(int position, ChangeBackBillDetailItemHolder viewHolder, BillItemVo model) {
        viewHolder.mNameText.setText(model.MenuName);

        String unit = CommUtils.getMenuUnitName(model);
        viewHolder.mUnitText.setText(unit);
        // Using GONE rather than INVISIBLE removes the unit view's space when no unit name exists.
        viewHolder.mUnitText.setVisibility(CheckUtils.isEmpty(unit) ? View.GONE : View.VISIBLE);

        viewHolder.mNumberText.setText(ParseUtils.parseDouble(model.AmountOrder));
        viewHolder.mConsumeText.setText(ParseUtils.decimal2(model.SumOfConsume));

        String set = getSetText(model);
        viewHolder.mSetText.setText(set);
        // getSetText returns null for a non-set item, so the set line collapses for it.
        viewHolder.mSetText.setVisibility(CheckUtils.isEmpty(set) ? View.GONE : View.VISIBLE);
    }

    /**
     * Joins the MenuName of each set component into one parenthesised string. It returns null when
     * CheckUtils.isEmpty reports the component list empty.
     */
    private String getSetText(BillItemVo model) {
        if (CheckUtils.isEmpty(model.setItemList)) {
            return null;
        }

        String set = "(";
        for (BillItemVo itemVo : model.setItemList) {
            set += String.format("%s、", itemVo.MenuName);
        }
        // The loop runs at least once, so the last character is always the trailing "、" separator
        // and can be dropped. For components A and B, "(A、B、" becomes "(A、B)".
        set = set.substring(0, set.length() - 1) + ")";
        return set;
    }
}
