/*
 * Shows the bill menu screen by placing a MainBillFragment in the table-menu container, then asks
 * StoreRenewalManager whether to show its renewal hint.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;

import com.norrilio.R;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.fragment.MainBillFragment;
import com.norrilio.ui.manager.StoreRenewalManager;

/**
 * desc: 账单菜单页面
 */
public class MainBillActivity extends BaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_menu);
        showFragment(R.id.mTableMenuContainer, new MainBillFragment());
        // Checked once per creation, not again on resume.
        StoreRenewalManager.getInstance().checkShowHintActivity();
    }

}
