/*
 * Lists the items of one bill so the user can choose how much of each to return or change. For
 * each item it computes how much remains after earlier returns and changes. A fully used item is
 * greyed out and its quantity control is hidden. Otherwise the user edits model.selectNumber with
 * the plus/minus control or a numeric keyboard dialog. updateQuantity clamps the value, stores it
 * on the model, refreshes the subtotal and reports it to the inherited mQuantityPositionListener.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.ChangeBackMenuOperateChildItemHolder;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.view.QuantityOperateView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.UnitUtils;
import com.norrilio.util.XUtils;

import java.util.List;

/**
 * 退菜、换菜操作-菜品列表
 */

public class ChangeBackMenuOperateChildListAdapter extends ArrayAdapter<ChangeBackMenuOperateChildItemHolder, BillItemVo> {

    public ChangeBackMenuOperateChildListAdapter(Context context, List<BillItemVo> data) {
        super(context, R.layout.list_item_change_back_menu_operate_child, data);
    }

    @Override
    public ChangeBackMenuOperateChildItemHolder buildHolder(View view) {
        return new ChangeBackMenuOperateChildItemHolder(view);
    }

    @Override
    public void showView(int position, ChangeBackMenuOperateChildItemHolder viewHolder, BillItemVo model) {
        XUtils.show(viewHolder.mImageView, model.imageUrl);
        viewHolder.mNameText.setText(model.MenuName);

        viewHolder.mSrcPriceText.setText(ResUtils.getString(R.string.money_format, ParseUtils.decimal2(model.MenuPrice)));
        // A missing unit name is shown as "-".
        viewHolder.mUnitText.setText(ParseUtils.parseDefault(model.MenuUnitName, "-"));
        viewHolder.mSrcNumberText.setText(ParseUtils.parseDouble(model.AmountOrder));
        viewHolder.mDiscountPriceText.setText(ParseUtils.decimal2(CommUtils.getBillItemDiscountPrice2(model)));

        String set = getSetText(model);
        viewHolder.mSetText.setText(set);
        viewHolder.mSetText.setVisibility(CheckUtils.isEmpty(set) ? View.GONE : View.VISIBLE);

        // When AmountOrder is zero or negative, the earlier returned and changed amounts are
        // ignored. For example, ordered 5, returned 1 and changed 2 gives changeBackNumber 3 and
        // canSelectNumber 2. The red count then shows -3.
        double changeBackNumber = model.AmountOrder <= 0 ? 0 : UnitUtils.decimal3(model.amountBack + model.amountChange);
        final double canSelectNumber = UnitUtils.decimal3(model.AmountOrder - changeBackNumber);
        viewHolder.mBackNumberText.setText(ParseUtils.parseDouble(-changeBackNumber));
        // The negative count line is hidden when nothing has been returned or changed yet.
        viewHolder.mBackNumberText.setVisibility(changeBackNumber == 0 ? View.GONE : View.VISIBLE);

        // Colours and visibility are reset to the defaults on every bind because the greyed-out
        // branch below overrides them. A reused row would otherwise stay grey.
        int blackColor = getContext().getResources().getColor(R.color.txt_black);
        int redColor = getContext().getResources().getColor(R.color.comm_red);
        viewHolder.mNameText.setTextColor(blackColor);
        viewHolder.mUnitText.setTextColor(blackColor);
        viewHolder.mDiscountPriceText.setTextColor(blackColor);
        viewHolder.mSrcNumberText.setTextColor(blackColor);
        viewHolder.mSrcPriceText.setTextColor(redColor);
        viewHolder.mConsumeText.setTextColor(redColor);

        viewHolder.mQuantityOperateView.setVisibility(View.VISIBLE);
        viewHolder.mConsumeText.setVisibility(View.VISIBLE);

        // Nothing remains to select once the ordered amount minus changes and returns is 0 or
        // less, so with 5 ordered, 3 returned and 2 changed the row is greyed out. INVISIBLE keeps
        // the hidden controls' space, so the columns stay aligned.
        if (UnitUtils.decimal3(model.AmountOrder - model.amountChange - model.amountBack) <= 0) {
            viewHolder.mQuantityOperateView.setVisibility(View.INVISIBLE);
            viewHolder.mConsumeText.setVisibility(View.INVISIBLE);

            int grayColor = getContext().getResources().getColor(R.color.txt_gray);
            viewHolder.mNameText.setTextColor(grayColor);
            viewHolder.mUnitText.setTextColor(grayColor);
            viewHolder.mDiscountPriceText.setTextColor(grayColor);
            viewHolder.mSrcNumberText.setTextColor(grayColor);
            viewHolder.mSrcPriceText.setTextColor(grayColor);
            viewHolder.mConsumeText.setTextColor(grayColor);
        } else {
            // Tapping the quantity text opens the keyboard dialog. The plus and minus buttons go
            // straight to updateQuantity. Both paths use canSelectNumber as the upper bound.
            viewHolder.mQuantityOperateView.setQuantity(model.selectNumber);
            viewHolder.mQuantityOperateView.setOnQuantityOperateListener(new QuantityOperateView.OnQuantityOperateListener() {
                @Override
                public void onQuantityOperate(View view, double quantity, boolean isTextClick) {
                    if (isTextClick) {
                        showChangeMenuQuantityDialog(model, viewHolder, view, quantity, canSelectNumber, position, isTextClick);
                    } else {
                        updateQuantity(model, viewHolder, view, quantity, canSelectNumber, position, isTextClick);
                    }
                }
            });

            // The subtotal is the selected quantity times the item's discounted price from
            // CommUtils.getBillItemDiscountPrice2.
            viewHolder.mConsumeText.setText(ParseUtils.decimal2(model.selectNumber * CommUtils.getBillItemDiscountPrice2(model)));
        }
    }

