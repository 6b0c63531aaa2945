/*
 * On any click, asks the CheckoutActivity it holds to redraw its member view from that activity's
 * current mMember field.
 */
package com.norrilio.ui.activity;

import android.view.View;

class CheckoutMemberClickListener implements View.OnClickListener {
    private final CheckoutActivity checkoutActivity;
    CheckoutMemberClickListener(CheckoutActivity checkoutActivity) {
        this.checkoutActivity = checkoutActivity;
    }

    @Override
    public void onClick(View v) {
        checkoutActivity.updateMemberView(checkoutActivity.mMember);
    }
}
