/*
 * Inflates the area promotion layout and sets up no views, listeners or data of its own.
 */
package com.norrilio.ui.fragment.promote;

import android.view.View;

import com.norrilio.R;
import com.norrilio.ui.fragment.base.BaseFragment;

/**
 * 功能： 分区促销
 */
public class MainPromoteAreaDiscountFragment extends BaseFragment {
    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_promote_area_discount;
    }

    @Override
    public void setupView(View rootView) {

    }
}
