/*
 * Row holder for one MenuUnitVo in a barcode setting list, with colour, size, barcode and stock
 * views and a QuantityOperateView. Quantity changes are written into mItem.stockNumber. Tapping
 * the quantity opens a numeric keyboard dialog seeded with the current value, and confirming
 * writes the parsed number to the item and back into the quantity view. setCanOperateGoods(false)
 * makes the row read-only.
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
import com.norrilio.util.ParseUtils;

public class ClothingGoodsBarcodeSettingItemHolder extends BaseHolder {

    /**
     * Assigned by outside code; until it is set, every quantity event is dropped.
     */
    public MenuUnitVo mItem;
    @ViewId(R.id.mColorText)
    public TextView mColorText;
    @ViewId(R.id.mSizeText)
    public TextView mSizeText;
    @ViewId(R.id.mBarcodeEdit)
    public TextView mBarcodeEdit;
    @ViewId(R.id.mStockLayout)
    public View mStockLayout;
    @ViewId(R.id.mStockText)
    public TextView mStockText;

    public QuantityOperateView mQuantityOperateView;

    public ClothingGoodsBarcodeSettingItemHolder(View itemView) {
        super(itemView);

        mQuantityOperateView = new QuantityOperateView(itemView);
        mQuantityOperateView.setOnQuantityOperateListener(new QuantityOperateView.OnQuantityOperateListener() {
            @Override
            public void onQuantityOperate(View view, double quantity, boolean isClick) {
                if (mItem == null) {
                    return;
                }
                // A click edits the value through the keyboard dialog, while any other operation
                // stores the reported quantity straight into the item.
                if (isClick) {
                    showChangeMenuQuantityDialog(quantity);
                } else {
                    mItem.stockNumber = quantity;
                }
            }
        });
    }

    private void showChangeMenuQuantityDialog(final double qty) {
        // 显示数字键盘
        BaseActivity activity = mContext instanceof BaseActivity ? (BaseActivity) mContext : null;
        // The dialog needs a BaseActivity; with any other context the tap does nothing.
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

                // mItem is read when OK is pressed, not when the dialog opened, so the number goes
                // to whatever item the holder holds at that moment.
                if (mItem == null) {
                    return;
                }
                mItem.stockNumber = number;
                // 更新显示
                mQuantityOperateView.setQuantity(number);
            }
        }).show();
    }

    /**
     * Only false changes anything; passing true leaves the views as they are and does not
     * re-enable ones disabled earlier.
     */
    public void setCanOperateGoods(boolean canOperateGoods) {
        if (canOperateGoods) {
            return;
        }

        mColorText.setEnabled(false);
        mSizeText.setEnabled(false);
        mBarcodeEdit.setEnabled(false);
        // Resource 0 removes the background and the hint is emptied, so the disabled barcode field
        // shows only its text.
        mBarcodeEdit.setBackgroundResource(0);
        mBarcodeEdit.setHint("");
        mQuantityOperateView.setEnable(false);
    }
}
