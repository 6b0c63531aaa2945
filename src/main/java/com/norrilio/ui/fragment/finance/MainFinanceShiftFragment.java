/*
 * Shows the current store's shifts as a paged list that loads more rows on scroll, and opens a
 * dialog with a shift's payments when a row is tapped. setupView builds the adapter and row
 * listener before onSetupViewFinish shows a loading indicator and starts a refresh through the
 * base class. Each page request is sent from startLoadMoreData, and every callback there dismisses
 * that indicator. A tap sends a second request for that shift's detail, and the shift and the
 * payment list it returns are handed together to showShiftDetailDialog.
 */
package com.norrilio.ui.fragment.finance;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreShift;
import com.norrilio.model.dao.entity.StoreShiftPayment;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.FinanceShiftDetailRsp;
import com.norrilio.model.http.entity.FinanceShiftListRsp;
import com.norrilio.ui.adapter.MainFinanceShiftListAdapter;
import com.norrilio.ui.dialog.ShiftDetailDialog;
import com.norrilio.ui.fragment.base.BaseLmFragment;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MainFinanceShiftFragment extends BaseLmFragment {

	@ViewId(R.id.mFilterButton)
	private View mFilterButton;
	
	private NoDataView mNoDataView;
	
	@Override
	public int getContentViewRes() {
		return R.layout.fragment_main_finance_shift;
	}

	@Override
	public void setupView(View view) {
		// Paging for this list starts at offset 1 instead of the base class's default, so mOffSet
		// after a reset begins there.
		mDefaultOffSet = 1;
		mNoDataView = new NoDataView(view);
		setViewClick(mFilterButton);
		mAdapter = new MainFinanceShiftListAdapter(mActivity, new ArrayList<StoreShift>());
		setAutoLoadMore(true);
		setAdapter(mAdapter);
		// The clicked position indexes straight into the adapter, so each row maps to the
		// StoreShift added at that position by startLoadMoreData.
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				StoreShift item = (StoreShift) mAdapter.getItem(position);
				startQueryShiftDetail(item);
			}
		});
	}
	
	/**
	 * Only one of the list layout or the empty-state view is visible: the list is set to GONE, not
	 * just INVISIBLE, whenever the empty state shows.
	 */
	private void showNoDataView(boolean show) {
		mListViewLayout.setVisibility(show ? View.GONE : View.VISIBLE);
		mNoDataView.show(show);
	}

	@Override
	public void onSetupViewFinish() {
		super.onSetupViewFinish();
		// The indicator shown here is dismissed by whichever callback of startLoadMoreData runs
		// first.
		showLoading(false);
		startRefreshData();
	}

	@Override
	protected void startLoadMoreData() {
		Api.getFinanceShiftList(StoreCache.getStoreId(), mOffSet, mLimit, new OnApiCallback<FinanceShiftListRsp>() {

			@Override
			public void onSuccess(FinanceShiftListRsp rsp) {
				dismissLoading();
				// A server-side error passes false and true to loadMoreFinish, the same second
				// value the success path uses when a page returned rows.
				if (!ResultHelper.isSuccess(rsp)) {
					ToastUtils.show(rsp.message);
					mLoadMoreContainer.loadMoreFinish(false, true);
					return;
				}
				// A null or empty page adds nothing, but the offset below is still advanced.
				if (!CheckUtils.isEmpty(rsp.data)) {
					mAdapter.addAll(rsp.data);
				}
				addOffset();
				// For example, an empty first page leaves the adapter empty, so this passes (true,
				// false) and the next line shows the no-data view.
				mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), !CheckUtils.isEmpty(rsp.data));
				showNoDataView(mAdapter.isEmpty());
			}
			
			@Override
			public void onFailed(MException e) {
				dismissLoading();
				ToastUtils.show(e.getMessage());
				// A network failure leaves the no-data view as it was and keeps the second value
				// true.
				mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
			}
		});
	}

	/**
	 * The shift is final so the callback can pass the tapped row to the dialog together with the
	 * fetched payments.
	 */
	private void startQueryShiftDetail(final StoreShift shift) {
		showLoading(false);
		Api.getFinanceShiftDetail(StoreCache.getStoreId(), shift.ShiftID, 
				new OnApiCallback<FinanceShiftDetailRsp>() {
					@Override
					public void onSuccess(FinanceShiftDetailRsp rsp) {
						dismissLoading();
						if (!ResultHelper.isSuccess(rsp)) {
							ToastUtils.show(rsp.message);
							return;
						}
						showShiftDetailDialog(shift, rsp.data);
					}
					
					@Override
					public void onFailed(MException e) {
						dismissLoading();
						ToastUtils.show(e.getMessage());
					}
		});
	}

	private void showShiftDetailDialog(StoreShift shift, List<StoreShiftPayment> list) {
		ShiftDetailDialog dlg = new ShiftDetailDialog(mActivity);
		dlg.setTitle(R.string.shift_detail);
		dlg.setData(shift, list);
		dlg.show();
	}

}
