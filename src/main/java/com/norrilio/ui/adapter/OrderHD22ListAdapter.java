/*
 * Shows ordered dishes in compact rows built from list_item_order_hd22. Each row holds the menu
 * name text, the ordered quantity and the line amount.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.OrderHD22ItemHolder;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

/**
 * <p>描述：添加菜品展示列表适配器</p>
 */
public class OrderHD22ListAdapter extends ArrayAdapter<OrderHD22ItemHolder, BillItemVo> {

    public OrderHD22ListAdapter(Context context, List<BillItemVo> objects) {
        super(context, R.layout.list_item_order_hd22, objects);
    }

    @Override
    public OrderHD22ItemHolder buildHolder(View itemView) {
        return new OrderHD22ItemHolder(itemView);
    }

    /**
     * The quantity is shown as "(x…)" after ParseUtils.parseDouble. The amount is AmountOrder ×
     * MenuPrice, worked out before the parse, so 2 × 12.5 becomes 25.0 and is then passed into
     * money_format.
     */
    @Override
    public void showView(int position, OrderHD22ItemHolder holder, BillItemVo billItem) {

        //商品名称
        holder.mNameText.setText(CommUtils.getMenuNameText2(billItem));
        //数量
        holder.mQuantityText.setText(String.format("(x%s)", ParseUtils.parseDouble(billItem.AmountOrder)));
        //金额
        holder.mAmountText.setText(ResUtils.getString(R.string.money_format, ParseUtils.parseDouble(billItem.AmountOrder * billItem.MenuPrice)));
    }
}
