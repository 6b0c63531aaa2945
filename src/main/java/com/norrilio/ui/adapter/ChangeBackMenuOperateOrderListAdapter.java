/*
 * Binds each BillItemVo to an editable row showing name, discounted price text, selected quantity,
 * consume amount and set contents, and opens the operate panel only on the row at mSelectPosition.
 * Quantity edits come from the row's QuantityOperateView. A tap on the number text opens a numeric
 * keyboard dialog, while the step buttons go straight to updateQuantity. updateQuantity writes the
 * new value into item.selectNumber, so the list data itself carries the edited quantity, and then
 * passes the change to mQuantityPositionListener when one is set. Clicks on the modify-price
 * button go through the base adapter's child-click handling.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.ChangeBackMenuOperateOrderItemHolder;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.view.QuantityOperateView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;

/**
 * 功 能： 选择品项适配器
 *
 */
public class ChangeBackMenuOperateOrderListAdapter extends ArrayAdapter<ChangeBackMenuOperateOrderItemHolder, BillItemVo> {

    public ChangeBackMenuOperateOrderListAdapter(Context context, List<BillItemVo> listData) {
        super(context, R.layout.list_item_change_back_menu_operate_order, listData);
    }

    @Override
    public ChangeBackMenuOperateOrderItemHolder buildHolder(View view) {
        return new ChangeBackMenuOperateOrderItemHolder(view);
    }

    @Override
    public void showView(final int position, final ChangeBackMenuOperateOrderItemHolder viewHolder, final BillItemVo item) {
        // Both the visible and the gone case are set on every bind, so a row never keeps the
        // selection or panel state from an earlier bind.
        viewHolder.setSelected(mSelectPosition == position);
        viewHolder.mOperateLayout.setVisibility(mSelectPosition == position ? View.VISIBLE : View.GONE);

        viewHolder.mNameText.setText(item.MenuName);
        viewHolder.mUnitText.setText(CommUtils.getBillItemDiscountPriceText(item));
        // The label is "x" followed by the quantity formatted by ParseUtils.parseDouble, and
        // updateQuantity rebuilds it the same way.
        viewHolder.mNumberText.setText("x" + ParseUtils.parseDouble(item.selectNumber));
        viewHolder.mQuantityOperateView.setQuantity(item.selectNumber);
        viewHolder.mConsumeText.setText(ParseUtils.decimal2(item.SumOfConsume));
        // Only items with tempChangeMenuType equal to 1 show the change-state label.
        viewHolder.mChangeStateText.setVisibility(item.tempChangeMenuType == 1 ? View.VISIBLE : View.GONE);

        // A new listener is set on every bind and replaces the earlier one, so it always captures
        // this row's current item, holder and position.
        viewHolder.mQuantityOperateView.setOnQuantityOperateListener(new QuantityOperateView.OnQuantityOperateListener() {
            @Override
            public void onQuantityOperate(View view, double quantity, boolean isTextClick) {
                if (isTextClick) {
                    // 数量
                    showChangeMenuQuantityDialog(item, viewHolder, view, quantity, position, isTextClick);
                } else {
                    // 增加或减少按钮
                    updateQuantity(item, viewHolder, view, quantity, position, isTextClick);
                }
            }

        });

        // The modify-price button is routed through setChildClick with this row's position and tag
        // 0.
        setChildClick(viewHolder.mModifyPriceButton, position, 0);

        String setText = getSetText(item);
        viewHolder.mSetText.setText(setText);
        viewHolder.mSetText.setVisibility(CheckUtils.isEmpty(setText) ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds "(name、name)" from the set's sub-item names, or returns null when the set list is
     * empty so that the label is hidden. For example, "Tea" and "Rice" first build "(Tea、Rice、",
     * and the last separator is then cut and replaced by ")".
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

    /**
     * Opens the keyboard with decimals enabled and prefilled with the current quantity. On OK it
     * pushes the typed value into the quantity view first and then into the item. The view passed
     * on to updateQuantity is the OK button, not the row view.
     */
    private void showChangeMenuQuantityDialog(final BillItemVo item,
                                              final ChangeBackMenuOperateOrderItemHolder viewHolder, final View view, final double quantity, final int position, final boolean isTextClick) {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.title_change_quantity);
        dialog.setNumber(ParseUtils.parseDouble(quantity));
        dialog.enableDot();
        dialog.setOnOkListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                double ChangeMenu = ParseUtils.parseDouble(dialog.getNumber());
                viewHolder.mQuantityOperateView.setQuantity(ChangeMenu);
                updateQuantity(item, viewHolder, v, ChangeMenu, position, isTextClick);
            }
        }).show();
    }

    /**
     * Sets the item's selectNumber directly and refreshes the "x" label. It then notifies the
     * listener with the view, the quantity, the position and whether the text was clicked.
     */
    private void updateQuantity(final BillItemVo item,
                                final ChangeBackMenuOperateOrderItemHolder viewHolder, final View view, final double quantity, final int position, final boolean isTextClick) {
        item.selectNumber = quantity;
        viewHolder.mNumberText.setText("x" + ParseUtils.parseDouble(item.selectNumber));

        if (mQuantityPositionListener != null) {
            mQuantityPositionListener.OnOrderQuantityPosition(view, quantity, position, isTextClick);
        }
    }
}
