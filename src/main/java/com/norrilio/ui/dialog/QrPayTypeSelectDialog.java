/*
 * Centered fade-in dialog that offers two payment layouts and reports the choice as an integer
 * code. The constructor wires clicks on both layouts. Each click closes the dialog first and then
 * notifies the listener, so a listener set after construction is still used.
 */
package com.norrilio.ui.dialog;

import android.view.View;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;

/**
 * 扫码收款选择方式弹窗
 *
 */

@Deprecated
public class QrPayTypeSelectDialog extends CustomDialog {

    @ViewId(R.id.mCashCardLayout)
    private View mCashCardLayout;
    @ViewId(R.id.mScannerLayout)
    private View mScannerLayout;

    private OnQrPayTypeSelectListener mListener;

    public QrPayTypeSelectDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 2);

        setupView();
    }

    private void setupView() {
        setViewClick(mCashCardLayout, mScannerLayout);
    }

    @Override
    protected void onViewClick(View view) {
        // The cash-card layout maps to code 1 and the scanner layout to code 0. With no listener
        // set, a tap only closes the dialog.
        if (view == mCashCardLayout) {
            dismiss();

            if (mListener != null) {
                mListener.onQrPayTypeSelect(1);
            }
        }
        else if (view == mScannerLayout) {
            dismiss();

            if (mListener != null) {
                mListener.onQrPayTypeSelect(0);
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null turns the taps into plain close actions.
     */
    public void setOnQrPayTypeSelectListener(OnQrPayTypeSelectListener l) {
        mListener = l;
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_qr_pay_type_select;
    }

    /**
     * 扫码收款选择方式的监听器
     *
     */
    public interface OnQrPayTypeSelectListener {
        void onQrPayTypeSelect(int payType);
    }

}
