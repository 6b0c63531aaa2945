/*
 * Click handler that turns a percentage from a numeric keyboard dialog into a discount rate for
 * one bill item. The activity is asked to apply it only when the rate is at most 1, differs from
 * the item's current DiscountRate, and is within the logged-in user's discount limit.
 */
package com.norrilio.ui.activity;

import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

class ChangeMenuDiscountRateClickListener implements View.OnClickListener {

    ChangeMenuDiscountRateClickListener(TableDetailActivity outerActivity, NumericKeyboardDialog dialog, BillItemVo billItem) {
        this.outerActivity = outerActivity;
        this.dialog = dialog;
        this.billItem = billItem;
    }

    TableDetailActivity outerActivity;
    NumericKeyboardDialog dialog;
    BillItemVo billItem;

    @Override
    public void onClick(View v) {
        double price = ParseUtils.parseDouble(dialog.getNumber());
        double discountRate = UnitUtils.decimal2(price / 100);

        if (discountRate > 1) {
            ToastUtils.show(R.string.toast_discount_rate_limit);
            return;
        }

        // An unchanged rate returns quietly, with no toast and no call to the activity.
        if (discountRate == billItem.DiscountRate) {
            return;
        }

        if (!LoginManager.getInstance().hasLimitDiscount(discountRate)) {
            ToastUtils.show(R.string.limit_discount_error);
            return;
        }

        outerActivity.startChangeMenuDiscountRate(billItem, discountRate);
    }
}
