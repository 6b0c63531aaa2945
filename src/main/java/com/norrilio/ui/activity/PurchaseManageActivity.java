/*
 * Hosts the purchase management menu with three entries, suppliers, stock in and stock back, each
 * paired with a fragment. Entries the logged-in user lacks the privilege for are hidden.
 * getMenuViewList and getFragmentList return lists in the same order, and onCreate selects the
 * first entry still visible.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.ui.activity.base.BaseMenuActivity;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.fragment.purchasemanage.PurchaseStockBackFragment;
import com.norrilio.ui.fragment.purchasemanage.PurchaseStockInFragment;
import com.norrilio.ui.fragment.purchasemanage.PurchaseSupplierFragment;
import com.norrilio.ui.manager.LoginManager;

import java.util.List;

public class PurchaseManageActivity extends BaseMenuActivity {

    @ViewId(R.id.mSupplierButton)
    private View mSupplierButton;
    @ViewId(R.id.mPurchaseInButton)
    private View mPurchaseInButton;
    @ViewId(R.id.mPurchaseBackButton)
    private View mPurchaseBackButton;

    @Override
    public void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        // Selects the first menu view that is VISIBLE; if every entry is hidden, nothing is
        // selected.
        for (View view : mMenuViewList) {
            if (view.getVisibility() == View.VISIBLE) {
                selectMenuView(view);
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected List<View> getMenuViewList() {
        // Hidden buttons stay in the list, so each button keeps the same position as its fragment
        // in getFragmentList.
        List<View> viewList = Lists.newArrayList(mSupplierButton, mPurchaseInButton, mPurchaseBackButton);
        // Each button is set GONE by its own privilege check; for example a user holding only
        // SETTING_PURCHASE_IN sees just the stock-in entry.
        if (!LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.SETTING_PURCHASE_SUPPLIER)) {
            mSupplierButton.setVisibility(View.GONE);
        }
        if (!LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.SETTING_PURCHASE_IN)) {
            mPurchaseInButton.setVisibility(View.GONE);
        }
        if (!LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.SETTING_PURCHASE_BACK)) {
            mPurchaseBackButton.setVisibility(View.GONE);
        }
        return viewList;
    }

    @Override
    protected List<BaseFragment> getFragmentList() {
        List<BaseFragment> fragmentList = Lists.newArrayList();
        fragmentList.add(new PurchaseSupplierFragment());
        fragmentList.add(new PurchaseStockInFragment());
        fragmentList.add(new PurchaseStockBackFragment());
        return fragmentList;
    }

    @Override
    protected int getMenuContentRes() {
        return R.layout.activity_purchase_manage;
    }
}
