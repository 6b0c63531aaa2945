/*
 * Opens the QR ordering screen straight on one table's order: it reads the table passed under
 * "KEY_TABLE", gives it to a new MainQrDishesOrderFragment, shows that fragment in the table-menu
 * container, then runs the store renewal hint check.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;

import com.norrilio.R;
import com.norrilio.controller.entity.TableVo;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.fragment.MainQrDishesOrderFragment;
import com.norrilio.ui.manager.StoreRenewalManager;

/**
 * 二维码点餐--订单直接跳转到订单后的界面
 */
public class MainQrDishesOrderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // getSerializableExtra returns null when the extra is absent, and that null is passed on
        // as is.
        TableVo table = (TableVo) getIntent().getSerializableExtra("KEY_TABLE");

        MainQrDishesOrderFragment fragment = new MainQrDishesOrderFragment();
        // The table is set before the fragment is shown.
        fragment.setSelectTable(table);
        setContentView(R.layout.activity_table_menu);
        showFragment(R.id.mTableMenuContainer, fragment);
        StoreRenewalManager.getInstance().checkShowHintActivity();
    }

}
