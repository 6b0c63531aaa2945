/*
 * Holds the views of one clothing stock-count entry row, where a counted quantity is entered and
 * compared with the book stock. Quantity events from the QuantityOperateView either apply the
 * stepped value directly or, on a tap, open a numeric keyboard dialog. Either way the value is
 * written into mData.number and the difference against mData.stockNumber is redrawn. mData must be
 * assigned by the adapter first; while it is null every handler returns without effect.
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

/**
 * 服装盘点 - 录入
 */
public class ClothingStockInventoryInputItemHolder extends BaseHolder {

    @ViewId(R.id.mStockNumberText)
    public TextView mStockNumberText;
    @ViewId(R.id.mUnitText)
    public TextView mUnitText;
    @ViewId(R.id.mChangeNumberText)
    public TextView mChangeNumberText;
    /**
     * Row being edited: number is the counted quantity and stockNumber the book stock. Their
     * difference drives mChangeNumberText.
     */
    public MenuUnitVo mData;

    public QuantityOperateView mQuantityOperateView;

    public ClothingStockInventoryInputItemHolder(View itemView) {
        super(itemView);

        mQuantityOperateView = new QuantityOperateView(itemView);
        mQuantityOperateView.setOnQuantityOperateListener(new QuantityOperateView.OnQuantityOperateListener() {
            @Override
            public void onQuantityOperate(View view, double quantity, boolean isClick) {
                if (mData == null) {
                    return;
                }
                // isClick means the quantity itself was tapped, so the keyboard is opened;
                // otherwise the value came from stepping and is applied at once.
                if (isClick) {
                    showChangeMenuQuantityDialog(quantity);
                } else {
                    mData.number = quantity;
                    // For example, stock 10 and counted 12 give a difference of 2, shown as a
                    // green "+2"-style value.
                    updateChangeNumber(mData.number - mData.stockNumber);
                }
            }
        });
    }

    private void showChangeMenuQuantityDialog(double quantity) {
        // The dialog needs a BaseActivity; from any other context nothing is shown.
        BaseActivity act = null;
        if (mContext instanceof BaseActivity) {
            act = (BaseActivity) mContext;
        }
        if (act == null) {
            return;
        }
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(act);
        dialog.setTitleText(R.string.title_change_quantity);
        dialog.setNumber(ParseUtils.parseDouble(quantity));
        dialog.enableDot();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double quantity = ParseUtils.parseDouble(dialog.getNumber());
                if (mData == null) {
                    return;
                }
                mData.number = quantity;
                updateChangeNumber(mData.number - mData.stockNumber);

                // Pushes the typed value back into the stepper so it does not keep showing the old
                // quantity.
                mQuantityOperateView.setQuantity(quantity);
            }
        }).show();
    }

    /**
     * The sign of differ picks format and color: zero is black with no sign, positive is green
     * with an explicit "+" prefix, and negative is red and relies on the number's own minus sign.
     */
    public void updateChangeNumber(double differ) {
        if (differ == 0) {
            mChangeNumberText.setText(ParseUtils.parseDouble(differ));
            mChangeNumberText.setTextColor(mContext.getResources().getColor(R.color.txt_black));
        } else if (differ > 0) {
            mChangeNumberText.setText("+" + ParseUtils.parseDouble(differ));
            mChangeNumberText.setTextColor(mContext.getResources().getColor(R.color.comm_green));
        } else {
            mChangeNumberText.setText(ParseUtils.parseDouble(differ));
            mChangeNumberText.setTextColor(mContext.getResources().getColor(R.color.comm_red));
        }
    }
}
