/*
 * Hosts one MainFreshFragment in the shared table-menu container layout and re-checks the login
 * each time the screen comes back to the foreground.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;

import com.norrilio.R;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.fragment.MainFreshFragment;
import com.norrilio.ui.manager.LoginManager;

/**
 * 生鲜APP主页
 */
public class MainFreshActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_menu);
        showFragment(R.id.mTableMenuContainer, new MainFreshFragment());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only at creation, so returning from another screen also
        // re-checks the login.
        LoginManager.getInstance().checkLogin();
    }
}
