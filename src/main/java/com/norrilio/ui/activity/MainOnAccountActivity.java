/*
 * Shows the on-account page by placing one MainOnAccountFragment into the shared table-menu
 * container layout, with no other logic.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;

import com.norrilio.R;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.fragment.MainOnAccountFragment;

/**
 * 挂账
 */
public class MainOnAccountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_menu);
        showFragment(R.id.mTableMenuContainer, new MainOnAccountFragment());
    }
}
