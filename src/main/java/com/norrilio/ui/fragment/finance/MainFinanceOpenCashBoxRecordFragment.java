/*
 * Shows the store's cash box opening records as an auto-loading paged list. setupView puts an
 * adapter into the inherited mAdapter field, and onSetupViewFinish starts the first refresh.
 * startLoadMoreData fetches each page using mOffSet and mLimit, appends the results and switches
 * the empty view on or off.
 */
package com.norrilio.ui.fragment.finance;

import android.view.View;

import com.norrilio.R;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ListRsp;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.OpenCashBoxRecordData;
import com.norrilio.ui.adapter.OpenCashBoxRecordListAdapter;
import com.norrilio.ui.fragment.base.BaseLmFragment;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;

/**
 * 功能描述：财务--开钱箱记录
 */

public class MainFinanceOpenCashBoxRecordFragment extends BaseLmFragment {

    private NoDataView mNoDataView;

    @Override
    public void setupView(View view) {
        // Paging starts at offset 1.
        mDefaultOffSet = 1;
        mNoDataView = new NoDataView(view);
        mAdapter = new OpenCashBoxRecordListAdapter(mActivity, new ArrayList<OpenCashBoxRecordData>());
        setAutoLoadMore(true);
        setAdapter(mAdapter);
    }

    @Override
    public void onSetupViewFinish() {
        super.onSetupViewFinish();

        showLoading(false);
        startRefreshData();
    }

    private void showNoDataView(boolean show) {
        mListViewLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        mNoDataView.show(show);
    }

    @Override
    protected void startLoadMoreData() {
        Api.getOpenCashBoxRecordList(StoreCache.getStoreId(), mOffSet, mLimit, new OnApiCallback<ListRsp<OpenCashBoxRecordData>>() {
            @Override
            public void onSuccess(ListRsp<OpenCashBoxRecordData> listRsp) {
                dismissLoading();
                if (!ResultHelper.isSuccess(listRsp)) {
                    ToastUtils.show(listRsp.message);
                    // A server-side error finishes the footer with the first flag false, whereas
                    // the request-failure path passes whether the adapter is empty.
                    mLoadMoreContainer.loadMoreFinish(false, true);
                    return;
                }

                if (!CheckUtils.isEmpty(listRsp.data)) {
                    mAdapter.addAll(listRsp.data);
                }

                // The offset advances after every accepted page, even an empty one.
                addOffset();
                // Another page is expected only after a full page: with mLimit at 20, 20 records
                // allow another load.
                boolean canLoadMore = !CheckUtils.isEmpty(listRsp.data) && listRsp.data.size() == mLimit;
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), canLoadMore);

                // The empty view shows only when no rows have loaded at all, so an empty later
                // page keeps the existing list visible.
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

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_finance_open_cash_box_record;
    }

}
