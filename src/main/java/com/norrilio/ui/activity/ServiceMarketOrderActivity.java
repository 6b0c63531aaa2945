/*
 * A two-entry menu screen with a my-service page and a renewal-log page. It hands its layout, menu
 * views and fragments to BaseMenuActivity through the three override methods, and both lists put
 * my service first and renewal log second so their orders line up. onCreate then selects the
 * my-service entry.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseMenuActivity;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.fragment.servicemarket.ServiceMarketMyServiceFragment;
import com.norrilio.ui.fragment.servicemarket.ServiceMarketRenewalLogFragment;

import java.util.List;

public class ServiceMarketOrderActivity extends BaseMenuActivity {

	@ViewId(R.id.mMyServiceButton)
	private View mMyServiceButton;

	@ViewId(R.id.mRenewalLogButton)
	private View mRenewalLogButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selectMenuView(mMyServiceButton);
	}

	@Override
	protected List<View> getMenuViewList() {
		return Lists.newArrayList(mMyServiceButton, mRenewalLogButton);
	}

	@Override
	protected List<BaseFragment> getFragmentList() {
		List<BaseFragment> list = Lists.newArrayList();
		list.add(new ServiceMarketMyServiceFragment());
		list.add(new ServiceMarketRenewalLogFragment());
		// Each call builds new fragment instances.
		return list;
	}

	@Override
	protected int getMenuContentRes() {
		return R.layout.activity_service_market_order;
	}

}
