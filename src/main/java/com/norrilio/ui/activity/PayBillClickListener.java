/*
 * Click handler that passes every click to the table-detail activity to start paying the bill.
 */
package com.norrilio.ui.activity;

import android.view.View;

class PayBillClickListener implements View.OnClickListener {

    PayBillClickListener(TableDetailActivity outerActivity) {
        this.outerActivity = outerActivity;
    }

    TableDetailActivity outerActivity;

    @Override
    public void onClick(View v) {
        outerActivity.startPayBill();
    }
}
