/*
 * Lists the store's value-added service payment records in a list that loads more pages
 * automatically, paging by the last record id instead of by position. After setup it shows loading
 * and starts a refresh through the base class. Each page request sends mLastId and mLimit, and a
 * page with records moves mLastId to the response's lastId before appending. reset zeroes the
 * cursor together with the base class state.
 */
package com.norrilio.ui.fragment.servicemarket;

import android.view.View;

import com.norrilio.R;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.ValueAddedServicePayRecordListRsp;
import com.norrilio.ui.adapter.ServiceMarketRenewalLogListAdapter;
import com.norrilio.ui.fragment.base.BaseLmFragment;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;

public class ServiceMarketRenewalLogFragment extends BaseLmFragment {
    private NoDataView mNoDataView;

    /**
     * Paging cursor sent with each request; 0 after reset, and updated only when a page actually
     * contains records.
     */
    private long mLastId;

    @Override
    public void setupView(View view) {
        mNoDataView = new NoDataView(view);
        mAdapter = new ServiceMarketRenewalLogListAdapter(mActivity, new ArrayList<>());
        // Must be set before setAdapter so the base list picks up automatic loading of further
        // pages.
        setAutoLoadMore(true);
        setAdapter(mAdapter);
    }

    @Override
    public void onSetupViewFinish() {
        super.onSetupViewFinish();
        showLoading(false);
        startRefreshData();
    }

    /**
     * Clearing the cursor here keeps a refresh from resuming after the last record of the previous
     * load.
     */
    @Override protected void reset() {
        super.reset();
        mLastId = 0;
    }

    private void showNoDataView(boolean show) {
        mListViewLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        mNoDataView.show(show);
    }

    /**
     * hasData is false when data is null or its list is empty; in that case the cursor stays put
     * and nothing is appended.
     */
    @Override protected void startLoadMoreData() {
        Api.getValueAddedServiceRecordList(StoreCache.getStoreId(), mLastId, mLimit,
                new OnApiCallback<ValueAddedServicePayRecordListRsp>() {
                    @Override
                    public void onSuccess(ValueAddedServicePayRecordListRsp rsp) {
                        dismissLoading();
                        if (ResultHelper.isSuccess(rsp)) {
                            boolean hasData = rsp.data != null && !CheckUtils.isEmpty(rsp.data.list);
                            if (hasData) {
                                mLastId = rsp.data.lastId;
                                mAdapter.addAll(rsp.data.list);
                            }
                            addOffset();
                            // Reports whether the list is now empty and whether this page brought
                            // records, then toggles the placeholder to match.
                            mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), hasData);
                            showNoDataView(mAdapter.isEmpty());
                        } else {
                            ToastUtils.show(rsp.message);
                            // A non-success response is reported as non-empty with data,
                            // regardless of what the adapter holds.
                            mLoadMoreContainer.loadMoreFinish(false, true);
                        }
                    }

                    @Override
                    public void onFailed(MException e) {
                        dismissLoading();
                        ToastUtils.show(e.getMessage());
                        mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
                    }
                });
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_service_market_renewal_log;
    }

}
