/*
 * Centered hint dialog with two actions: close only dismisses it, while buy dismisses it and then
 * opens ServiceMarket2Activity through the BaseActivity helper. onViewClick calls the base class
 * handler before its own dispatch.
 */
package com.norrilio.ui.dialog;

import android.view.View;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.ServiceMarket2Activity;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;

/**
 * Name：云端存储提示弹框
 */
public class CloudStorageHintDialog extends CustomDialog {
    @ViewId(R.id.mCloseButton)
    private View mCloseButton;
    @ViewId(R.id.mBuyButton)
    private View mBuyButton;

    public CloudStorageHintDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 3f);
        setupView();
    }

    private void setupView() {
        setViewClick(mCloseButton, mBuyButton);
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        if (v == mCloseButton) {
            dismiss();
        } else if (v == mBuyButton) {
            doBuyClick();
        }
    }

    private void doBuyClick() {
        dismiss();

       mActivity.startActivity(ServiceMarket2Activity.class);
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_cloud_storage_hint;
    }
}
