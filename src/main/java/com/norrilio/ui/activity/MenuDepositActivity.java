/*
 * Shows the deposit functions as a menu of five sections, each backed by its own fragment, with
 * the deposit order section selected when the screen opens. The base menu activity takes the
 * layout, the menu views and the fragments from the three overrides below.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.ui.activity.base.BaseMenuActivity;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.fragment.deposit.DepositChainPickupRecordFragment;
import com.norrilio.ui.fragment.deposit.DepositMenuStockFragment;
import com.norrilio.ui.fragment.deposit.DepositOrderFragment;
import com.norrilio.ui.fragment.deposit.DepositSettingFragment;
import com.norrilio.ui.fragment.deposit.DepositTimeoutFragment;

import java.util.ArrayList;
import java.util.List;

public class MenuDepositActivity extends BaseMenuActivity {

    @ViewId(R.id.mDepositOrderButton)
    private View mDepositOrderButton;

    @ViewId(R.id.mDepositMenuStockButton)
    private View mDepositMenuStockButton;

    @ViewId(R.id.mDepositSettingButton)
    private View mDepositSettingButton;

    @ViewId(R.id.mDepositTimeoutButton)
    private View mDepositTimeoutButton;

    @ViewId(R.id.mChainPickupRecordButton)
    private View mChainPickupRecordButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Picks the deposit order section as the starting view.
        selectMenuView(mDepositOrderButton);
    }

    @Override
    protected List<View> getMenuViewList() {
        // The order here is deposit orders, timeouts, menu stock, chain pickup records, then
        // settings, which is the same order getFragmentList uses. Keep the two lists aligned when
        // changing either one.
        List<View> list = new ArrayList<>();
        list.add(mDepositOrderButton);
        list.add(mDepositTimeoutButton);
        list.add(mDepositMenuStockButton);
        list.add(mChainPickupRecordButton);
        list.add(mDepositSettingButton);

        // For a store that is not a chain, the chain pickup button is hidden but stays in the
        // list, and its fragment is still created, so the later sections keep their positions.
        if(!StoreCache.isChain()){
            mChainPickupRecordButton.setVisibility(View.GONE);
        }

        return list;
    }

    @Override
    protected int getMenuContentRes() {
        return R.layout.activity_menu_deposit;
    }

    @Override
    protected List<BaseFragment> getFragmentList() {
        List<BaseFragment> list = new ArrayList<>();
        list.add(new DepositOrderFragment());
        list.add(new DepositTimeoutFragment());
        list.add(new DepositMenuStockFragment());
        list.add(new DepositChainPickupRecordFragment());
        list.add(new DepositSettingFragment());

        return list;
    }
}
