/*
 * Lists deposited menu stock for the cached store in pages and opens a stock detail dialog when an
 * item's first child view is clicked. setupView wires the adapter and its child click listener,
 * then starts the first refresh. startLoadMoreData appends each page, advances the offset and
 * tells the load-more container whether to continue. An empty view takes the list's place when the
 * adapter holds nothing.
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
import com.norrilio.model.http.entity.DepositMenuStock;
import com.norrilio.ui.adapter.DepositMenuStockListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.DepositMenuStockOrderDialog;
import com.norrilio.ui.fragment.base.BaseLmFragment;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class DepositMenuStockFragment extends BaseLmFragment {

    private NoDataView mNoDataView;

    public DepositMenuStockFragment() {
        super();
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_deposit_menu_stock;
    }

    @Override
    public void setupView(View rootView) {
        mDefaultOffSet = 1;
        mNoDataView = new NoDataView(rootView);
        // Declared final so the click listener below can read items back from it by position.
        final DepositMenuStockListAdapter adapter = new DepositMenuStockListAdapter(mActivity, new ArrayList<DepositMenuStock>());
        setAutoLoadMore(true);
        setAdapter(adapter);
        adapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View v, int position, int childPosition) {
                DepositMenuStock item = adapter.getItem(position);
                // Only child position 0 acts. Clicks on other child views of a row are ignored.
                if(childPosition == 0){
                    doStockNumberClick(item);
                }
            }
        });
        startRefreshData();
    }

    private void doStockNumberClick(DepositMenuStock item){
        DepositMenuStockOrderDialog dialog = new DepositMenuStockOrderDialog(mActivity);
        dialog.setTitle(R.string.stock_detail);
        // The dialog receives the clicked stock item itself.
        dialog.setData(item);
        dialog.show();
    }

    private void showNoDataView(boolean show){
        mNoDataView.show(show);
        mListViewLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void startLoadMoreData() {
        int storeId = StoreCache.getStoreId();
        Api.getDepositMenuStockList(storeId, mOffSet, mLimit, new OnApiCallback<ResultData<List<DepositMenuStock>>>() {

            @Override
            public void onSuccess(ResultData<List<DepositMenuStock>> result) {
                dismissLoading();
                if(!ResultHelper.isSuccess(result)){
                    ToastUtils.show(result.message);
                    // The offset stays put on a failed result, so the next load asks for the same
                    // page again.
                    mLoadMoreContainer.loadMoreFinish(false, true);
                    return;
                }
                if(!CheckUtils.isEmpty(result.data)){
                    mAdapter.addAll(result.data);
                }
                addOffset();
                // Loading continues while pages return rows and stops after the first empty one.
                // With 12 stock rows and a limit of 10, the requests return 10, then 2, then 0
                // rows, and the third request ends it.
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), !CheckUtils.isEmpty(result.data));
                showNoDataView(mAdapter.isEmpty());
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
                // A failed request leaves more-loading enabled so scrolling can retry.
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
            }
        });
    }
}
