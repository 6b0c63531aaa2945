/*
 * Shows bill items offered for exchange, with prices, the quantity still exchangeable and a
 * quantity control capped at that amount. A row describing the replacement goods appears once a
 * replacement is chosen. Quantity edits go into item.selectNumber and, when a replacement exists,
 * into its AmountOrder, and then the external listener is told. The change-unit, change-menu and
 * difference-price buttons report clicks through the base adapter's child-click mechanism with
 * codes 0, 1 and 2. Choosing replacements and pricing them is left to whoever receives those
 * clicks. updateChangeMenuView redraws the replacement row from item.changeGoods on each bind and
 * after each edit.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.BillChangeGoodsItemHolder;
import com.norrilio.ui.view.QuantityOperateView;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

public class BillChangeGoodsListAdapter extends ArrayAdapter<BillChangeGoodsItemHolder, BillItemVo> {

    /**
     * Told after each accepted quantity change, once the item and any replacement amount are
     * updated.
     */
    private QuantityOperateView.OnQuantityOperateListener mQuantityOperateListener;

    public BillChangeGoodsListAdapter(Context context, List<BillItemVo> list) {
        super(context, R.layout.list_item_bill_change_goods, list);
    }

    @Override
    public BillChangeGoodsItemHolder buildHolder(View convertView) {
        return new BillChangeGoodsItemHolder(convertView);
    }

    @Override
    public void showView(int position, final BillChangeGoodsItemHolder viewHolder, final BillItemVo item) {

        viewHolder.mNameText.setText(CommUtils.getNameText(item));

        viewHolder.mQuantityOperateView.setQuantity(item.selectNumber);
        viewHolder.mDiscountPriceText.setText(ParseUtils.decimal2(CommUtils.getBillItemDiscountPrice(item)));
        viewHolder.mSrcPriceText.setText(ParseUtils.decimal2(item.MenuPrice));
        viewHolder.mSrcPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // 显示原价
        boolean showSrcPrice = !(item.SumForDiscount == 0 && item.reduceMantissa == 0);
        viewHolder.mSrcPriceText.setVisibility(showSrcPrice ? View.VISIBLE : View.GONE);

        // The exchangeable quantity is what is left after returns and earlier exchanges. For
        // example, 5 ordered with 1 returned and 2 exchanged leaves 2.
        final double canChangeNumber = item.AmountOrder - item.amountBack - item.amountChange;
        viewHolder.mCanChangeNumberText.setText(
                ResUtils.getString(R.string.can_change_number_format, ParseUtils.parseDouble(canChangeNumber)));
        // INVISIBLE rather than GONE keeps the buttons' space in the layout when nothing is left
        // to exchange.
        viewHolder.mChangeUnitButton.setVisibility(canChangeNumber > 0 ? View.VISIBLE : View.INVISIBLE);
        viewHolder.mChangeMenuButton.setVisibility(canChangeNumber > 0 ? View.VISIBLE : View.INVISIBLE);

        updateChangeMenuView(viewHolder, item);

        viewHolder.mQuantityOperateView.setOnQuantityOperateListener(new QuantityOperateView.OnQuantityOperateListener() {
            @Override
            public void onQuantityOperate(View v, double quantity, boolean isUp) {
                // A request above the limit resets the control to the limit and returns without
                // touching the item or calling the listener.
                if (quantity > canChangeNumber) {
                    viewHolder.mQuantityOperateView.setQuantity(canChangeNumber);
                    return;
                }
                // Dropping to zero discards the chosen replacement, so its row is hidden. A
                // non-zero quantity keeps the replacement's AmountOrder equal to the selected
                // quantity.
                if (quantity == 0) {
                    item.changeGoods = null;
                } else {
                    if (item.changeGoods != null) {
                        item.changeGoods.AmountOrder = quantity;
                    }
                }
                // This runs before selectNumber is updated, but updateChangeMenuView reads only
                // changeGoods, so the order does not change what it shows.
                updateChangeMenuView(viewHolder, item);
                item.selectNumber = quantity;
                viewHolder.mQuantityOperateView.setQuantity(item.selectNumber);
                if (mQuantityOperateListener != null) {
                    mQuantityOperateListener.onQuantityOperate(v, quantity, isUp);
                }
            }
        });

        // Codes 0, 1 and 2 tell the click receiver which of this row's three buttons was pressed.
        setChildClick(viewHolder.mChangeUnitButton, position, 0);
        setChildClick(viewHolder.mChangeMenuButton, position, 1);
        setChildClick(viewHolder.mDifferencePriceButton, position, 2);
    }

    /**
     * Hides the replacement row when no replacement is set. Otherwise it shows the replacement's
     * name and amount and labels the price button by the sign of differencePrice. Zero gives the
     * plain label, a positive value gives the add-money text, and a negative value gives the
     * back-money text with its absolute value. For example, -12.5 is passed as 12.5.
     */
    private void updateChangeMenuView(BillChangeGoodsItemHolder viewHolder, BillItemVo item) {
        if (item.changeGoods == null) {
            viewHolder.mChangeMenuLayout.setVisibility(View.GONE);
        } else {
            viewHolder.mChangeMenuLayout.setVisibility(View.VISIBLE);
            viewHolder.mChangeMenuText.setText(
                    ResUtils.getString(R.string.change_format, CommUtils.getNameText(item.changeGoods), ParseUtils.parseDouble(item.changeGoods.AmountOrder)));

            if (item.changeGoods.differencePrice == 0) {
                viewHolder.mDifferencePriceButton.setText(R.string.difference_price);
            } else if (item.changeGoods.differencePrice > 0) {
                viewHolder.mDifferencePriceButton.setText(
                        ResUtils.getString(R.string.add_money_format, ParseUtils.decimal2(item.changeGoods.differencePrice)));
            } else if (item.changeGoods.differencePrice < 0) {
                viewHolder.mDifferencePriceButton.setText(
                        ResUtils.getString(R.string.back_money_format, ParseUtils.decimal2(Math.abs(item.changeGoods.differencePrice))));
            }
        }
    }

    public void setOnQuantityOperateListener(QuantityOperateView.OnQuantityOperateListener listener) {
        mQuantityOperateListener = listener;
    }

}
