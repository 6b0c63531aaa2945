/*
 * Shows the current store's value-added service payment records as a list that loads more rows on
 * scroll, with an empty-state view when nothing is loaded. Paging uses the lastId returned by the
 * server as a cursor rather than an offset. reset clears that cursor so that a refresh starts
 * again from the first page.
 */
package com.norrilio.ui.fragment.finance;

import android.view.View;

import com.norrilio.R;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.ValueAddedServicePayRecordListRsp;
import com.norrilio.ui.adapter.MainFinanceValueAddedServiceListAdapter;
import com.norrilio.ui.fragment.base.BaseLmFragment;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;

public class MainFinanceValueAddedServiceFragment extends BaseLmFragment {
	
	/**
	 * Cursor sent with each page request; it starts at 0, is set from the last page that had rows,
	 * and is cleared by reset.
	 */
	private long mLastId;
	
	private NoDataView mNoDataView;

	
	@Override
	public int getContentViewRes() {
		return R.layout.fragment_main_finance_value_added_service;
	}

	@Override
	public void setupView(View view) {
		mNoDataView = new NoDataView(view);
		mAdapter = new MainFinanceValueAddedServiceListAdapter(mActivity, new ArrayList<>());
		setAutoLoadMore(true);
		setAdapter(mAdapter);
	}
	
	@Override
	public void onSetupViewFinish() {
		super.onSetupViewFinish();
		showLoading(false);
		startRefreshData();
	}
	
	@Override
	protected void reset() {
		super.reset();
		// Cursor must return to 0 here, or a refresh would resume after the last record already
		// loaded.
		mLastId = 0;
	}

	private void showNoDataView(boolean show) {
		mListViewLayout.setVisibility(show ? View.GONE : View.VISIBLE);
		mNoDataView.show(show);
	}

	@Override
	protected void startLoadMoreData() {
		Api.getValueAddedServiceRecordList(StoreCache.getStoreId(), mLastId, mLimit, 
				new OnApiCallback<ValueAddedServicePayRecordListRsp>() {

			@Override
			public void onSuccess(ValueAddedServicePayRecordListRsp rsp) {
				dismissLoading();
				if (!ResultHelper.isSuccess(rsp)) {
					ToastUtils.show(rsp.message);
					mLoadMoreContainer.loadMoreFinish(false, true);
					return;
				}
				// hasData is false for a null data object or an empty list, so an empty page
				// leaves mLastId unchanged and sends the same cursor again on the next load.
				boolean hasData = rsp.data != null && !CheckUtils.isEmpty(rsp.data.list);
				if (hasData) {
					mLastId = rsp.data.lastId;
					mAdapter.addAll(rsp.data.list);
				}
				// addOffset still runs even though requests are keyed by mLastId, keeping the base
				// class's paging state in step.
				addOffset();
				mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), hasData);
				showNoDataView(mAdapter.isEmpty());
			}
			
			@Override
			public void onFailed(MException e) {
				dismissLoading();
				ToastUtils.show(e.getMessage());
				// A failure keeps the current cursor, so retrying loads the same page.
				mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
			}
		});
	}

}
