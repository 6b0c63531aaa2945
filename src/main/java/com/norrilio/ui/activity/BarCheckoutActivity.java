/*
 * Checkout screen whose bill arrives in the intent instead of being queried; when it is torn down
 * it shows the order presentation again.
 */
package com.norrilio.ui.activity;

import com.norrilio.controller.entity.CheckoutBillVo;
import com.norrilio.ui.manager.PresentationManager;

public class BarCheckoutActivity extends CheckoutActivity {

    @Override
    protected void startQueryData() {
        updateView((CheckoutBillVo) getIntent().getSerializableExtra("KEY_CHECKOUT_BILL"));
    }

    @Override
    protected void accessDestroyPresentation() {
        //显示点餐
        PresentationManager.getInstance().showOrderPresentation();
    }
}
