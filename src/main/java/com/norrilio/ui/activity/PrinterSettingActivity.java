/*
 * Printer settings screen built on BaseMenuActivity, with a single menu entry that selects the
 * bilingual ticket settings fragment. The menu view list and fragment list are built side by side,
 * one entry each, and the title is set on create.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseMenuActivity;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.fragment.printer.BilingualTicketSettingFragment;

import java.util.List;

public class PrinterSettingActivity extends BaseMenuActivity {

    @ViewId(R.id.mBilingualTicketButton)
    private View mBilingualTicketButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText(R.string.printer_setting);

        // Selects the only menu entry at startup, so the bilingual ticket settings are shown
        // without a tap.
        selectMenuView(mBilingualTicketButton);
    }

    @Override
    protected List<View> getMenuViewList() {
        List<View> list = Lists.newArrayList();
        // Adding an entry means adding a button here and a fragment below, in the same order.
        list.add(mBilingualTicketButton);
        return list;
    }

    @Override
    protected List<BaseFragment> getFragmentList() {
        List<BaseFragment> list = Lists.newArrayList();
        list.add(new BilingualTicketSettingFragment());
        return list;
    }

    @Override
    protected int getMenuContentRes() {
        return R.layout.activity_printer_setting;
    }
}
