/*
 * Hosts the checkout screen: MainClothingFragment goes into the table-menu container on creation,
 * and the login state is checked each time the activity returns to the foreground.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;

import com.norrilio.R;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.fragment.MainClothingFragment;
import com.norrilio.ui.manager.LoginManager;

/**
 * desc: 收银页面
 */
public class MainClothingActivity extends BaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_menu);
        showFragment(R.id.mTableMenuContainer, new MainClothingFragment());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate.
        LoginManager.getInstance().checkLogin();
    }

}
