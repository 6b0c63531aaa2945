/*
 * Shows a shift-handover dialog that disables the activity's back press while shown and re-enables
 * it when dismissal finishes. The reprint button fires the cancel listener and the exit button
 * fires the OK listener, and neither click dismisses the dialog, so the caller drives its state.
 * Callers can enable or disable each button, reveal the success text, and set the hint as progress
 * text in black or as error text in red.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;

/**
 * 交班确认
 *
 */
public class ShiftConfirmDialog extends CustomDialog {
    @ViewId(R.id.mHintText)
    private TextView mHintText;
    @ViewId(R.id.mReprintButton)
    private View mReprintButton;
    @ViewId(R.id.mExitButton)
    private View mExitButton;
    @ViewId(R.id.mSuccessText)
    private TextView mSuccessText;

    public ShiftConfirmDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 3);

        setupView();
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_shift_confirm;
    }

    private void setupView() {
        setViewClick(mReprintButton, mExitButton);
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show() and is undone in dismissFinish, so back press stays blocked for
        // the whole time the dialog is on screen.
        mActivity.enableBackPressed(false);
    }

    @Override
    public void dismissFinish() {
        super.dismissFinish();
        mActivity.enableBackPressed(true);
    }

    @Override
    protected void onViewClick(View view) {
        // Reprint is routed to the cancel listener and exit to the OK listener. The dialog stays
        // open either way.
        if (view == mReprintButton) {
            if (mCancelClickListener != null) {
                mCancelClickListener.onClick(view);
            }
        } else if (view == mExitButton) {
            if (mOkClickListener != null) {
                mOkClickListener.onClick(view);
            }
        }
    }

    public void enableReprintButton(boolean enable) {
        mReprintButton.setEnabled(enable);
    }

    public void enableExitButton(boolean enable) {
        mExitButton.setEnabled(enable);
    }

    public void showSuccessText() {
        mSuccessText.setVisibility(View.VISIBLE);
    }

    /**
     * Every setter rewrites the color as well as the text, so a hint shown after an error switches
     * back from red to black.
     */
    public void setLoadingText(int stringRes) {
        mHintText.setTextColor(mActivity.getResources().getColor(R.color.txt_black));
        mHintText.setText(stringRes);
    }

    public void setLoadingText(String hint) {
        mHintText.setTextColor(mActivity.getResources().getColor(R.color.txt_black));
        mHintText.setText(hint);
    }

    public void setLoadingErrorText(int stringRes) {
        mHintText.setTextColor(mActivity.getResources().getColor(R.color.comm_red));
        mHintText.setText(stringRes);
    }

    public void setLoadingErrorText(String hint) {
        mHintText.setTextColor(mActivity.getResources().getColor(R.color.comm_red));
        mHintText.setText(hint);
    }
}
