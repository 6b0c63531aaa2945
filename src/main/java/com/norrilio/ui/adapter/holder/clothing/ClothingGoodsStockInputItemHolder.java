/*
 * Row holder for stock-in entry of one MenuUnitVo. The quantity control writes mItem.number and
 * refreshes the amount text as costPrice times number, either directly or through a numeric
 * keyboard dialog when the quantity is tapped. Cost price views are shown only when
 * CommUtils.isShowCostPrice() is true, checked once per holder at construction.
 */
package com.norrilio.ui.adapter.holder.clothing;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.view.QuantityOperateView;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;

public class ClothingGoodsStockInputItemHolder extends BaseHolder {

    public MenuUnitVo mItem;
    @ViewId(R.id.mNameText)
    public TextView mNameText;
    @ViewId(R.id.mAmountText)
    public TextView mAmountText;
    @ViewId(R.id.mStockText)
    public TextView mStockText;
    @ViewId(R.id.mSupplierLayout)
    public View mSupplierLayout;
    @ViewId(R.id.mSupplierText)
    public TextView mSupplierText;

    public QuantityOperateView mQuantityOperateView;
    @ViewId(R.id.mCostPriceLayout)
    public View mCostPriceLayout;
    @ViewId(R.id.mCostPriceText)
    public TextView mCostPriceText;
    @ViewId(R.id.mAvePriceText)
    public TextView mAvePriceText;

    public ClothingGoodsStockInputItemHolder(View itemView) {
        super(itemView);

        // The setting is read once here, so a holder keeps its visibility even if the setting
        // changes later.
        mCostPriceLayout.setVisibility(CommUtils.isShowCostPrice() ? View.VISIBLE : View.GONE);
        mAvePriceText.setVisibility(CommUtils.isShowCostPrice() ? View.VISIBLE : View.GONE);

        mQuantityOperateView = new QuantityOperateView(itemView);
        mQuantityOperateView.setOnQuantityOperateListener(new QuantityOperateView.OnQuantityOperateListener() {
            @Override
            public void onQuantityOperate(View view, double quantity, boolean isClick) {
                if (mItem == null) {
                    return;
                }
                if (isClick) {
                    showChangeMenuQuantityDialog(quantity);
                } else {
                    mItem.number = quantity;
                    // number is assigned first so the product uses the new quantity; costPrice
                    // 12.5 and quantity 3 give 37.5, formatted by decimal2.
                    mAmountText.setText(ParseUtils.decimal2(mItem.costPrice * mItem.number));
                }
            }
        });
    }

    private void showChangeMenuQuantityDialog(final double qty) {
        // 显示数字键盘
        BaseActivity activity = mContext instanceof BaseActivity ? (BaseActivity) mContext : null;
        // Without a BaseActivity context the tap opens nothing and the quantity stays as it was.
        if (activity == null) {
            return;
        }
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(activity);
        dialog.setTitleText(R.string.title_change_quantity);
        dialog.setNumber(ParseUtils.parseDouble(qty));
        dialog.enableDot();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strNumber = dialog.getNumber();
                double number = ParseUtils.parseDouble(strNumber);

                if (mItem == null) {
                    return;
                }

                // Same order as the direct path: store the number, then recompute the amount from
                // it, then push the number back into the quantity control.
                mItem.number = number;
                mAmountText.setText(ParseUtils.decimal2(mItem.costPrice * mItem.number));
                // 更新显示
                mQuantityOperateView.setQuantity(number);
            }
        }).show();
    }

}
