/*
 * Binds the items of one order, showing name, ordered amount and discounted unit price. Discounted
 * items, as judged by CommUtils.isDiscountBillItem, also show the original price and the total
 * struck through, along with a discounted consume amount. Items of goodsType "points" show their
 * total in the points format, and set items list their contents.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.CheckoutBillChangeBackMenuChildItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

/** 功 能： 订单内品项适配器 */
public class CheckoutBillChangeBackMenuChildListAdapter extends ArrayAdapter<CheckoutBillChangeBackMenuChildItemHolder, BillItemVo> {

    public CheckoutBillChangeBackMenuChildListAdapter(Context context, List<BillItemVo> listData) {
        super(context, R.layout.list_item_checkout_bill_change_back_menu_child, listData);
    }

    @Override
    public CheckoutBillChangeBackMenuChildItemHolder buildHolder(View view) {
        return new CheckoutBillChangeBackMenuChildItemHolder(view);
    }

    @Override
    public void showView(final int position, final CheckoutBillChangeBackMenuChildItemHolder holder, final BillItemVo item) {
        holder.mNameText.setText(item.MenuName);
        holder.mAmountText.setText(getAmountText(item));

        // 判断是否为折扣品项
        boolean isDiscount = CommUtils.isDiscountBillItem(item);

        holder.mDiscountPriceText.setText(CommUtils.getBillItemDiscountPriceText(item));
        holder.mSrcPriceText.setText(ParseUtils.decimal2(item.MenuPrice));
        // The strike-through is always applied to the original price, which only becomes visible
        // for discounted items.
        holder.mSrcPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        holder.mSrcPriceText.setVisibility(isDiscount ? View.VISIBLE : View.GONE);

        holder.mTotalConsumeText.setText(getTotalConsumeText(item));
        // setFlags replaces all paint flags, so non-discounted rows get plain anti-aliasing back.
        // This clears a strike-through left from an earlier bind.
        holder.mTotalConsumeText.getPaint().setFlags(isDiscount ? Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG : Paint.ANTI_ALIAS_FLAG);

        holder.mDiscountConsumeText.setText(ParseUtils.decimal2(CommUtils.getDiscountPrice(item)));
        holder.mDiscountConsumeText.setVisibility(isDiscount ? View.VISIBLE : View.GONE);

        String setText = getSetText(item);
        holder.mSetText.setText(setText);
        holder.mSetText.setVisibility(CheckUtils.isEmpty(setText) ? View.GONE : View.VISIBLE);
    }

    private String getAmountText(BillItemVo item) {
        return ParseUtils.parseDouble(item.AmountOrder);
    }

    /**
     * A "points" item shows SumOfConsume in the points_format string. Any other item shows it as
     * money with two decimals.
     */
    private String getTotalConsumeText(BillItemVo item) {
        // 积分品项
        if (CheckUtils.isEquals(item.goodsType, "points")) {
            return ResUtils.getString(R.string.points_format, ParseUtils.parseDouble(item.SumOfConsume));
        }
        return ParseUtils.decimal2(item.SumOfConsume);
    }

    /**
     * Wraps the set's sub-item names in parentheses separated by "、", with the final separator
     * removed. It returns null when there are no sub-items.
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
