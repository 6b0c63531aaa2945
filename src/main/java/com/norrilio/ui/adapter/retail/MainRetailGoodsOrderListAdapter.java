/*
 * Binds retail order lines (BillItemVo) to rows. showView fills name, bar code, amount and a price
 * chosen from three cases, then sets up the quantity controller. After that, updateDiscountView
 * may lock the row for promotion items. Quantity taps go to mQuantityPositionListener together
 * with the row's position. Taps on the price text are reported through setChildClick with child id
 * 0.
 */
package com.norrilio.ui.adapter.retail;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.retail.RetailGoodsOrderItemHolder;
import com.norrilio.ui.view.QuantityOperateView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

public class MainRetailGoodsOrderListAdapter extends ArrayAdapter<RetailGoodsOrderItemHolder, BillItemVo> {
    /**
     * Receives every quantity change as (view, quantity, position, isPlus); while null, changes
     * made in the rows are dropped.
     */
    private QuantityOperateView.OnQuantityPositionListener mQuantityPositionListener;

    public MainRetailGoodsOrderListAdapter(Context context, List<BillItemVo> list) {
        super(context, R.layout.list_item_main_retail_goods_order, list);
    }

    @Override
    public RetailGoodsOrderItemHolder buildHolder(View view) {
        return new RetailGoodsOrderItemHolder(view);
    }

    @Override
    public void showView(final int position, RetailGoodsOrderItemHolder holder, BillItemVo data) {
        holder.setCrossBg(position);
        holder.mNameText.setText(CommUtils.getNameText(data));
        holder.mCodeText.setText(data.BarCode);
        // Free items (IsSentMenu == 1) always show 0.00, whatever SumOfConsume holds.
        holder.mAmountText.setText(data.IsSentMenu == 1 ? "0.00" : ParseUtils.decimal2(data.SumOfConsume));
        holder.mQuantityOperateView.setQuantity(data.AmountOrder);
        holder.mQuantityOnlyText.setText(ParseUtils.parseDouble(data.AmountOrder));

        // INVISIBLE rather than GONE, so the plus button keeps its space in the layout and the
        // controller does not shift for weighed goods.
        if (CheckUtils.isEquals(data.goodsType, "weight"))
            holder.mQuantityOperateView.setPlusButtonVisibility(View.INVISIBLE);
        else holder.mQuantityOperateView.setPlusButtonVisibility(View.VISIBLE);

        // Hidden first because only the two discounted branches turn it back on; a holder reused
        // for a plain item would otherwise keep an old struck-through price.
        holder.mPriceSrcText.setVisibility(View.GONE);
        if (data.IsSentMenu == 1) {
            holder.mPriceText.setText(R.string.free);
            holder.mPriceSrcText.setVisibility(View.VISIBLE);
            holder.mPriceSrcText.setText(ResUtils.getString(R.string.money_format, ParseUtils.decimal2(data.MenuPrice)));
            holder.mPriceSrcText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else if (data.SumForDiscount > 0) {
            // Discounted unit price is totalGoodsConsume / AmountOrder, so 27 over 3 shows 9.00.
            // An AmountOrder of 0 falls back to MenuPrice instead of dividing by zero. The list
            // price is shown struck through beside it.
            holder.mPriceText.setText(ResUtils.getString(R.string.money_format, ParseUtils.decimal2(data.AmountOrder == 0 ? data.MenuPrice : (data.totalGoodsConsume / data.AmountOrder))));
            holder.mPriceSrcText.setVisibility(View.VISIBLE);
            holder.mPriceSrcText.setText(ResUtils.getString(R.string.money_format, ParseUtils.decimal2(data.MenuPrice)));
            holder.mPriceSrcText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else
            holder.mPriceText.setText(ResUtils.getString(R.string.money_format, ParseUtils.decimal2(data.MenuPrice)));
        setChildClick(holder.mPriceText, position, 0);

        holder.mCodeText.setVisibility(CheckUtils.isEmpty(data.BarCode) ? View.GONE : View.VISIBLE);

        // The anonymous listener captures the final position, so each row reports its own index
        // for as long as the listener is attached.
        holder.mQuantityOperateView.setOnQuantityOperateListener(new QuantityOperateView.OnQuantityOperateListener() {
            @Override
            public void onQuantityOperate(View view, double quantity, boolean isPlus) {
                if (mQuantityPositionListener != null)
                    mQuantityPositionListener.OnOrderQuantityPosition(view, quantity, position, isPlus);
            }
        });
        // These are defaults. updateDiscountView runs afterwards and may override them, so it must
        // stay last in showView.
        holder.mQuantityOperateView.setVisibility(View.VISIBLE);
        holder.mQuantityOnlyText.setVisibility(View.GONE);

        updateDiscountView(holder, data);
    }

    /**
     * Promote types 3 and 4 show the discount icon and type 5 the gift icon. All three hide the
     * stepper, show the quantity as plain text and disable the price text, so the line cannot be
     * edited. Any other type restores the editable state, which clears leftovers from a reused
     * holder.
     */
    private void updateDiscountView(RetailGoodsOrderItemHolder holder, BillItemVo data) {
        if (data.promoteDiscountType == 3) {
            holder.mNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_promote_discount, 0);
            holder.mQuantityOperateView.setVisibility(View.GONE);
            holder.mQuantityOnlyText.setVisibility(View.VISIBLE);
            holder.mPriceText.setEnabled(false);
        } else if (data.promoteDiscountType == 4) {
            holder.mNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_promote_discount, 0);
            holder.mQuantityOperateView.setVisibility(View.GONE);
            holder.mQuantityOnlyText.setVisibility(View.VISIBLE);
            holder.mPriceText.setEnabled(false);
        } else if (data.promoteDiscountType == 5) {
            holder.mNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_promote_gift, 0);
            holder.mQuantityOperateView.setVisibility(View.GONE);
            holder.mQuantityOnlyText.setVisibility(View.VISIBLE);
            holder.mPriceText.setEnabled(false);
        } else {
            holder.mNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.mQuantityOperateView.setVisibility(View.VISIBLE);
            holder.mQuantityOnlyText.setVisibility(View.GONE);
            holder.mPriceText.setEnabled(true);
        }
    }

    /**
     * Declared in the ArrayAdapter base. The listener is read when a tap happens, not when the row
     * is bound, so setting it after rows exist still works.
     */
    @Override
    public void setOnQuantityPositionListener(QuantityOperateView.OnQuantityPositionListener quantityPositionListener) {
        this.mQuantityPositionListener = quantityPositionListener;
    }
}
