/*
 * Right-pop dialog for editing a discount as a whole-number percentage while storing it as a
 * two-decimal fraction. A caller seeds it with setDiscountRate, which puts the percentage form
 * into the edit box. On save, doOk parses and range-checks the text, updates the stored rate,
 * dismisses, and then notifies mOkClickListener, which can read the result through
 * getDiscountRate.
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
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

/**
 * 功能介绍:折扣率输入框
 */

public class DiscountRateInputDialog extends TitleDialog {
    /**
     * Fraction form of the discount; it changes only when a save passes validation, so closing
     * with back keeps the last value.
     */
    private double mDiscountRate;
    @ViewId(R.id.mDiscountEdit)
    private EditText mDiscountEdit;

    public DiscountRateInputDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getSettingLeftRate());
        setupView();
    }

    private void setupView() {
        mOkButton.setText(R.string.save);
        setViewClick(mOkButton, mBackButton);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        if (view == mBackButton) {
            dismiss();
        } else if (view == mOkButton) {
            doOk();
        }
    }

    public void setDiscountRate(double discountRate) {
        this.mDiscountRate = discountRate;
        mDiscountEdit.setText(String.valueOf(CommUtils.getDiscountFor100(discountRate)));
    }

    public double getDiscountRate() {
        return mDiscountRate;
    }

    private void doOk() {
        String discountInput = mDiscountEdit.getText().toString();
        // An empty box is treated as 100.
        int discount = 100;
        if (!CheckUtils.isEmpty(discountInput)) {
            discount = ParseUtils.parseInt(discountInput);
        }
        // Out-of-range input leaves the dialog open and mDiscountRate unchanged.
        if (discount < 0 || discount > 100) {
            ToastUtils.show(R.string.toast_discount_rate_limit);
            return;
        }

        // Dividing by 100d keeps the division in floating point, so 85 becomes 0.85 instead of the
        // 0 that integer division would give.
        mDiscountRate = UnitUtils.decimal2(discount / 100d);
        dismiss();

        // The listener runs after dismiss and receives a null view; it is expected to pull the
        // value from getDiscountRate.
        if (mOkClickListener != null) {
            mOkClickListener.onClick(null);
        }
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_discount_rate_input;
    }
}
