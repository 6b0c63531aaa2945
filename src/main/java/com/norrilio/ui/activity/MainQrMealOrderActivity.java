/*
 * Shows the QR ordering main page by placing one MainQrMealOrderFragment into the shared
 * table-menu container layout, with no other logic.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;

import com.norrilio.R;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.fragment.MainQrMealOrderFragment;

/**
 * 二维码点餐_点单主页
 */
public class MainQrMealOrderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_menu);
        showFragment(R.id.mTableMenuContainer, new MainQrMealOrderFragment());
    }
}
