/*
 * Click handler that reads a new price for one bill item, works out the discount rate it implies
 * against the item's menu price, and asks the activity to apply the price. The price is applied
 * only if it changed and the rate is within the logged-in user's limit.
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

class ChangeMenuPriceClickListener implements View.OnClickListener {

    ChangeMenuPriceClickListener(TableDetailActivity outerActivity, NumericKeyboardDialog dialog, BillItemVo billItem) {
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

        if (price == billItem.MenuPrice) {
            return;
        }

        // The new price relative to the menu price counts as a discount
        double discountRate = 1;
        // A zero menu price keeps the rate at 1 so there is no division by zero; otherwise
        // entering 80 against a menu price of 100 gives 80 / 100 = 0.8 before decimal2.
        if (billItem.MenuPrice != 0) {
            discountRate = UnitUtils.decimal2(price / billItem.MenuPrice);
        }

        if (!LoginManager.getInstance().hasLimitDiscount(discountRate)) {
            ToastUtils.show(R.string.limit_discount_error);
            return;
        }

        outerActivity.startChangeMenuPrice(billItem, price);
    }
}
