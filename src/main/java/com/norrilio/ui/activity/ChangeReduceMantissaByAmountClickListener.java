/*
 * Click handler where the user types the amount to be paid, and the mantissa reduction is derived
 * from it. The amount must not exceed the receivable, and the discount it implies must be within
 * the logged-in user's limit, before the activity applies the reduction.
 */
package com.norrilio.ui.activity;

import android.view.View;

import com.norrilio.R;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

class ChangeReduceMantissaByAmountClickListener implements View.OnClickListener {

    ChangeReduceMantissaByAmountClickListener(TableDetailActivity outerActivity, NumericKeyboardDialog dialog) {
        this.outerActivity = outerActivity;
        this.dialog = dialog;
    }

    TableDetailActivity outerActivity;
    NumericKeyboardDialog dialog;

    @Override
    public void onClick(View v) {
        double payAmount = ParseUtils.parseDouble(dialog.getNumber());
        // The receivable is SumToPay plus the current ReduceMantissa, which is the total before
        // any reduction.
        if (payAmount > UnitUtils.decimal2(outerActivity.mBill.SumToPay + outerActivity.mBill.ReduceMantissa)) {
            ToastUtils.show(R.string.amount_less_receivable);
            return;
        }

        // The difference between the receivable and the entered amount becomes the reduced mantissa
        double mantissa = UnitUtils.decimal2(outerActivity.mBill.SumToPay + outerActivity.mBill.ReduceMantissa - payAmount);
        // With a receivable of 103.50 and an entry of 100, the mantissa is 3.50 and the rate is
        // 100 / 103.50, about 0.9662.
        double discountRate = UnitUtils.decimal4((outerActivity.mBill.SumToPay + outerActivity.mBill.ReduceMantissa - mantissa) / (outerActivity.mBill.SumToPay + outerActivity.mBill.ReduceMantissa));

        if (!LoginManager.getInstance().hasLimitDiscount(discountRate)) {
            ToastUtils.show(R.string.limit_discount_error);
            return;
        }

        outerActivity.startChangeReduceMantissa(mantissa);
    }
}
