/*
 * Centered dialog for confirming a hung bill, with a text field and OK, print and close buttons.
 * Only the close button is handled here; callers attach OK and print behavior and read or prefill
 * the text.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.EditText;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;

/**
 * 挂单确认对话框，带输入框、确定和打印按钮
 */
public class HangBillConfirmDialog extends CustomDialog {

    @ViewId(R.id.mEditText)
    private EditText mEditText;

    @ViewId(R.id.mCloseButton)
    private View mCloseButton;
    @ViewId(R.id.mOkButton)
    private View mOkButton;
    @ViewId(R.id.mPrintButton)
    private View mPrintButton;

    public HangBillConfirmDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_TOP, 2.5f);
        setupView();
    }

    private void setupView() {
        // Only the close button is routed to onViewClick; OK and print do nothing until the
        // setters give them listeners.
        setViewClick(mCloseButton);
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mCloseButton) {
            dismiss();
        }
    }

    /**
     * Replaces any earlier listener on the button; the dialog is not dismissed here, so the
     * listener must do that if wanted.
     */
    public void setOnOkButtonListener(View.OnClickListener listener) {
        mOkButton.setOnClickListener(listener);
    }

    public void setOnPrintButtonListener(View.OnClickListener listener) {
        mPrintButton.setOnClickListener(listener);
    }

    /**
     * Returns the field's current contents as a string, empty when nothing was typed.
     */
    public String getText() {
        return mEditText.getText().toString();
    }

    public void setText(String text) {
        mEditText.setText(text);
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_hang_bill_confirm;
    }

}
