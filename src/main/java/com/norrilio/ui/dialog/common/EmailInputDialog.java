/*
 * Right-pop dialog that asks for the local part of a mail address and builds the full address by
 * appending a fixed domain. Showing it focuses the field and opens the soft keyboard. On OK, empty
 * text is rejected with a toast; otherwise the dialog dismisses and the listener gets the built
 * address.
 */
package com.norrilio.ui.dialog.common;

import android.view.View;
import android.widget.EditText;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;

public class EmailInputDialog extends TitleDialog {
    @ViewId(R.id.mEditText)
    private EditText mEditText;
    /**
     * Optional receiver of the result; if it is null, a confirmed address is dropped after
     * dismissal.
     */
    private OnEmailInputListener mEmailInputListener;

    public EmailInputDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, 5.0f);
        setupView();
    }

    private void setupView() {
        setViewClick(mBackButton, mOkButton);
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mBackButton) {
            dismiss();
        } else if (view == mOkButton) {
            doOkButton();
        }
    }

    /**
     * Focus and keyboard are requested only after super.show(), once the dialog window is on
     * screen.
     */
    @Override
    public void show() {
        super.show();
        mEditText.requestFocus();
        SystemUtils.showKeyboard(mEditText);
    }

    private void doOkButton() {
        String username = mEditText.getText().toString();
        if (CheckUtils.isEmpty(username)) {
            ToastUtils.show(R.string.email_null);
            return;
        }
        // Dismissal happens before the callback, so the listener sees the dialog already closed.
        dismiss();

        String email = username + "@qq.com";
        if (mEmailInputListener != null) {
            mEmailInputListener.onEmailInput(email);
        }
    }

    public void setOnEmailInputListener(OnEmailInputListener listener) {
        this.mEmailInputListener = listener;
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_email_input;
    }

    public interface OnEmailInputListener {
        void onEmailInput(String email);
    }
}
