/*
 * Shows bill items in a commission list, each row holding its own nested adapter of commission
 * entries. The member chosen through setMember is copied into every holder on bind, along with the
 * item. Rows already bound keep the old member until they are redrawn. Unit price and amount are
 * shown net of tax.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.BillItemCommissionItemHolder;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;

public class BillItemCommissionListAdapter
        extends ArrayAdapter<BillItemCommissionItemHolder, BillItemVo> {

    /** 当前选中的会员 **/
    private StoreMember mMember;

    public BillItemCommissionListAdapter(Context context, List<BillItemVo> list) {
        super(context, R.layout.list_item_bill_item_commission, list);
    }

    @Override
    public BillItemCommissionItemHolder buildHolder(View convertView) {
        return new BillItemCommissionItemHolder(convertView);
    }

    public void setMember(StoreMember member) {
        mMember = member;
    }

    public StoreMember getMember() {
        return mMember;
    }

    @Override
    public void showView(int position, BillItemCommissionItemHolder holder, BillItemVo data) {

        holder.mData = data;
        holder.mMember = mMember;
        // The nested adapter gets the item before notifyAdapter refreshes it with the item's
        // commission list, so its rows can read that item.
        holder.mAdapter.setBillItem(data);

        holder.mMenuNameText.setText(CommUtils.getMenuNameText3(data));

        // The net unit price is the tax-excluded total divided by the ordered quantity. For
        // example, a total of 110 with 10 tax over 4 units gives 25.
        double price = (data.totalGoodsConsume - data.SumOfTax) / data.AmountOrder;
        holder.mMenuPriceText.setText(ParseUtils.parseDouble2(price));
        holder.mMenuNumberText.setText(ParseUtils.parseDouble2(data.AmountOrder));
        holder.mMenuAmountText.setText(ParseUtils.parseDouble2(data.totalGoodsConsume - data.SumOfTax));

        holder.notifyAdapter(data.billItemCommissionList);
    }

}
