/*
 * Lists the current store's points exchange records, paged by a server cursor, and opens a bill
 * view for a tapped record. Two chained calls do the work: startLoadMoreData fills the list page
 * by page, and an item tap sends a detail request whose result BillBuilder turns into a BillVo for
 * TableDetailActivity. Unlike the member record screens it reads no intent extras; the list query
 * is keyed only by store id, cursor and page size. reset returns the cursor to 0 so that a refresh
 * restarts from the first page.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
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
import com.norrilio.ui.activity.base.LmActivity;
import com.norrilio.ui.adapter.MemberPointsExchangeRecordListAdapter;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;

/**
 * @describe 会员积分兑换记录
 */
public class MemberPointsExchangeRecordActivity extends LmActivity {

    @ViewId(R.id.mBackButton)
    private View mBackButton;

    private NoDataView mNoDataView;

    /**
     * Cursor for the next list page; 0 means start from the first record.
     */
    private long mLastId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_points_exchange_record);
        // The decor view is the root on which the no-data view is built.
        setupView(getWindow().getDecorView());

        showLoading(false);
        startRefreshData();
    }

    /**
     * Wires the back button, builds the no-data view on the given root, installs the adapter, and
     * then adds a tap listener that reads from mAdapter when an item is tapped.
     */
    public void setupView(View parentView) {
        setViewClick(mBackButton);

        mNoDataView = new NoDataView(parentView);
        setAutoLoadMore(true);
        mAdapter = new MemberPointsExchangeRecordListAdapter(mActivity, new ArrayList<PointsExchangeRecord>());
        setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is used directly as the adapter index, and the record's id
                // keys the detail request.
                PointsExchangeRecord item = (PointsExchangeRecord) mAdapter.getItem(position);
                startQueryPointsExchangeDetail(item);
            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        if (v == mBackButton) {
            finish();
        }
    }

    @Override
    protected void reset() {
        super.reset();
        mLastId = 0;
    }

    private void showNoDataView(boolean show) {
        mListViewLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        mNoDataView.show(show);
    }

    private void startQueryPointsExchangeDetail(final PointsExchangeRecord record) {
        // A loading indicator covers the detail request; both callbacks dismiss it.
        showLoading(false);
        Api.queryFinancePointsExchangeDetail(StoreCache.getStoreId(), record.id, new OnApiCallback<FinancePointsExchangeDetailRsp>() {
            @Override
            public void onSuccess(FinancePointsExchangeDetailRsp response) {
                dismissLoading();
                // A failed result only shows the server message, and no screen is opened.
                if (!ResultHelper.isSuccess(response)) {
                    ToastUtils.show(response.message);
                    return;
                }

                showBillDetailDialog(response.data);
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    private void showBillDetailDialog(PointsExchangeRecord data) {
        // The detail response's data becomes a bill, which is opened in the table detail screen
        // with KEY_IS_SHOW set to true.
        BillVo bill = BillBuilder.buildBill(data);
        startActivity(TableDetailActivity.class,
                "KEY_IS_SHOW", true,
                "KEY_BILL", bill);
    }

    @Override
    protected void startLoadMoreData() {
        Api.queryFinancePointsExchangeList(StoreCache.getStoreId(), mLastId, mLimit, new OnApiCallback<FinancePointsExchangeListRsp>() {
            @Override
            public void onSuccess(FinancePointsExchangeListRsp response) {
                dismissLoading();
                if (!ResultHelper.isSuccess(response)) {
                    ToastUtils.show(response.message);
                    mLoadMoreContainer.loadMoreFinish(false, true);
                    return;
                }

                // Rows are appended and the cursor is taken from this page only when it has rows;
                // otherwise both stay as they were.
                if (response.data != null && !CheckUtils.isEmpty(response.data.list)) {
                    mAdapter.addAll(response.data.list);
                    mLastId = response.data.lastId;
                }

                // True for null data or an empty list; its negation tells loadMoreFinish whether
                // this page produced rows.
                boolean isEmpty = response.data == null || CheckUtils.isEmpty(response.data.list);

                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), !isEmpty);
                showNoDataView(mAdapter.isEmpty());
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
                // A failed call keeps the loaded rows and the cursor, and passes true as the
                // second argument.
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
            }
        });
    }
}
