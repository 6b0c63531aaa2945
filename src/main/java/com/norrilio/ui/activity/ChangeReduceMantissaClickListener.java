/*
 * Click handler that takes a mantissa reduction typed into a numeric keyboard dialog. It ignores
 * an unchanged value and refuses one that exceeds the receivable or implies a discount beyond the
 * logged-in user's limit; any other value is passed to the activity to apply.
 */
package com.norrilio.ui.activity;

import android.view.View;

import com.norrilio.R;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

class ChangeReduceMantissaClickListener implements View.OnClickListener {

    ChangeReduceMantissaClickListener(TableDetailActivity outerActivity, NumericKeyboardDialog dialog) {
        this.outerActivity = outerActivity;
        this.dialog = dialog;
    }

    TableDetailActivity outerActivity;
    NumericKeyboardDialog dialog;

    @Override
    public void onClick(View v) {
        double reduce = ParseUtils.parseDouble(dialog.getNumber());

        if (reduce == outerActivity.mBill.ReduceMantissa) {
            return;
        }

        // The cap is the receivable before reduction, SumToPay plus the current ReduceMantissa, so
        // the existing reduction is added back first.
        if (reduce > UnitUtils.decimal2(outerActivity.mBill.SumToPay + outerActivity.mBill.ReduceMantissa)) {
            ToastUtils.show(R.string.reduce_mantissa_less_receivable);
            return;
        }

        double discountRate = 1;
        // A zero receivable leaves the rate at 1; otherwise reducing 5 off 50 gives 45 / 50 = 0.9.
        if (outerActivity.mBill.SumToPay + outerActivity.mBill.ReduceMantissa != 0) {
            discountRate = UnitUtils.decimal4((outerActivity.mBill.SumToPay + outerActivity.mBill.ReduceMantissa - reduce) / (outerActivity.mBill.SumToPay + outerActivity.mBill.ReduceMantissa));
        }

        if (!LoginManager.getInstance().hasLimitDiscount(discountRate)) {
            ToastUtils.show(R.string.limit_discount_error);
            return;
        }

        outerActivity.startChangeReduceMantissa(reduce);
    }
}
