/*
 * Click handler that reads the number typed into a numeric keyboard dialog, parses it as a double,
 * and passes it unchanged to the activity as the new balcony cost.
 */
package com.norrilio.ui.activity;

import android.view.View;

import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.util.ParseUtils;

class ChangeBalconyCostClickListener implements View.OnClickListener {

    ChangeBalconyCostClickListener(TableDetailActivity outerActivity, NumericKeyboardDialog dialog) {
        this.outerActivity = outerActivity;
        this.dialog = dialog;
    }

    TableDetailActivity outerActivity;
    NumericKeyboardDialog dialog;

    @Override
    public void onClick(View v) {
        double price = ParseUtils.parseDouble(dialog.getNumber());

        outerActivity.startChangeBalconyCost(price);
    }
}
