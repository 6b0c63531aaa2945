/*
 * Centered fade-in hint dialog whose single action is closing itself when the acknowledge button
 * is pressed.
 */
package com.norrilio.ui.dialog;

import android.view.View;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;

/**
 * 二维码收款提现说明弹窗
 *
 */
public class QrPayWithdrawHintDialog extends CustomDialog {

    @ViewId(R.id.mKnowButton)
    private View mKnowButton;

    public QrPayWithdrawHintDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 2);

        setupView();
    }

    private void setupView() {
        // The button gets its own click listener instead of going through setViewClick, so no
        // onViewClick override is needed here.
        mKnowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_withdraw_state_hint;
    }
}
