/*
 * Shows a centered, fading confirmation dialog with a value-added service's used count and its
 * validity period. Both buttons dismiss it, and the OK button also forwards the click to
 * mOkClickListener when one is set. setData fills the two text fields from a
 * ValueAddedServiceConfig.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.model.http.entity.ValueAddedServiceConfig;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;

public class ValueAddedServiceFreeUseConfirmDialog extends CustomDialog {

    @ViewId(R.id.mCloseButton) private View mCloseButton;
    @ViewId(R.id.mOkButton) private View mOkButton;
    @ViewId(R.id.mCountText) private TextView mCountText;
    @ViewId(R.id.mTimeText) private TextView mTimeText;
    @ViewId(R.id.mTitleText) private TextView mTitleText;

    public ValueAddedServiceFreeUseConfirmDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 3.0F);
        setupView();
    }

    private void setupView() {
        setViewClick(mCloseButton, mOkButton);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        if (view == mCloseButton) {
            dismiss();
        } else if (view == mOkButton) {
            // The dialog is dismissed before the listener runs, so the listener acts after the
            // dialog has closed.
            dismiss();
            if (mOkClickListener != null) {
                mOkClickListener.onClick(view);
            }
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_value_added_service_free_use_confirm;
    }

    public void setData(ValueAddedServiceConfig loanAddOnItem) {
        // Passing a String keeps setText from treating an int count as a string resource id.
        mCountText.setText(String.valueOf(loanAddOnItem.serviceUsedCount));
        mTimeText.setText(getNameText(loanAddOnItem));
    }

    private String getNameText(ValueAddedServiceConfig loanAddOnItem) {
        // An unrecognised unit matches no branch, so the period text is set to this empty string.
        String name = "";
        // a validity period of -1 means the service never expires
        if (loanAddOnItem.serviceValidityPeriod == -1) {
            name = ResUtils.getString(R.string.forever);
        } else if (CheckUtils.isEquals(loanAddOnItem.servicePeriodUnit, "month")) {
            name = ResUtils.getString(R.string.month_format2, loanAddOnItem.serviceValidityPeriod);
        } else if (CheckUtils.isEquals(loanAddOnItem.servicePeriodUnit, "year")) {
            name = ResUtils.getString(R.string.year_format, loanAddOnItem.serviceValidityPeriod);
        } else if (CheckUtils.isEquals(loanAddOnItem.servicePeriodUnit, "day")) {
            name = ResUtils.getString(R.string.day_format2, loanAddOnItem.serviceValidityPeriod);
        }
        return name;
    }
}
