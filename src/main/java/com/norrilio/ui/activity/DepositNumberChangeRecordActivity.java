/*
 * Shows a deposit order's name above a paged list of its quantity change records, fetched from the
 * server for the current store through the LmActivity paging flow. The order arrives under the
 * KEY_BILL extra and must be present, because setupView and each page request read it.
 * startLoadMoreData appends each page to the adapter and advances the offset. The store name
 * column appears only for chain stores.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.DepositNumberChangeRecord;
import com.norrilio.model.http.entity.DepositOrder;
import com.norrilio.ui.activity.base.LmActivity;
import com.norrilio.ui.adapter.DepositNumberChangeRecordListAdapter;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 数量变动记录
 */
public class DepositNumberChangeRecordActivity extends LmActivity {
    @ViewId(R.id.mBackButton)
    private View mBackButton;
    private NoDataView mNoDataView;

    @ViewId(R.id.mNameText)
    private TextView mNameText;
    @ViewId(R.id.mStoreNameIndex)
    private TextView mStoreNameIndex;

    private DepositOrder mDepositOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_number_change_record);
        // The cast assumes a DepositOrder was supplied; without it, mDepositOrder is null and
        // setupView throws.
        mDepositOrder = (DepositOrder) getIntent().getSerializableExtra("KEY_BILL");
        setupView();
        showLoading(false);
        startRefreshData();
    }

    private void setupView() {
        // Sets the base class's starting page offset to 1 before the adapter and paging are wired
        // up.
        mDefaultOffSet = 1;
        mNoDataView = new NoDataView(mActivity.getWindow().getDecorView());
        setViewClick(mBackButton);
        mNameText.setText(CommUtils.getMenuName(mDepositOrder));
        mAdapter = new DepositNumberChangeRecordListAdapter(mActivity, new ArrayList<DepositNumberChangeRecord>());
        setAutoLoadMore(true);
        setAdapter(mAdapter);
        mStoreNameIndex.setVisibility(StoreCache.isChain()? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            finish();
        }
    }

    private void showNoDataView(boolean isShow) {
        mListViewLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
        mNoDataView.show(isShow);
    }

    @Override
    protected void startLoadMoreData() {
        // Each request pages by the order's id, using the base class's current mOffSet and mLimit.
        Api.getDepositNumberChangeRecordList(StoreCache.getStoreId(), mDepositOrder.id, mOffSet, mLimit, new OnApiCallback<ResultData<List<DepositNumberChangeRecord>>>() {
            @Override
            public void onSuccess(ResultData<List<DepositNumberChangeRecord>> result) {
                dismissLoading();
                // An unsuccessful response shows its message and returns before addOffset, so the
                // next attempt asks for the same page.
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    mLoadMoreContainer.loadMoreFinish(false, true);
                    return;
                }
                if (!CheckUtils.isEmpty(result.data) ) {
                    mAdapter.addAll(result.data);
                }
                // The offset advances on every successful response, including an empty page.
                addOffset();
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), !CheckUtils.isEmpty(result.data) );
                // The empty-state view replaces the list only when no records have been loaded
                // across all pages so far.
                showNoDataView(mAdapter.isEmpty());
            }

            @Override
            public void onFailed(MException e) {
                // A call failure leaves the offset unchanged, so the failed page is requested
                // again.
                dismissLoading();
                ToastUtils.show(e.getMessage());
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
            }
        });
    }
}
