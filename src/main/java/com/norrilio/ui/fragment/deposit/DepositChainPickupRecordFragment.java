/*
 * Shows a paged list of chain pickup records for the cached store, starting a refresh directly
 * from setupView. Each page request appends the returned records, advances the offset and reports
 * to the load-more container. An empty view replaces the list whenever no records are held.
 */
package com.norrilio.ui.fragment.deposit;

import android.view.View;

import com.norrilio.R;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.DepositNumberChangeRecord;
import com.norrilio.ui.adapter.DepositChainPickupRecordListAdapter;
import com.norrilio.ui.fragment.base.BaseLmFragment;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class DepositChainPickupRecordFragment extends BaseLmFragment {

    private NoDataView mNoDataView;

    public DepositChainPickupRecordFragment() {
        super();
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_deposit_chain_pickup_record;
    }

    @Override
    public void setupView(View rootView) {
        // Offsets start at 1. The value is set before the adapter and before the first refresh.
        mDefaultOffSet = 1;
        mNoDataView = new NoDataView(rootView);
        DepositChainPickupRecordListAdapter adapter = new DepositChainPickupRecordListAdapter(mActivity, new ArrayList<DepositNumberChangeRecord>());
        setAutoLoadMore(true);
        setAdapter(adapter);
        startRefreshData();
    }

    private void showNoDataView(boolean show){
        mNoDataView.show(show);
        mListViewLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void startLoadMoreData() {
        int storeId = StoreCache.getStoreId();
        Api.getDepositChainPickupRecordList(storeId, mOffSet, mLimit, new OnApiCallback<ResultData<List<DepositNumberChangeRecord>>>() {

            @Override
            public void onSuccess(ResultData<List<DepositNumberChangeRecord>> result) {
                dismissLoading();
                // On a failed result the offset is left unchanged, so the same page is requested
                // again, and more-loading stays enabled.
                if(!ResultHelper.isSuccess(result)){
                    ToastUtils.show(result.message);
                    mLoadMoreContainer.loadMoreFinish(false, true);
                    return;
                }
                if(!CheckUtils.isEmpty(result.data)){
                    mAdapter.addAll(result.data);
                }
                // The offset advances even when the page came back empty.
                addOffset();
                // More-loading continues as long as a page returned anything, so the end is
                // reached only after one empty page. For example, pages of 20, 20 and then 0 rows
                // need three requests.
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), !CheckUtils.isEmpty(result.data));
                showNoDataView(mAdapter.isEmpty());
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
                // On a network failure the first argument reflects whether nothing has been loaded
                // yet, and more-loading stays on so the user can retry.
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
            }
        });
    }
}
