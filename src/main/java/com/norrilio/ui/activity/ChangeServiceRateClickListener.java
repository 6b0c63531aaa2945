/*
 * Click handler that turns a percentage typed into a numeric keyboard dialog into a service rate,
 * for example 10 becomes 0.1. Values above 1 are refused with a toast; others go to the activity.
 * Unlike the discount handlers, no per-user limit is checked here.
 */
package com.norrilio.ui.activity;

import android.view.View;

import com.norrilio.R;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

class ChangeServiceRateClickListener implements View.OnClickListener {

    ChangeServiceRateClickListener(TableDetailActivity outerActivity, NumericKeyboardDialog dialog) {
        this.outerActivity = outerActivity;
        this.dialog = dialog;
    }

    TableDetailActivity outerActivity;
    NumericKeyboardDialog dialog;

    @Override
    public void onClick(View v) {
        double price = ParseUtils.parseDouble(dialog.getNumber());
        double serviceRate = UnitUtils.decimal2(price / 100);

        if (serviceRate > 1) {
            ToastUtils.show(R.string.toast_service_rate_limit);
            return;
        }

        outerActivity.startChangeServiceRate(serviceRate);
    }
}
