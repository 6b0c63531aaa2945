/*
 * Lists the store's promotion-activity settlements either per day within one year-month or per
 * month within one year, paged by offset starting at 1. mIsDay and mDayNumber hold the current
 * filter and decide which of the two list queries startLoadMoreData runs. The filter dialog writes
 * both, refreshes the list and shows a hint bar, and the hint's close button restores the default
 * of day mode for the current year-month. The adapter is told the same mode so its rows match the
 * query that produced them.
 */
package com.norrilio.ui.fragment.finance;

import android.view.View;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.PromoteActiveCollect;
import com.norrilio.ui.adapter.FinancePromoteActiveCollectListAdapter;
import com.norrilio.ui.dialog.FilterByYearAndMonthDialog;
import com.norrilio.ui.fragment.base.BaseLmFragment;
import com.norrilio.ui.view.FilterHintView;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 - 财务管理 - 活动结算
 */
public class MainFinancePromoteActiveCollectFragment extends BaseLmFragment {

    @ViewId(R.id.mFilterButton)
    private View mFilterButton;

    private NoDataView mNoDataView;
    private FilterHintView mFilterHintView;

    private FinancePromoteActiveCollectListAdapter mAdapter;

    /**
     * True selects the day-level query with a year-month number; false selects the month-level
     * query with a year number.
     */
    private boolean mIsDay;
    /**
     * Holds a year-month number in day mode or a year number otherwise; both come from TimeUtils
     * strings parsed by ParseUtils.
     */
    private int mDayNumber;

    public MainFinancePromoteActiveCollectFragment() {
        super();
        mIsDay = true;
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_finance_promote_active_collect;
    }

    @Override
    public void setupView(View view) {
        // Paging for both queries starts at offset 1 rather than 0, and each new view starts in
        // day mode for the current year-month.
        mDefaultOffSet = 1;
        mIsDay = true;
        mDayNumber = ParseUtils.parseInt(TimeUtils.nowYearMonth2());

        setViewClick(mFilterButton);
        mNoDataView = new NoDataView(view);
        setupListView();
        setupFilterHintView(view);
    }

    private void setupListView() {
        mAdapter = new FinancePromoteActiveCollectListAdapter(mActivity, new ArrayList<PromoteActiveCollect>());
        // Tells the adapter the default day mode before any rows are added.
        mAdapter.setIsDay(mIsDay);
        setAutoLoadMore(true);
        setAdapter(mAdapter);
    }

    private void setupFilterHintView(View view) {
        mFilterHintView = new FilterHintView(view);
        mFilterHintView.mFilterCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the defaults before refreshing; the adapter's mode is re-synced in
                // onSuccess before any new rows are added.
                resetFilterHintView();
                showLoading(false);
                startRefreshData();
            }
        });
    }

    private void resetFilterHintView() {
        mIsDay = true;
        mDayNumber = ParseUtils.parseInt(TimeUtils.nowYearMonth2());
        mFilterHintView.show(false);
    }

    private void updateFilterHintView() {
        mFilterHintView.show(true);
        // In day mode the hint reads as a month collection (month_collect), otherwise as a year
        // collection, followed by mDayNumber; "-" is passed to ParseUtils as the fallback for
        // either value.
        String filterStr = ResUtils.getString(mIsDay ? R.string.month_collect : R.string.year_collect);
        String text = ResUtils.getString(R.string.filter_collect_fmt, ParseUtils.parseDefault(filterStr, "-"), ParseUtils.parseDefault(String.valueOf(mDayNumber), "-"));
        mFilterHintView.setHtmlText(text);
    }

    @Override
    public void onSetupViewFinish() {
        super.onSetupViewFinish();
        showLoading(false);
        startRefreshData();
    }

    private void startQueryMonthCollect(int month) {
        showLoading(false);
        Api.getPromoteActiveMonthCollectList(StoreCache.getStoreId(), month, mOffSet, mLimit, new OnApiCallback<ResultData<List<PromoteActiveCollect>>>() {
            @Override
            public void onSuccess(ResultData<List<PromoteActiveCollect>> data) {
                dismissLoading();
                if (!ResultHelper.isSuccess(data)) {
                    ToastUtils.show(data.message);
                    // A non-success result keeps hasMore true and does not advance the offset, so
                    // the same page can be requested again.
                    mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
                    return;
                }
                // setIsDay is repeated here because closing the filter changes mIsDay without
                // touching the adapter.
                if (!CheckUtils.isEmpty(data.data)) {
                    mAdapter.setIsDay(mIsDay);
                    mAdapter.addAll(data.data);
                }
                addOffset();
                boolean hasMore = !CheckUtils.isEmpty(data.data);
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), hasMore);
                showNoDataLayout(mAdapter.isEmpty());
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
                showNoDataLayout(mAdapter.isEmpty());
            }
        });
    }

    private void startQueryDayCollect(int day) {
        showLoading(false);
        // Day-level query for the year-month in day; the callbacks mirror startQueryMonthCollect
        // line for line.
        Api.getPromoteActiveDayCollectList(StoreCache.getStoreId(), day, mOffSet, mLimit, new OnApiCallback<ResultData<List<PromoteActiveCollect>>>() {
            @Override
            public void onSuccess(ResultData<List<PromoteActiveCollect>> data) {
                dismissLoading();
                if (!ResultHelper.isSuccess(data)) {
                    ToastUtils.show(data.message);
                    mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
                    return;
                }
                if (!CheckUtils.isEmpty(data.data)) {
                    mAdapter.setIsDay(mIsDay);
                    mAdapter.addAll(data.data);
                }
                // The offset advances after every successful page, even an empty one; that empty
                // page sets hasMore false, which ends load-more for this filter.
                addOffset();
                boolean hasMore = !CheckUtils.isEmpty(data.data);
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), hasMore);
                showNoDataLayout(mAdapter.isEmpty());
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
                // Failures leave the offset unchanged and hasMore true, so load-more can retry the
                // same page.
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
                showNoDataLayout(mAdapter.isEmpty());
            }
        });
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        if (view == mFilterButton) {
            showFilterDialog();
        }
    }

    private void showFilterDialog() {
        FilterByYearAndMonthDialog dialog = new FilterByYearAndMonthDialog(mActivity);
        dialog.setTitle(R.string.filter);
        dialog.setRightButton(R.string.finish);
        dialog.setOnFilterListener(new FilterByYearAndMonthDialog.OnFilterListener() {
            @Override
            public void OnFilter(boolean isDay, long timestamp) {
                // The adapter switches mode first. filter then stores the new mode and number and
                // starts the refresh, and only after that is the hint text built from the updated
                // fields.
                mAdapter.setIsDay(isDay);
                filter(isDay, timestamp);
                updateFilterHintView();
            }
        }).show();
    }

    private void filter(boolean isDay, long timestamp) {
        this.mIsDay = isDay;
        if (isDay) {
            // The timestamp from the dialog is cut down to a year-month for day mode or to a year
            // for month mode.
            mDayNumber = ParseUtils.parseInt(TimeUtils.getYearMonth2(timestamp));
        } else {
            mDayNumber = ParseUtils.parseInt(TimeUtils.getYear(timestamp));
        }
        showLoading(false);
        startRefreshData();
    }

    private void showNoDataLayout(boolean show) {
        mNoDataView.show(show);
        mListView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void startLoadMoreData() {
        // Both queries share mOffSet and mLimit, so a mode change goes through startRefreshData,
        // as in filter and the hint close button.
        if (mIsDay) {
            startQueryDayCollect(mDayNumber);
        } else {
            startQueryMonthCollect(mDayNumber);
        }
    }

}
