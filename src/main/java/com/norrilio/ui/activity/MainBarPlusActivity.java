/*
 * Hosts a MainBarPlusFragment in the table-menu container and checks the login state on every
 * resume, through LoginManager.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.norrilio.R;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.fragment.MainBarPlusFragment;
import com.norrilio.ui.manager.LoginManager;

public class MainBarPlusActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_menu);
        showFragment(R.id.mTableMenuContainer, new MainBarPlusFragment());
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoginManager.getInstance().checkLogin();
    }

    /**
     * Passes every key event straight to the superclass, so key handling is the same as without
     * this override.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
       return super.dispatchKeyEvent(event);
    }
}
