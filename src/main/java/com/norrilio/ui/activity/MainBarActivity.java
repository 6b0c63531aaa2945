/*
 * Hosts a MainBarFragment in the table-menu container and checks the login state whenever the
 * screen comes to the front.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;

import com.norrilio.R;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.fragment.MainBarFragment;
import com.norrilio.ui.manager.LoginManager;

public class MainBarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_menu);
        showFragment(R.id.mTableMenuContainer, new MainBarFragment());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only at creation.
        LoginManager.getInstance().checkLogin();
    }
}
