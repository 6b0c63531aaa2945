/*
 * Opens the commission detail for one employee: four intent extras are read and passed to a
 * MainFinanceCommissionDetailFragment with its back button enabled, and the left header view
 * closes the activity.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.fragment.finance.MainFinanceCommissionDetailFragment;

/**
 * desc: 佣金汇总查看佣金明细
 */
public class MainCommissionDetailSeeActivity extends BaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_fragment);

        // The caller must put all four extras; the Boolean and Integer casts are unboxed, so a
        // missing flag, day or month fails here.
        final boolean isShowDayCollect = (Boolean) getIntent().getSerializableExtra("isShowDayCollect");
        final int currentDay = (Integer) getIntent().getSerializableExtra("currentDay");
        final int currentMonth = (Integer) getIntent().getSerializableExtra("currentMonth");
        final UserVo userVo = (UserVo) getIntent().getSerializableExtra("selectedEmployee");
        MainFinanceCommissionDetailFragment fragment = new MainFinanceCommissionDetailFragment();
        fragment.setShowBackButton(true);
        // Both setters run before showFragment, so the fragment is configured before it is handed
        // over.
        fragment.setDetailShowData(isShowDayCollect, currentDay, currentMonth, userVo);
        showFragment(R.id.mFragmentContainer, fragment);

        // A tap on the left view just finishes the activity and returns no result.
        findViewById(R.id.mLeftView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
    }

}
