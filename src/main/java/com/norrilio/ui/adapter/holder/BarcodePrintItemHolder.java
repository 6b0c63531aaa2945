/*
 * Holder for one barcode print row, which writes quantity changes into the bound MenuUnitVo mItem.
 * A plain step change (isOperate false) is stored at once. An isOperate event opens a numeric
 * keyboard dialog instead, and the typed value is stored and shown when OK is pressed. In both
 * cases the outer mQuantityOperateListener, if set, is told. Events are ignored while mItem is
 * null, so the caller must assign it when binding.
 */
package com.norrilio.ui.adapter.holder;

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
 * 条码打印列表项
 */
public class BarcodePrintItemHolder extends BaseHolder {
    @ViewId(R.id.mBarcodeText)
    public TextView mBarcodeText;
    @ViewId(R.id.mUnitText)
    public TextView mUnitText;

    public QuantityOperateView mQuantityOperateView;
    public QuantityOperateView.OnQuantityOperateListener mQuantityOperateListener;

    /**
     * The unit entity that quantity changes are written to; it is replaced on each bind.
     */
    public MenuUnitVo mItem;

    public BarcodePrintItemHolder(View view) {
        super(view);
        /**<改变菜品数量*/
        mQuantityOperateView = new QuantityOperateView(view);
        mQuantityOperateView.setOnQuantityOperateListener(new QuantityOperateView.OnQuantityOperateListener() {
            @Override
            public void onQuantityOperate(View view, double number, boolean isOperate) {
                if (mItem == null) {
                    return;
                }
                if (isOperate) {
                    showChangeMenuQuantityDialog(number);
                } else {
                    mItem.number = number;
                }
                // This runs on both paths. With isOperate true, the outer listener hears the event
                // now with the old number, and again from the dialog's OK with the new one.
                if (mQuantityOperateListener != null) {
                    mQuantityOperateListener.onQuantityOperate(view, number, isOperate);
                }
            }
        });
    }

    /**
     * 更改菜品数量
     *
     * @param number
     */
    private void showChangeMenuQuantityDialog(double number) {
        BaseActivity activity = null;
        // The dialog needs a BaseActivity; if the context is anything else, no dialog appears and
        // the quantity stays as it was.
        if (mContext instanceof BaseActivity) {
            activity = (BaseActivity) mContext;
        }
        if (activity == null) {
            return;
        }
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(activity);
        dialog.setTitleText(R.string.title_change_quantity);
        dialog.setNumber(ParseUtils.parseDouble(number));
        dialog.enableDot();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double newNumber = ParseUtils.parseDouble(dialog.getNumber());
                if (mItem == null) {
                    return;
                }
                // Stores the typed value and pushes it back into the quantity view, so the
                // displayed number matches the stored one.
                mItem.number = newNumber;
                /**修改条码列表的数量*/
                mQuantityOperateView.setQuantity(newNumber);
                if (mQuantityOperateListener != null) {
                    mQuantityOperateListener.onQuantityOperate(view, newNumber, true);
                }
            }
        }).show();
    }
}
