/*
 * Shows the balance change records of one store account from the launching intent, and opens the
 * bill behind a record. onCreate reads the account and builds the list, then asks the base class
 * to refresh. startLoadMoreData fetches the account's records in one request, replaces the adapter
 * contents and reports that no further page is expected. Tapping child 0 of a row fetches that
 * record's bill, maps it to a BillVo and hands it to TableDetailActivity.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreAccount;
import com.norrilio.model.dao.entity.StoreAccountAmountChangeRecord;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.AccountAmountChangeRecordRsp;
import com.norrilio.ui.activity.base.LmActivity;
import com.norrilio.ui.adapter.OnAccountAmountChangeRecordListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;

public class OnAccountAmountChangeRecordActivity extends LmActivity{

	@ViewId(R.id.mBackButton) private View mBackButton;

	private NoDataView mNoDataView;

	/**
	 * Read from the "KEY_ACCOUNT" extra in onCreate, and startLoadMoreData reads its AccountID, so
	 * the launching intent must carry a StoreAccount under that key.
	 */
	private StoreAccount mAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_on_account_amount_change_record);

		mAccount = (StoreAccount) getIntent().getSerializableExtra("KEY_ACCOUNT");

		setupView();
		showLoading(false);
		startRefreshData();
	}

	private void setupView(){
		// Set before startRefreshData is called in onCreate, so the base paging state already
		// holds this starting offset when the first load runs.
		mDefaultOffSet = 1;

		mNoDataView = new NoDataView(mActivity.getWindow().getDecorView());

		// 加载点击事件
		setViewClick(mBackButton);

		// Kept as a local so the child click listener below can read the tapped row by its
		// position.
		OnAccountAmountChangeRecordListAdapter adapter = new OnAccountAmountChangeRecordListAdapter(mActivity, new ArrayList<StoreAccountAmountChangeRecord>());
		setAutoLoadMore(true);
		setAdapter(adapter);

		adapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener(){
            @Override
            public void onChildClick(View view, int position, int childPos){
                StoreAccountAmountChangeRecord record = adapter.getItem(position);
                // Only child index 0, the detail control, does anything; other child indexes fall
                // through to the empty default.
                switch (childPos){
                    case 0:// 查看详情
						startBillDetail(record);
                        break;
                    default:
                        break;
                }
            }
        });
	}

	@Override
	protected void onViewClick(View v) {
		if(v == mBackButton){ this.finish(); }
	}

	private void showNoDataView(boolean noData){
		// The list and the placeholder swap places, so an empty result shows only the no-data
		// view.
		mListViewLayout.setVisibility(noData ? View.GONE : View.VISIBLE);
		mNoDataView.show(noData);
	}

	// 加载数据
	@Override
	protected void startLoadMoreData() {
		// No offset or limit is passed here, and the response is handled as the complete list for
		// the account.
		Api.queryOnAccountAmountChangeRecord(StoreCache.getStoreId(), mAccount.AccountID, new OnApiCallback<AccountAmountChangeRecordRsp>() {
			@Override
			public void onSuccess(AccountAmountChangeRecordRsp rsp) {
				dismissLoading();
				if(!ResultHelper.isSuccess(rsp)){
					ToastUtils.show(rsp.message);
					// A rejected response keeps the rows already shown and passes true, leaving
					// load-more open for another try.
					mLoadMoreContainer.loadMoreFinish(false, true);
					return;
				}

				// Clearing first makes every successful load replace the list instead of appending
				// to it, so repeated calls do not duplicate rows.
				mAdapter.clear();
				if(rsp.data != null && !CheckUtils.isEmpty(rsp.data.DetailArray)){
					mAdapter.addAll(rsp.data.DetailArray);
				}

				addOffset();// 偏移量 + 1
				// False as the second argument marks that no further page is expected after this
				// single response.
				mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), false);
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

	private void startBillDetail(StoreAccountAmountChangeRecord record) {
		showLoading(false);
		Api.getBillDetail(StoreCache.getStoreId(), record.BillID, new OnApiCallback<ResultData<BillVo>>(){
			@Override
			public void onSuccess(ResultData<BillVo> data){
				dismissLoading();
				if(ResultHelper.isFailed(data)){
					ToastUtils.show(data.message);
					return;
				}

				// MappingUtils fills a new BillVo from the response data, and the item and payment
				// arrays are then set by hand under their list names before the detail screen
				// opens.
				BillVo billVo = MappingUtils.mapping(data.data, BillVo.class);
				billVo.billItemList = data.data.billItemArray;
				billVo.billPaymentList = data.data.billPayMentArray;
				showBillDetailDialog(billVo);
			}

			@Override
			public void onFailed(MException e){
				dismissLoading();
				ToastUtils.show(e.getMessage());
			}
		});
	}

	private void showBillDetailDialog(BillVo vo) {
		// TableDetailActivity receives true under KEY_IS_SHOW and the mapped bill under KEY_BILL.
		startActivity(TableDetailActivity.class, "KEY_IS_SHOW", true, "KEY_BILL", vo);
	}

}
