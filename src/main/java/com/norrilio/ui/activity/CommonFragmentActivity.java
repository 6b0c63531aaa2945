/*
 * Hosts a single fragment in a generic container, chosen by the integer "KEY_TYPE" extra; type 0
 * shows the deposit member-order fragment.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;

import com.norrilio.R;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.fragment.deposit.DepositOrderMemberFragment;

/**
 *
 * 通用 Fragment Activity
 *
 *
 */
public class CommonFragmentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_menu);

        // The extra defaults to 0, so a launch without it also shows the deposit fragment, and any
        // other value closes the activity at once.
        int type = getIntent().getIntExtra("KEY_TYPE", 0);
        if (type == 0) {
            showFragment(R.id.mTableMenuContainer, new DepositOrderMemberFragment());
        } else {
            finish();
        }

    }

}
