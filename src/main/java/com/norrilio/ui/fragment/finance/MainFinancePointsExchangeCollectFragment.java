/*
 * Shows points exchange totals for the current store for a single month (the default) or a single
 * day, as one unpaged list with a title and a summed total. The fields mIsDay and mNumber hold the
 * filter. setupView sets them to the current month, and onSetupViewFinish runs the first query.
 * The filter dialog or the hint bar's close button then change them and call startQueryData again.
 * Each successful query replaces the adapter's contents, recomputes the total from the rows and
 * shows the empty view when nothing came back, while the title is rebuilt from the same two fields
 * whenever they change.
 */
package com.norrilio.ui.fragment.finance;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.FinancePointsExchangeCollectListRsp;
import com.norrilio.model.http.entity.PointsExchangeCollect;
import com.norrilio.ui.adapter.MainFinancePointsExchangeCollectListAdapter;
import com.norrilio.ui.dialog.FilterByMonthAndDayDialog;
import com.norrilio.ui.fragment.base.BaseFragment;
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
 * 功能描述：财务--积分兑换统计
 */

public class MainFinancePointsExchangeCollectFragment extends BaseFragment {

    private MainFinancePointsExchangeCollectListAdapter mAdapter;
    private NoDataView mNoDataView;
    private FilterHintView mFilterHintView;
    @ViewId(R.id.mListView)
    private ListView mListView;
    @ViewId(R.id.mFilterButton)
    private View mFilterButton;
    @ViewId(R.id.mTitleText)
    private TextView mTitleText;
    @ViewId(R.id.mTotalCollectText)
    private TextView mTotalCollectText;
    /**
     * True for a daily collection and false for a monthly one; it defaults to false.
     */
    private boolean mIsDay;
    /**
     * Date key as an int, parsed from a year-month string when mIsDay is false and from a day
     * string when it is true.
     */
    private int mNumber;

    public MainFinancePointsExchangeCollectFragment() {
        mIsDay = false;
    }

    @Override
    public void setupView(View view) {
        mIsDay = false;
        mNoDataView = new NoDataView(view);
        // The default filter is the current month, which matches mIsDay being false.
        mNumber = ParseUtils.parseInt(TimeUtils.nowYearMonth2());
        setViewClick(mFilterButton);
        mAdapter = new MainFinancePointsExchangeCollectListAdapter(mActivity, new ArrayList<PointsExchangeCollect>());
        mAdapter.setIsDayCollect(mIsDay);
        // The list is bound directly to mListView, with no paging.
        mListView.setAdapter(mAdapter);
        // Must run after mNumber is set, because the title is formatted from it.
        updateTitleText();
        setupFilterHintView(view);
    }

