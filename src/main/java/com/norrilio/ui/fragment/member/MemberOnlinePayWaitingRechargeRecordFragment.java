/*
 * Shows a paged list of online-pay recharge records that are still waiting, with a tips banner and
 * a no-data view for when the list is empty. Pages are fetched in the background from
 * OnlinePayWaitingRechargeManager and appended to the adapter. Tapping child 0 of a row asks the
 * manager to check and update that record's pay result. An OnlinePayWaitingRechargeChangeEvent
 * reloads the list from the start. The fragment stays subscribed to the event bus from onCreate
 * until onDestroy.
 */
package com.norrilio.ui.fragment.member;

import android.os.Bundle;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.manager.OnlinePayWaitingRechargeManager;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.OnlinePayWaitingRechargeRecord;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.support.eventBus.OnlinePayWaitingRechargeChangeEvent;
import com.norrilio.ui.adapter.OnlinePayWaitingRechargeRecordListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.fragment.base.BaseLmFragment;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.ui.view.TipsView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MemberOnlinePayWaitingRechargeRecordFragment extends BaseLmFragment {

	private NoDataView     mNoDataView;
	private TipsView       mTipsView;
	
	public MemberOnlinePayWaitingRechargeRecordFragment() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here and unregistering in onDestroy keeps the subscriber method live for the
		// fragment's whole lifetime, not just while its view exists.
		EventBusUtils.register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBusUtils.unregister(this);
	}
	
	@Override
	public void setupView(View view) {
        mNoDataView = new NoDataView(view);
        mTipsView = new TipsView(view);
        mTipsView.setText(R.string.waiting_pay_recharge_tips);

		// The adapter starts empty; rows are only added page by page in startLoadMoreData.
		mAdapter = new OnlinePayWaitingRechargeRecordListAdapter(mActivity, new ArrayList<OnlinePayWaitingRechargeRecord>());
		mAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            
            @Override
            public void onChildClick(View view, int position, int child) {
                OnlinePayWaitingRechargeRecord record = (OnlinePayWaitingRechargeRecord) mAdapter.getItem(position);
                // Only child index 0 starts a pay-result query; clicks on any other child of the
                // row are ignored.
                if (child == 0) {
                    doQueryResultClick(record);
                }
            }
        });
		
		//初始化适配器
		setAutoLoadMore(true);
		setAdapter(mAdapter);
	}

	private void doQueryResultClick(final OnlinePayWaitingRechargeRecord record) {
	    // The loading indicator shown here is dismissed in onPostExecute, whether the check
	    // succeeded or failed.
	    showLoading(false);
	    AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {

            @Override
            public Result doInBackground() {
                try {
                    return OnlinePayWaitingRechargeManager.getInstance().checkAndUpdatePayResult(record, false);
                } catch (MException e) {
                    e.printStackTrace();
                    // The MException is turned into a Result so onPostExecute always gets a
                    // Result, and the failure message reaches the toast.
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                dismissLoading();
                // Only a failed check gives feedback here; a success only dismisses the loading
                // indicator.
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                }
            }
        });
	}

	@Override
	public int getContentViewRes() {
		return R.layout.fragment_online_pay_waiting_recharge_record;
	}
	
	@Override
	public void onSetupViewFinish() {
		super.onSetupViewFinish();
		// The initial load's indicator is dismissed in startLoadMoreData's onPostExecute once the
		// first page returns.
		showLoading(false);
		startRefreshData();
	}

	private void showNoDataView(boolean isShow) {
		// The list and the no-data view are toggled together, so exactly one of them is visible.
		mListViewLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
		mNoDataView.show(isShow);
	}
	
	@Override
	protected void startLoadMoreData() {

		AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<List<OnlinePayWaitingRechargeRecord>>() {

			@Override
			public List<OnlinePayWaitingRechargeRecord> doInBackground() {
				try {
					// The offset is the page index times the page size. For example, mOffSet 2
					// with mLimit 20 asks for records starting at 40. On MException the method
					// returns null, which onPostExecute handles like an empty page.
					return OnlinePayWaitingRechargeManager.getInstance().getList(mOffSet * mLimit, mLimit);
				} catch (MException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public void onPostExecute(List<OnlinePayWaitingRechargeRecord> orders) {
			    dismissLoading();
				if (!CheckUtils.isEmpty(orders)) {
					mAdapter.addAll(orders);
				}
				// More pages are assumed only when a full page came back. With mLimit 20, 20 rows
				// give true and 7 rows or null give false.
				boolean hasMore = !CheckUtils.isEmpty(orders) && orders.size() == mLimit;
				mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), hasMore);
				showNoDataView(mAdapter.isEmpty());
				// The page counter advances after every completed load, so the next call asks for
				// the following slice.
				addOffset();
			}
		});
	
	}
	
    /**
     * Runs on the main thread, so it can safely restart the list load that touches the adapter and
     * views.
     */
    @Subscribe(threadMode=ThreadMode.MAIN)
    public void onOnlinePayWaitingRechargeChangeEvent(OnlinePayWaitingRechargeChangeEvent event) {
        startRefreshData();
    }
}
