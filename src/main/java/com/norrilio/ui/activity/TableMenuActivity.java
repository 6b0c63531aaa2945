/*
 * Hosts a new TableMenuFragment in mTableMenuContainer; the screen adds no logic beyond its
 * layout.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;

import com.norrilio.R;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.fragment.TableMenuFragment;

/**
 * 桌台菜单界面
 *
 */

public class TableMenuActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_menu);
        // A fresh fragment instance is created on each onCreate call.
        showFragment(R.id.mTableMenuContainer, new TableMenuFragment());
    }

}
