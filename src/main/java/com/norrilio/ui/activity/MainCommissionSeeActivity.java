/*
 * Shows the commission summary on a screen of its own, reusing
 * MainFinanceCommissionCollectFragment in the table-menu container.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;

import com.norrilio.R;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.fragment.finance.MainFinanceCommissionCollectFragment;

/**
 * desc: 查看佣金页面
 */
public class MainCommissionSeeActivity extends BaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_menu);
        MainFinanceCommissionCollectFragment fragment = new MainFinanceCommissionCollectFragment();
        // Set here because this screen stands alone; MainFinanceActivity hosts the same fragment
        // without calling this setter.
        fragment.setShowBackButton(true);
        showFragment(R.id.mTableMenuContainer, fragment);
    }

}
