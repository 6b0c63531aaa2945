/*
 * Lists OnlinePayWaitingCountingCardRecord entries fetched page by page on a background task from
 * OnlinePayWaitingSellCardManager. onCreate registers with the event bus before the first refresh
 * and onDestroy unregisters it, and any OnlinePayWaitingSellCardChangeEvent triggers a refresh on
 * the main thread. Tapping child 0 of a row has the manager check and update that record's payment
 * result off the main thread, with a toast only when that fails.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.manager.OnlinePayWaitingSellCardManager;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.OnlinePayWaitingCountingCardRecord;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.support.eventBus.OnlinePayWaitingSellCardChangeEvent;
import com.norrilio.ui.activity.base.LmActivity;
import com.norrilio.ui.adapter.OnlinePayWaitingCountingCardRecordListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 待算卡 Activity
 */
public class OnlinePayWaitingCountingCardRecordActivity extends LmActivity{

	@ViewId(R.id.mBackButton) private View mBackButton;

	private NoDataView mNoDataView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_pay_waiting_counting_card_record);

		// Registered before the first load so change events raised meanwhile reach this screen;
		// the unregister in onDestroy stops the bus from holding the finished Activity.
		EventBusUtils.register(this);

		setupView();
		showLoading(false);
		startRefreshData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusUtils.unregister(this);
	}

	private void setupView(){
		mNoDataView = new NoDataView(mActivity.getWindow().getDecorView());

		// 加载点击事件
		setViewClick(mBackButton);

		// Kept as a local so the child click listener can read the tapped record by its position.
		OnlinePayWaitingCountingCardRecordListAdapter adapter = new OnlinePayWaitingCountingCardRecordListAdapter(mActivity, new ArrayList<OnlinePayWaitingCountingCardRecord>());
		setAutoLoadMore(true);
		setAdapter(adapter);

		adapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener(){
			@Override
			public void onChildClick(View view, int position, int childPos){
				OnlinePayWaitingCountingCardRecord item = adapter.getItem(position);
				switch (childPos){
					case 0:// 查看结果
						doQueryResultClick(item);
						break;
					default:
						break;
				}
			}
		});
	}

	private void doQueryResultClick(final OnlinePayWaitingCountingCardRecord item) {
		showLoading(false);
		AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>(){
			@Override
			public Result doInBackground(){
				try{
					// An MException is turned into a failed Result by ResultHelper.result, so
					// onPostExecute handles both outcomes in one place.
					return OnlinePayWaitingSellCardManager.getInstance().checkAndUpdatePayResult(item, false);
				} catch(MException e){
					e.printStackTrace();
					return ResultHelper.result(e);
				}
			}

			@Override
			public void onPostExecute(Result result){
				dismissLoading();
				// Success needs no action here; the list only changes when an
				// OnlinePayWaitingSellCardChangeEvent later triggers a refresh.
				if(ResultHelper.isFailed(result)){
					ToastUtils.show(result.message);
					return;
				}
			}
		});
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
		AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<List<OnlinePayWaitingCountingCardRecord>>(){
			@Override
			public List<OnlinePayWaitingCountingCardRecord> doInBackground(){
				try{
					// The manager takes a start index and a count, so mOffSet is multiplied by
					// mLimit: with mOffSet at 2 and mLimit at 20, reading starts at index 40.
					return OnlinePayWaitingSellCardManager.getInstance().getList(mOffSet* mLimit, mLimit);
				} catch(MException e){
					e.printStackTrace();
					// Returning null makes onPostExecute treat the failure like an empty page,
					// with no toast shown.
					return null;
				}
			}

			@Override
			public void onPostExecute(List<OnlinePayWaitingCountingCardRecord> recordList){
				dismissLoading();
				if(!CheckUtils.isEmpty(recordList)){
					mAdapter.addAll(recordList);
				}

				// Load-more stays open only when exactly mLimit rows came back; a null, short or
				// empty page closes it.
				boolean hasMore = !CheckUtils.isEmpty(recordList) && recordList.size() == mLimit;
				mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), hasMore);
				showNoDataView(mAdapter.isEmpty());
				// The offset advances after every completion, including a null result from a
				// failed read.
				addOffset();
			}
		});
	}

	/**
	 * ThreadMode.MAIN delivers the event on the main thread, so the refresh is started directly
	 * from this handler.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onOnlinePayWaitingSellCardChangeEvent(OnlinePayWaitingSellCardChangeEvent event) {
		startRefreshData();
	}

}
