/*
 * Centered shift-handover confirmation dialog with two toggles whose selected state is read from
 * and saved through SPUtils under the keys SHIFT_PRINT_BILL and SHIFT_PRINT_SALE. OK and Cancel
 * only forward to listeners set from outside, and only Cancel dismisses the dialog itself.
 */
package com.norrilio.ui.dialog;

import android.view.View;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.util.SPUtils;
import com.norrilio.util.ViewUtils;

/**
 * 交接班再次确认弹窗
 */
public class PrintShiftConfirmDialog extends CustomDialog {

    @ViewId(R.id.mOkButton)
    private View mOkButton;
    @ViewId(R.id.mCancelButton)
    private View mCancelButton;
    @ViewId(R.id.mIsPrintBillText)
    private View mIsPrintBillText;
    @ViewId(R.id.mIsPrintMenuText)
    private View mIsPrintMenuText;

    public PrintShiftConfirmDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 3f);
        setupView();
    }

    private void setupView() {
        setViewClick(mCancelButton, mOkButton, mIsPrintBillText, mIsPrintMenuText);
        updatePrintFlagView();
    }

    private void updatePrintFlagView() {
        // Read once at construction, so the toggles show the last saved choice each time a new
        // dialog is built.
        boolean shiftIsPrintBill = SPUtils.getBoolean(mActivity, "SHIFT_PRINT_BILL");
        boolean shiftIsPrintSale = SPUtils.getBoolean(mActivity, "SHIFT_PRINT_SALE");
        ViewUtils.setSelected(mIsPrintBillText, shiftIsPrintBill);
        ViewUtils.setSelected(mIsPrintMenuText, shiftIsPrintSale);
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mCancelButton) {
            // The dialog is dismissed before the cancel listener runs.
            dismiss();
            if (mCancelClickListener != null) {
                mCancelClickListener.onClick(v);
            }
        } else if (v == mOkButton) {
            // OK does not dismiss; closing after OK is left to the listener.
            if (mOkClickListener != null) {
                mOkClickListener.onClick(v);
            }
        } else if (v == mIsPrintBillText) {
            // Each tap flips the view's current state and saves it at once, so the choice persists
            // even if the user then cancels.
            boolean isSelected = !mIsPrintBillText.isSelected();
            ViewUtils.setSelected(mIsPrintBillText, isSelected);
            SPUtils.putBoolean(mActivity, "SHIFT_PRINT_BILL", isSelected);
        } else if (v == mIsPrintMenuText) {
            boolean isSelected = !mIsPrintMenuText.isSelected();
            ViewUtils.setSelected(mIsPrintMenuText, isSelected);
            SPUtils.putBoolean(mActivity, "SHIFT_PRINT_SALE", isSelected);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_print_shift_confirm;
    }
}
