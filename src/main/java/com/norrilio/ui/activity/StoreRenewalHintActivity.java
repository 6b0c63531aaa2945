/*
 * Shows a renewal prompt for a timed-out store service: the cancel button closes it, the OK button
 * opens ServiceMarket2Activity, and back presses are ignored, so one of the two buttons must be
 * used. When the user comes back from another screen, onRestart checks the value-added service
 * cache again and closes the prompt once the timeout has cleared.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreValueAddedServiceCache;
import com.norrilio.controller.IValueAddedServiceController;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.util.ResUtils;

public class StoreRenewalHintActivity extends BaseActivity {

    private static final int DEFAULT_COUNT = 60;
    @ViewId(R.id.mCancelButton)
    private TextView mCancelButton;
    @ViewId(R.id.mOkButton)
    private View mOkButton;

    @Autowired
    private IValueAddedServiceController mValueAddedServiceController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_renewal_hint);

        setupView();
    }

    private void setupView() {
        setViewClick(mCancelButton, mOkButton);
    }

    private void updateCancelButton(int count) {
        mCancelButton.setText(ResUtils.getString(R.string.i_know_fmt, "..." + count));
    }


    @Override
    protected void onViewClick(View v) {
        if (v == mCancelButton) {
            finish();

        } else if (v == mOkButton) {
            // The prompt stays underneath this screen; when the user returns, onRestart decides
            // whether it is still needed.
            startActivity(ServiceMarket2Activity.class);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // close once the service is no longer timed out
        if (!StoreValueAddedServiceCache.hasRenreriaBusinessMemberTimeout()) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // back navigation is disabled on this screen
    }
}