    /**
     * Clamps the requested quantity to the range 0 to canSelectNumber, writing any corrected value
     * back to the control. With 2 selectable, entering 3 stores 2 and entering -1 stores 0. The
     * clamped value is then saved on the model, used for the subtotal and sent to the listener.
     */
    private void updateQuantity(BillItemVo model, ChangeBackMenuOperateChildItemHolder viewHolder, View view, double quantity, double canSelectNumber, int position, boolean isTextClick) {
        if (quantity > canSelectNumber) {
            viewHolder.mQuantityOperateView.setQuantity(canSelectNumber);
            quantity = canSelectNumber;
        }
        if (quantity < 0) {
            viewHolder.mQuantityOperateView.setQuantity(0);
            quantity = 0;
        }
        model.selectNumber = quantity;
        viewHolder.mConsumeText.setText(ParseUtils.decimal2(model.selectNumber * CommUtils.getBillItemDiscountPrice2(model)));

        if (mQuantityPositionListener != null) {
            mQuantityPositionListener.OnOrderQuantityPosition(view, quantity, position, isTextClick);
        }
    }

    /**
     * Opens a NumericKeyboardDialog on the inherited mActivity, seeded with the current quantity
     * and allowing a decimal point. On OK, the typed number is shown on the control and then
     * passed through updateQuantity, which applies the same bounds as the buttons.
     */
    private void showChangeMenuQuantityDialog(final BillItemVo model, final ChangeBackMenuOperateChildItemHolder viewHolder, final View view, final double quantity, final double canSelectNumber, final int position, final boolean isTextClick) {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.title_change_quantity);
        dialog.setNumber(ParseUtils.parseDouble(quantity));
        dialog.enableDot();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double quantity = ParseUtils.parseDouble(dialog.getNumber());
                viewHolder.mQuantityOperateView.setQuantity(quantity);
                updateQuantity(model, viewHolder, view, quantity, canSelectNumber, position, isTextClick);
            }
        }).show();
    }

    /**
     * Builds "(A、B)" from the set component names and returns null when there are none. The last
     * character is always the trailing "、", since the loop runs at least once.
     */
    private String getSetText(BillItemVo model) {
        if (CheckUtils.isEmpty(model.setItemList)) {
            return null;
        }

        String set = "(";
        for (BillItemVo itemVo : model.setItemList) {
            set += String.format("%s、", itemVo.MenuName);
        }
        set = set.substring(0, set.length() - 1) + ")";
        return set;
    }
}
