/*
 * Shows the store's points-exchange records as an auto-loading list and opens the bill for a
 * tapped record. Pages are fetched with a cursor: each successful non-empty page is appended to
 * the inherited adapter, and its lastId is kept in mLastId for the next request. Tapping a row
 * queries that record's detail and, on success, converts it to a BillVo and starts
 * TableDetailActivity with it.
 */
package com.norrilio.ui.fragment.finance;

import android.view.View;
import android.widget.AdapterView;

import com.norrilio.R;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.FinancePointsExchangeDetailRsp;
import com.norrilio.model.http.entity.FinancePointsExchangeListRsp;
import com.norrilio.model.http.entity.PointsExchangeRecord;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.ui.activity.TableDetailActivity;
import com.norrilio.ui.adapter.MainFinancePointsExchangeListAdapter;
import com.norrilio.ui.fragment.base.BaseLmFragment;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;

/**
 * 首页 - 财务管理 - 积分
 */
public class MainFinancePointsExchangeFragment extends BaseLmFragment {

    private NoDataView mNoDataView;

    /**
     * Cursor sent as the last id of the next list request; it starts at 0 and only moves after a
     * non-empty page.
     */
    private long mLastId;

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_finance_points_exchange;
    }

    @Override
    public void setupView(View view) {
        mNoDataView = new NoDataView(view);
        setAutoLoadMore(true);
        // Starts empty; the first rows arrive from the refresh started in onSetupViewFinish.
        mAdapter = new MainFinancePointsExchangeListAdapter(mActivity, new ArrayList<PointsExchangeRecord>());
        setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds PointsExchangeRecord items, so the cast matches what
                // startLoadMoreData adds.
                PointsExchangeRecord item = (PointsExchangeRecord) mAdapter.getItem(position);
                startQueryPointsExchangeDetail(item);
            }
        });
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
        // Zeroes the cursor together with the base reset, so the next list request sends a last id
        // of 0 again.
        mLastId = 0;
    }

    private void showNoDataView(boolean show) {
        mListViewLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        mNoDataView.show(show);
    }

    private void startQueryPointsExchangeDetail(PointsExchangeRecord billListVo) {
        showLoading(false);
        // Only the record's id is sent; the full detail comes back in rsp.data. Both callbacks
        // dismiss the loading shown just above, and a non-success result only toasts its message.
        Api.queryFinancePointsExchangeDetail(StoreCache.getStoreId(), billListVo.id, new OnApiCallback<FinancePointsExchangeDetailRsp>() {
            @Override
            public void onSuccess(FinancePointsExchangeDetailRsp rsp) {
                dismissLoading();
                if (!ResultHelper.isSuccess(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                }
                showBillDetailDialog(rsp.data);
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    private void showBillDetailDialog(PointsExchangeRecord data) {
        // The detail record is turned into a BillVo for the table-detail screen, which receives it
        // under KEY_BILL with KEY_IS_SHOW set to true.
        BillVo billVo = BillBuilder.buildBill(data);
        startActivity(TableDetailActivity.class, "KEY_IS_SHOW", true, "KEY_BILL", billVo);
    }

    @Override
    protected void startLoadMoreData() {
        Api.queryFinancePointsExchangeList(StoreCache.getStoreId(), mLastId, mLimit, new OnApiCallback<FinancePointsExchangeListRsp>() {
            @Override
            public void onSuccess(FinancePointsExchangeListRsp rsp) {
                dismissLoading();
                if (!ResultHelper.isSuccess(rsp)) {
                    ToastUtils.show(rsp.message);
                    mLoadMoreContainer.loadMoreFinish(false, true);
                    return;
                }
                // A missing or empty page leaves mLastId unchanged, so a later call repeats the
                // same cursor.
                if (rsp.data != null && !CheckUtils.isEmpty(rsp.data.list)) {
                    mAdapter.addAll(rsp.data.list);
                    mLastId = rsp.data.lastId;
                }
                // An empty page is read as the end of the data: a page holding rows keeps
                // load-more on, while a page of 0 rows stops it.
                boolean hasMore = rsp.data != null && !CheckUtils.isEmpty(rsp.data.list);
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), hasMore);
                showNoDataView(mAdapter.isEmpty());
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
                // hasMore stays true on a network failure so load-more can be tried again with the
                // unchanged cursor.
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
            }
        });
    }

}
