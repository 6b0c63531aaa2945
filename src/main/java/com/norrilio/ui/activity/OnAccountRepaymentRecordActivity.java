/*
 * Lists the repayment records of one store account from the launching intent, loading them page by
 * page. onCreate reads the account and builds the adapter before asking the base class to refresh.
 * Each startLoadMoreData call sends the current mOffSet and mLimit with a date range, appends the
 * returned page and then advances the offset. Load-more stays open only while a full page arrives,
 * and the no-data placeholder replaces the list whenever the adapter is empty.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreAccount;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.AccountRepaymentRecordListRsp;
import com.norrilio.ui.activity.base.LmActivity;
import com.norrilio.ui.adapter.OnAccountRepaymentRecordListAdapter;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;

/**
 * 在账明细
 */
public class OnAccountRepaymentRecordActivity extends LmActivity{

	@ViewId(R.id.mBackButton) private View mBackButton;

	private NoDataView mNoDataView;

	/**
	 * Must arrive in the "KEY_ACCOUNT" extra, because its AccountID is sent with every page
	 * request.
	 */
	private StoreAccount mAccount;// 账目

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_on_account_repayment_record);

		mAccount = (StoreAccount) getIntent().getSerializableExtra("KEY_ACCOUNT");

		setupView();
		showLoading(false);
		startRefreshData();
	}

	private void setupView(){
		// Set before startRefreshData runs in onCreate, so the first page request already uses
		// this starting offset.
		mDefaultOffSet = 1;

		mNoDataView = new NoDataView(mActivity.getWindow().getDecorView());

		// 加载点击事件
		setViewClick(mBackButton);

		// Assigned straight to mAdapter, which startLoadMoreData appends to; no row click handling
		// is attached to this list.
		mAdapter = new OnAccountRepaymentRecordListAdapter(mActivity, new ArrayList<>());
		setAutoLoadMore(true);
		setAdapter(mAdapter);
	}

	@Override
	protected void onViewClick(View v) {
		if(v == mBackButton){ this.finish(); }
	}

	private void showNoDataView(boolean noData){
		mListViewLayout.setVisibility(noData ? View.GONE : View.VISIBLE);
		mNoDataView.show(noData);
	}

	// 加载数据
	@Override
	protected void startLoadMoreData() {
		// The date window is rebuilt on every page request: the start comes from
		// getBeforeMonthLong(12) and the end is today's date from nowDate.
		String startDate = TimeUtils.getDate(TimeUtils.getBeforeMonthLong(12));

		String endDate = TimeUtils.nowDate();

		// addOffset is called only after a successful response, so a rejected or failed page is
		// requested again with the same mOffSet.
		Api.repaymentRecord(StoreCache.getStoreId(), mAccount.AccountID, mOffSet, mLimit, startDate, endDate, new OnApiCallback<AccountRepaymentRecordListRsp>() {
			@Override
			public void onSuccess(AccountRepaymentRecordListRsp rsp) {
				dismissLoading();
				if(!ResultHelper.isSuccess(rsp)){
					ToastUtils.show(rsp.message);
					mLoadMoreContainer.loadMoreFinish(false, true);
					return;
				}

				// Rows are appended, not replaced, so earlier pages stay in the list.
				if(!CheckUtils.isEmpty(rsp.data)){
					mAdapter.addAll(rsp.data);
				}

				addOffset();// 偏移量 + 1
				// Load-more stays open while a full page comes back; on failure true leaves it
				// open for a retry.
				mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), !CheckUtils.isEmpty(rsp.data) && rsp.data.size() >= mLimit);
				showNoDataView(mAdapter.isEmpty());
			}

			@Override
			public void onFailed(MException e) {
				dismissLoading();
				ToastUtils.show(e.getMessage());
				mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
			}

		});
	}
}
