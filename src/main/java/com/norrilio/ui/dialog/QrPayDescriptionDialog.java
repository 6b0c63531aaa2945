/*
 * Shows a fixed QR payment description layout in a centred fading dialog, which its close button
 * dismisses.
 */
package com.norrilio.ui.dialog;

import android.view.View;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;

public class QrPayDescriptionDialog extends CustomDialog {

    @ViewId(R.id.mCloseButton)
    private View mCloseButton;


    public QrPayDescriptionDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 2f);
        setupView();
    }

    private void setupView() {
        setViewClick(mCloseButton);
    }

    @Override
    protected void onViewClick(View view) {
        // The base click handling runs before this dialog checks for its close button.
        super.onViewClick(view);
        if (view == mCloseButton) {
            dismiss();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_qr_pay_description;
    }

}
