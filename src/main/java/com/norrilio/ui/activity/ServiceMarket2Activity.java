/*
 * Shows a store's value-added services in a ViewPager with one page per category (three pages, or
 * two when isSxPayFrom is true), and keeps a row of tab buttons in step with the pages. onCreate
 * builds the pages first, then loads the full service list off the main thread. Each page then
 * gets a slice of that list filtered by its category, and slices are cached per category in
 * mServiceMap until resetData clears it. On the enhanced tab an All/Opened pair narrows the slice
 * further. A pay dialog's OK button reloads the list, then refetches that service's configurations
 * and shows the same dialog again.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.AppInstallEnum;
import com.norrilio.constant.res.ValueAddedServiceCategoryEnum;
import com.norrilio.controller.IValueAddedServiceController;
import com.norrilio.controller.entity.StoreValueAddedServiceConfigVo;
import com.norrilio.controller.manager.ValueAddedServicePayResultManager;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.ValueAddedServiceConfig;
import com.norrilio.model.http.entity.ValueAddedServiceConfigListRsp;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.base.FragmentPagerAdapter;
import com.norrilio.ui.dialog.ValueAddedServicePayDialog;
import com.norrilio.ui.fragment.servicemarket.ServiceMarketBaseFragment;
import com.norrilio.ui.fragment.servicemarket.ServiceMarketMemberServiceFragment;
import com.norrilio.ui.fragment.servicemarket.ServiceMarketPagerFragment;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ToastUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServiceMarket2Activity extends BaseActivity {

	@ViewId(R.id.mBackButton)
	private View mBackButton;

	@ViewId(R.id.mAllButton)
	private View mAllButton;
	@ViewId(R.id.mOpenedButton)
	private View mOpenedButton;

	@ViewId(R.id.mHelpCenterButton)
	private View mHelpCenterButton;

	@ViewId(R.id.mMyOrderButton)
	private View mMyOrderButton;

	@ViewId(R.id.mAllLayout)
	private View mAllLayout;

	@ViewId(R.id.mViewPager)
	private ViewPager mViewPager;

	@ViewId(R.id.mTabItemMemberServiceButton)
	private View mTabItemMemberServiceButton;
	@ViewId(R.id.mTabItemEnhancedButton)
	private View mTabItemEnhancedButton;
	@ViewId(R.id.mTabItemCashierHelperButton)
	private View mTabItemCashierHelperButton;

	@Autowired
	private IValueAddedServiceController mValueAddedServiceController;

	/**
	 * Full list from the last successful query; null until the first one arrives, and replaced as
	 * a whole by resetData.
	 */
	private List<StoreValueAddedServiceConfigVo> mServiceList;

	/**
	 * Filtered slices keyed by category, or by -1 for opened services; only non-null slices are
	 * stored, so a key whose slice came back null is rebuilt on the next filter call.
	 */
	private Map<Integer, List<StoreValueAddedServiceConfigVo>> mServiceMap;

	private FragmentPagerAdapter<ServiceMarketBaseFragment> mPagerAdapter;

	/**
	 * Page currently shown; All/Opened clicks refilter only this page.
	 */
	private ServiceMarketBaseFragment mLastFragment;

	/**
	 * Tab buttons in the same order as the adapter's pages, so a page position indexes its button
	 * and indexOf of a button gives its page.
	 */
	private List<View> mTabItemViewList;

	public ServiceMarket2Activity() {
		mServiceMap = new LinkedHashMap<>();
		mTabItemViewList = Lists.newArrayList();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_market2);
		LogUtils.d("onCreate enter...");
		setupView();
		// The pages must exist before the query starts, because its callback selects a tab and
		// pushes data into every page.
		startQueryData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		hideSystemUI();
	}

	private void setupView() {
		setViewClick(mBackButton, mAllButton, mOpenedButton,
				mHelpCenterButton, mMyOrderButton, mTabItemMemberServiceButton,
				mTabItemEnhancedButton, mTabItemCashierHelperButton);
		setupViewPager();
		// Starts with All selected, so the Opened narrowing is off until Opened is pressed.
		switchEnhancedTabButton(mAllButton);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ValueAddedServicePayResultManager.getInstance().start();
	}

	private void setupViewPager() {
		mPagerAdapter = new FragmentPagerAdapter<ServiceMarketBaseFragment>(
				mActivity);
		// When isSxPayFrom is true the member service page and tab are left out, so the enhanced
		// page becomes position 0 and its tab is preselected instead.
		if (!StoreCache.isSxPayFrom()) {
			ServiceMarketBaseFragment f = new ServiceMarketMemberServiceFragment();
			f.setServiceMarketActivity(this);
			f.setCategory(ValueAddedServiceCategoryEnum.MEMBER_SERVICE.getId());
			mPagerAdapter.addItem(f);
			mTabItemViewList.add(mTabItemMemberServiceButton);
			mTabItemMemberServiceButton.setVisibility(View.VISIBLE);
			// false because the adapter is not attached to the ViewPager yet; only the selection
			// state and the filter row are set.
			switchTabItemButton(mTabItemMemberServiceButton, false);
		} else {
			mTabItemMemberServiceButton.setVisibility(View.GONE);
			switchTabItemButton(mTabItemEnhancedButton, false);
		}
		ServiceMarketBaseFragment f = new ServiceMarketPagerFragment();
		f.setServiceMarketActivity(this);
		f.setCategory(ValueAddedServiceCategoryEnum.ENHANCED.getId());
		mPagerAdapter.addItem(f);
		mTabItemViewList.add(mTabItemEnhancedButton);

		ServiceMarketBaseFragment cf = new ServiceMarketPagerFragment();
		cf.setServiceMarketActivity(this);
		cf.setCategory(ValueAddedServiceCategoryEnum.CASHIER_HELPER.getId());
		mPagerAdapter.addItem(cf);
		mTabItemViewList.add(mTabItemCashierHelperButton);

		mPagerAdapter.clear(mViewPager);
		// Page 0 is the first page shown, so it seeds mLastFragment before any page change event
		// arrives.
		mLastFragment = mPagerAdapter.getItem(0);
		// An off-screen limit equal to the page count keeps every page attached while another is
		// shown, so pages are not torn down and rebuilt on a swipe.
		mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Swipes update mLastFragment and the tab highlight; false avoids setting the
				// current item again from inside the page change callback.
				mLastFragment = mPagerAdapter.getItem(position);
				switchTabItemButton(mTabItemViewList.get(position), false);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});
	}

	@Override
	protected void onViewClick(View v) {
		if (v == mBackButton) {
			finish();
		} else if (v == mAllButton) {
			switchEnhancedTabButton(v);
			// Only the visible page is refiltered; other pages pick up the new All/Opened state on
			// the next startFilterData() over all pages.
			startFilterData(mLastFragment);
		} else if (v == mOpenedButton) {
			switchEnhancedTabButton(v);
			startFilterData(mLastFragment);
		} else if (v == mTabItemMemberServiceButton
				|| v == mTabItemEnhancedButton
				|| v == mTabItemCashierHelperButton) {
			// true moves the ViewPager to the clicked tab's page without animation, and the page
			// change callback then updates mLastFragment.
			switchTabItemButton(v, true);
		} else if (v == mHelpCenterButton) {
			doHelpCenterButtonClick();
		} else if (v == mMyOrderButton) {
			startActivity(ServiceMarketOrderActivity.class);
		}
	}

	private void doHelpCenterButtonClick() {
		startActivity(HelpCenterActivity.class);
	}

	private void showEnhancedSelectView(boolean isShow) {
		mAllLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * At most one of All and Opened is selected; any other view clears both.
	 */
	private void switchEnhancedTabButton(View v) {
		mAllButton.setSelected(v == mAllButton);
		mOpenedButton.setSelected(v == mOpenedButton);
	}

	public void switchTabItemButton(View v, boolean isScrollViewPager) {
		mTabItemMemberServiceButton.setSelected(v == mTabItemMemberServiceButton);
		mTabItemEnhancedButton.setSelected(v == mTabItemEnhancedButton);
		mTabItemCashierHelperButton.setSelected(v == mTabItemCashierHelperButton);
		// The All/Opened row is visible only while the enhanced tab is selected.
		showEnhancedSelectView(v == mTabItemEnhancedButton);
		if (isScrollViewPager) {
			mViewPager.setCurrentItem(mTabItemViewList.indexOf(v), false);
		}
	}

	/**
	 * Refilters every page in adapter order, e.g. after a new service list arrives.
	 */
	public void startFilterData() {
		for (ServiceMarketBaseFragment fragment : mPagerAdapter.getList()) {
			LogUtils.d("ServiceMarketPagerFragment:" + fragment);
			startFilterData(fragment);
		}
	}

	public void startFilterData(ServiceMarketBaseFragment fragment) {
		// Example: a category 2 page with Opened selected reads key -1, while the same page with
		// All selected reads key 2; every other page reads its own category.
		int category = fragment.getCategory();
		// -1 selects only the opened services of category 2
		if (category == 2 && mOpenedButton.isSelected()) {
			category = -1;
		}
		List<StoreValueAddedServiceConfigVo> list = mServiceMap.get(category);
		// On a cache miss the slice is built from mServiceList; a null result is passed to the
		// fragment as is and is not cached.
		if (list == null) {
			list = getStoreValueAddedServiceConfigVoList(category);
			if (list != null) {
				mServiceMap.put(category, list);
			}
		}
		fragment.notifyData(list);
	}

	public List<StoreValueAddedServiceConfigVo> getStoreValueAddedServiceConfigVoList(
			int category) {
		// Returns null, not an empty list, when no services are loaded; this check comes first, so
		// even category 4 yields null until the list is non-empty.
		if (CheckUtils.isEmpty(mServiceList)) return null;
		// Category 4 is built from AppInstallEnum instead of the loaded list.
		if (category == 4) return AppInstallEnum.parseToStoreValueAddedServiceConfigVoList();
		List<StoreValueAddedServiceConfigVo> newList = Lists.newArrayList();
		for (StoreValueAddedServiceConfigVo entity : mServiceList) {
			// Key -1 keeps enhanced services whose isOpened is true; any other key keeps services
			// whose serviceCategory equals it, in mServiceList order.
			if (category == -1
					&& entity.serviceCategory == ValueAddedServiceCategoryEnum.ENHANCED
							.getId() && entity.isOpened) {
				newList.add(entity);
			} else if (category == entity.serviceCategory) {
				newList.add(entity);
			}
		}
		return newList;
	}

	public void startQueryData() {
		startQueryData(null, null);
	}

	/**
	 * service and dialog are both null for a plain reload; when dialog is set, the reload is
	 * followed by a config query for service.
	 */
	public void startQueryData(final StoreValueAddedServiceConfigVo service,
			final ValueAddedServicePayDialog dialog) {
		showLoading(false);
		AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<ResultData<List<StoreValueAddedServiceConfigVo>>>() {

			@Override
			public ResultData<List<StoreValueAddedServiceConfigVo>> doInBackground() {
				try {
					// Runs on the background thread; an MException becomes a failed ResultData
					// instead of propagating.
					List<StoreValueAddedServiceConfigVo> list = mValueAddedServiceController
							.getStoreValueAddedServiceList();
					return ResultHelper.successResultData(list);
				} catch (MException e) {
					e.printStackTrace();
					return ResultHelper.resultData(e);
				}
			}

			@Override
			public void onPostExecute(
					ResultData<List<StoreValueAddedServiceConfigVo>> data) {
				dismissLoading();
				// On failure the previous list and cache stay in place and the pages are not
				// refreshed.
				if (!ResultHelper.isSuccess(data)) {
					ToastUtils.show(data.message);
					return;
				}
				// The new list first clears the per-category cache, then the current page's tab is
				// reselected (clamped by getLastSelectItemView) and every page is refiltered from
				// the new list.
				resetData(data.data);
				switchTabItemButton(getLastSelectItemView(), true);
				startFilterData();

				// After a pay dialog's OK, the service is looked up in the fresh list so that the
				// config query uses its latest state.
				if (dialog != null) {
					StoreValueAddedServiceConfigVo s = getStoreValueAddedServiceConfigVo(
							data.data, service);
					startQueryValueAddedServiceConfigData(dialog, s);
				}
			}
		});
	}

	public StoreValueAddedServiceConfigVo getStoreValueAddedServiceConfigVo(
			List<StoreValueAddedServiceConfigVo> list,
			StoreValueAddedServiceConfigVo service) {
		// Falls back to the passed service when the list is empty or has no entry with the same
		// product code and country code; service must be non-null whenever list is non-empty,
		// because its fields are read.
		if (CheckUtils.isEmpty(list)) return service;
		for (StoreValueAddedServiceConfigVo s : list) {
			if (CheckUtils.isEquals(s.serviceProductCode, service.serviceProductCode)
					&& CheckUtils.isEquals(s.countryCode, service.countryCode)) {
				return s;
			}
		}
		return service;
	}

	private void startQueryValueAddedServiceConfigData(
			final ValueAddedServicePayDialog dialog,
			final StoreValueAddedServiceConfigVo service) {
		showLoading(false);
		// Queries the configurations for this store and for the service's product and country
		// codes.
		Api.getValueAddedServiceConfigList(StoreCache.getStoreId(),
				service.serviceProductCode, service.countryCode,
				new OnApiCallback<ValueAddedServiceConfigListRsp>() {

					@Override
					public void onSuccess(ValueAddedServiceConfigListRsp rsp) {
						dismissLoading();
						// A non-success response shows its toString text and the dialog is not
						// shown.
						if (!ResultHelper.isSuccess(rsp)) {
							ToastUtils.show(rsp.toString());
							return;
						}
						showValueAddedServicePayDialog(dialog, service,
								rsp.data);
					}

					@Override
					public void onFailed(MException e) {
						dismissLoading();
						ToastUtils.show(e.getMessage());
					}
				});
	}

	private void showValueAddedServicePayDialog(
			ValueAddedServicePayDialog dialog,
			final StoreValueAddedServiceConfigVo service,
			List<ValueAddedServiceConfig> configList) {
		// A null dialog gets a new one; an existing dialog is reused and filled with fresh data.
		if (dialog == null) {
			dialog = new ValueAddedServicePayDialog(mActivity);
		}
		dialog.setCancelable(false);
		dialog.setData(service, configList);
		// The parameter is reassigned above, so the listener needs this final copy.
		final ValueAddedServicePayDialog payDialog = dialog;
		dialog.setOnOkListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// OK reloads the service list and, through startQueryData's callback, refetches
				// the configurations and shows this same dialog again.
				startQueryData(service, payDialog);
			}
		}).show();
	}

	public void resetData(List<StoreValueAddedServiceConfigVo> list) {
		mServiceList = list;
		// Clearing the cache stops slices built from the old list from being served.
		mServiceMap.clear();
	}

	private View getLastSelectItemView() {
		int index = mViewPager.getCurrentItem();
		// Falls back to the first tab when the current item is outside the tab list; e.g. index 3
		// with three tabs gives tab 0.
		if (index >= mTabItemViewList.size() || index < 0) {
			index = 0;
		}
		return mTabItemViewList.get(index);
	}

	/**
	 * The back key is ignored, so the screen closes only through mBackButton.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * Returns the services whose product code is in codeList, in mServiceList order, or null when
	 * either list is empty; e.g. codes [B, A] over services A, B, C yield A, B.
	 */
	public List<StoreValueAddedServiceConfigVo> getListByCode(List<String> codeList) {
		if (CheckUtils.isEmpty(mServiceList) || CheckUtils.isEmpty(codeList)) return null;
		List<StoreValueAddedServiceConfigVo> list = Lists.newArrayList();
		for (StoreValueAddedServiceConfigVo vo : mServiceList) {
			if (!codeList.contains(vo.serviceProductCode)) continue;
			list.add(vo);
		}
		return list;
	}
}
