/*
 * Click handler that, only for a merged bill, asks the owning table-detail activity to start an
 * along-pay bill; when isMerge is false a click does nothing.
 */
package com.norrilio.ui.activity;

import android.view.View;

class AlongPayClickListener implements View.OnClickListener {

    AlongPayClickListener(TableDetailActivity outerActivity, boolean isMerge) {
        this.outerActivity = outerActivity;
        this.isMerge = isMerge;
    }

    TableDetailActivity outerActivity;
    boolean isMerge;

    @Override
    public void onClick(View v) {

        if (isMerge) {
            outerActivity.startAlongPayBill();
        }
    }
}
