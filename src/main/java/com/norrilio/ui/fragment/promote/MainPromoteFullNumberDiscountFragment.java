/*
 * Reuses the full-amount discount screen for a second promotion kind by overriding its hooks: its
 * own layout, empty-state image and texts, an item-count adapter, add and edit dialogs, and query
 * type 1. The list listeners, loading, add, edit and delete flows all run unchanged from the
 * parent.
 */
package com.norrilio.ui.fragment.promote;

import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.promote.PromoteActiveVo;
import com.norrilio.ui.adapter.PromoteFullAmountDiscountListAdapter;
import com.norrilio.ui.adapter.PromoteFullNumberDiscountListAdapter;
import com.norrilio.ui.dialog.setting.PromoteFullAmountDiscountSettingDialog;
import com.norrilio.ui.dialog.setting.PromoteFullNumberDiscountSettingDialog;

import java.util.ArrayList;

/**
 * Description：主页推广[满件折扣]Fragment
 */
public class MainPromoteFullNumberDiscountFragment extends MainPromoteFullAmountDiscountFragment {

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_promote_full_number_discount;
    }

    @Override
    public void setupView(View view) {
        // super.setupView creates the empty view with the amount-discount image and texts; these
        // calls then overwrite them.
        super.setupView(view);
        mNoDataView.setImage(R.mipmap.ic_number_discount_empty);
        mNoDataView.setTopText(R.string.full_number_discount);
        mNoDataView.setText(R.string.promote_number_discount_empty_hint);
    }

    @Override
    protected PromoteFullAmountDiscountListAdapter getAdapter() {
        // A subtype of the parent's adapter, so the inherited field and handlers use it unchanged.
        return new PromoteFullNumberDiscountListAdapter(mActivity, new ArrayList<PromoteActiveVo>());
    }

    @Override
    protected PromoteFullAmountDiscountSettingDialog getAddSettingDialog() {
        // Returned as the parent dialog type; the parent then sets edit mode, data and the save
        // listener on it.
        PromoteFullNumberDiscountSettingDialog settingDialog = new PromoteFullNumberDiscountSettingDialog(mActivity);
        settingDialog.setTitle(R.string.add_full_number_discount);
        return settingDialog;
    }

    @Override
    protected PromoteFullAmountDiscountSettingDialog getUpdateSettingDialog() {
        PromoteFullNumberDiscountSettingDialog settingDialog = new PromoteFullNumberDiscountSettingDialog(mActivity);
        settingDialog.setTitle(R.string.update_full_number_discount);
        return settingDialog;
    }

    @Override
    public void onSetupViewFinish() {
        // super is not called, so only type 1 is queried and the parent's type 0 load never runs
        // for this screen.
        startQueryData(1);
    }

}
