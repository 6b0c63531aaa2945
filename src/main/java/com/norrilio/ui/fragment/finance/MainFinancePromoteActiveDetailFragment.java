/*
 * Lists the store's promotion-activity records for the current year-month, paged by offset from 1
 * with auto load-more. Each successful page is appended to the adapter and advances the offset. An
 * empty page ends loading, and an empty adapter swaps the list for the no-data view.
 */
package com.norrilio.ui.fragment.finance;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StorePromoteActiveRecord;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.adapter.FinancePromoteActiveDetailListAdapter;
import com.norrilio.ui.fragment.base.BaseLmFragment;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 - 财务管理 - 活动结算 - 详情
 */
public class MainFinancePromoteActiveDetailFragment extends BaseLmFragment {

    @ViewId(R.id.mTitleText)
    private TextView mTitleText;

    private NoDataView mNoDataView;

    private FinancePromoteActiveDetailListAdapter mAdapter;

    /**
     * Year-month number from TimeUtils.nowYearMonth2, sent with every page request; nothing in
     * this fragment changes it after setupView.
     */
    private int mNumber;

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_finance_promote_active_detail;
    }

    @Override
    public void setupView(View view) {
        // Offsets begin at 1 here, and the period is fixed to the month in which the view was set
        // up.
        mDefaultOffSet = 1;
        mNumber = ParseUtils.parseInt(TimeUtils.nowYearMonth2());
        mNoDataView = new NoDataView(view);
        mAdapter = new FinancePromoteActiveDetailListAdapter(mActivity, new ArrayList<StorePromoteActiveRecord>());
        setAutoLoadMore(true);
        setAdapter(mAdapter);
        updateTitleText();
    }

    private void showNoDataView(boolean show) {
        mListViewLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        mNoDataView.show(show);
    }

    @Override
    public void onSetupViewFinish() {
        super.onSetupViewFinish();
        showLoading(false);
        startRefreshData();
    }

    @Override
    protected void startLoadMoreData() {
        // Offset and limit come from the base paging fields; mNumber picks the month.
        Api.getPromoteActiveRecordList(StoreCache.getStoreId(), mOffSet, mLimit, mNumber, new OnApiCallback<ResultData<List<StorePromoteActiveRecord>>>() {
            @Override
            public void onSuccess(ResultData<List<StorePromoteActiveRecord>> data) {
                dismissLoading();
                // On a failed result only the message is shown, and the offset stays where it was.
                if (ResultHelper.isFailed(data)) {
                    ToastUtils.show(data.message);
                    return;
                }
                if (!CheckUtils.isEmpty(data.data)) {
                    mAdapter.addAll(data.data);
                }
                // Advanced even for an empty page; hasMore is then false, which stops further
                // load-more calls.
                addOffset();
                boolean hasMore = !CheckUtils.isEmpty(data.data);
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), hasMore);
                showNoDataView(mAdapter.isEmpty());
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
                // hasMore stays true after a network failure so the same offset can be requested
                // again.
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
            }
        });
    }

    private void updateTitleText() {
    }

}