    private void setupFilterHintView(View view) {
        mFilterHintView = new FilterHintView(view);
        mFilterHintView.mFilterCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetFilterHintView();
                showLoading(false);
                // Resetting returns to the current month before the query runs; startQueryData
                // also calls showLoading itself.
                startQueryData();
            }
        });
    }

    private void resetFilterHintView() {
        mIsDay = false;
        mAdapter.setIsDayCollect(mIsDay);
        mNumber = ParseUtils.parseInt(TimeUtils.nowYearMonth2());
        mFilterHintView.show(false);
        updateTitleText();
    }

    private void updateFilterHintView() {
        mFilterHintView.show(true);
        String collectText = ResUtils.getString(mIsDay ? R.string.day_collect : R.string.month_collect);
        mFilterHintView.setHtmlText(ResUtils.getString(R.string.filter_collect_fmt, ParseUtils.parseDefault(collectText, "-"), ParseUtils.parseDefault(String.valueOf(mNumber), "-")));
    }

    private void updateTitleText() {
        String date;
        if (mIsDay) {
            // mNumber is turned back into a string and reformatted with the DATE2 pattern for the
            // title.
            date = TimeUtils.getDay(String.valueOf(mNumber), TimeUtils.SimpleDateFormatEnum.DATE2);
            mTitleText.setText(ResUtils.getString(R.string.finance_points_collect) + ResUtils.getString(R.string.day_format, date));

        } else {
            date = TimeUtils.getMonth(String.valueOf(mNumber), TimeUtils.SimpleDateFormatEnum.YEAR_MONTH2);
            mTitleText.setText(ResUtils.getString(R.string.finance_points_collect) + ResUtils.getString(R.string.month_format, date));

        }
    }

    @Override
    public void onSetupViewFinish() {
        super.onSetupViewFinish();
        // No separate showLoading call is needed here, because startQueryData shows the loading
        // state itself.
        startQueryData();
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mFilterButton) {
            showFilterDialog();

        }
    }

    private void showNoDataView(boolean show) {
        mListView.setVisibility(show ? View.GONE : View.VISIBLE);
        mNoDataView.show(show);
    }

    private void showFilterDialog() {
        FilterByMonthAndDayDialog dialog = new FilterByMonthAndDayDialog(mActivity);
        dialog.setTitle(R.string.filter);
        dialog.setRightButton(R.string.finish);
        dialog.setOnFilterListener(new FilterByMonthAndDayDialog.OnFilterListener() {
            @Override
            public void OnFilter(boolean isDay, long time) {
                // The adapter is switched to the new mode before filter() starts the reload.
                mAdapter.setIsDayCollect(isDay);
                filter(isDay, time);

                // Runs after filter(), so the hint reflects the updated fields.
                updateFilterHintView();
            }
        }).show();
    }

    private void filter(boolean isDay, long time) {
        mIsDay = isDay;
        // A day is formatted with getDate2 and a month with getYearMonth2, and the result is
        // parsed to an int.
        mNumber = ParseUtils.parseInt(isDay ? TimeUtils.getDate2(time) : TimeUtils.getYearMonth2(time));

        // 刷新
        updateTitleText();
        startQueryData();
    }

    private void startQueryData() {
        showLoading(false);
        Api.queryFinancePointsExchangeCollectList(StoreCache.getStoreId(), mIsDay, mNumber, new OnApiCallback<FinancePointsExchangeCollectListRsp>() {
            @Override
            public void onSuccess(FinancePointsExchangeCollectListRsp financePointsExchangeCollectListRsp) {
                dismissLoading();
                // On a server-side error the current rows and total stay as they were.
                if (!ResultHelper.isSuccess(financePointsExchangeCollectListRsp)) {
                    ToastUtils.show(financePointsExchangeCollectListRsp.message);
                    return;
                }

                // Clears the adapter before adding, so each query replaces the rows rather than
                // appending to them.
                mAdapter.clear();
                if (!CheckUtils.isEmpty(financePointsExchangeCollectListRsp.data)) {
                    mAdapter.addAll(financePointsExchangeCollectListRsp.data);
                }

                updateTotalCollectText(financePointsExchangeCollectListRsp.data);
                showNoDataView(mAdapter.isEmpty());
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                // On a request failure only the message is shown; the list, total and empty view
                // keep their previous state.
                ToastUtils.show(e.getMessage());
            }
        });
    }

    private void updateTotalCollectText(List<PointsExchangeCollect> pointsExchangeCollectList) {
        // The total is the sum of exchangeNum over the rows: rows with 3 and 5 give 8, and a null
        // or empty list gives 0.
        int totalExchangeNum = 0;
        if (!CheckUtils.isEmpty(pointsExchangeCollectList)) {
            for (PointsExchangeCollect pointsExchangeCollect : pointsExchangeCollectList) {
                totalExchangeNum += pointsExchangeCollect.exchangeNum;
            }
        }

        mTotalCollectText.setText(ResUtils.getString(R.string.total_exchange_number_format, totalExchangeNum));
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_finance_points_exchange_collect;
    }

}
