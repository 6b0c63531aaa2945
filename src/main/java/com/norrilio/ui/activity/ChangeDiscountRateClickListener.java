/*
 * Click handler that turns a percentage typed into a numeric keyboard dialog into a discount rate
 * for the whole bill. A rate above 1, or one outside the logged-in user's discount limit, is
 * refused with a toast; otherwise the activity is asked to apply it.
 */
package com.norrilio.ui.activity;

import android.view.View;

import com.norrilio.R;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

class ChangeDiscountRateClickListener implements View.OnClickListener {

    ChangeDiscountRateClickListener(TableDetailActivity outerActivity, NumericKeyboardDialog dialog) {
        this.outerActivity = outerActivity;
        this.dialog = dialog;
    }

    TableDetailActivity outerActivity;
    NumericKeyboardDialog dialog;

    @Override
    public void onClick(View v) {
        double price = ParseUtils.parseDouble(dialog.getNumber());
        // The entry is a percentage, so typing 85 gives 85 / 100 = 0.85 before decimal2 is
        // applied.
        double discountRate = UnitUtils.decimal2(price / 100);

        if (discountRate > 1) {
            ToastUtils.show(R.string.toast_discount_rate_limit);
            return;
        }

        if (!LoginManager.getInstance().hasLimitDiscount(discountRate)) {
            ToastUtils.show(R.string.limit_discount_error);
            return;
        }

        outerActivity.startChangeDiscountRate(discountRate);
    }
}
