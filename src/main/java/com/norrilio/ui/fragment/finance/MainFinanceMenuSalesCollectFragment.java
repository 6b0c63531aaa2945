/*
 * Shows a paged list of dish sales totals for the current store, for one day or one month, with a
 * summary line and optional profit figures. setupView builds the adapter and the filter hint bar,
 * and onSetupViewFinish starts the first refresh. The request itself is made in startLoadMoreData,
 * which reads the shared fields mIsDay, mDayNumber and mSalesOrderBy. The filter dialog, the hint
 * bar's close button and the quantity sort button each change those fields and then call
 * showLoading and startRefreshData, so the next request uses the new values. Each response is
 * appended to the adapter and also drives the total text and the empty view.
 */
package com.norrilio.ui.fragment.finance;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.MenuSalesCollectListRsp;
import com.norrilio.ui.adapter.MainFinanceMenuSalesCollectListAdapter;
import com.norrilio.ui.dialog.FilterByMonthAndDayDialog;
import com.norrilio.ui.dialog.MenuSalesCollectPrintDialog;
import com.norrilio.ui.fragment.base.BaseLmFragment;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.FilterHintView;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;

/**
 * 功能描述：财务--菜品销售统计
 */

public class MainFinanceMenuSalesCollectFragment extends BaseLmFragment {

    private MainFinanceMenuSalesCollectListAdapter mAdapter;
    private NoDataView mNoDataView;
    private FilterHintView mFilterHintView;
    @ViewId(R.id.mFilterButton)
    private View mFilterButton;
    @ViewId(R.id.mTotalCollectText)
    private TextView mTotalCollectText;
    @ViewId(R.id.mQuantitySortButton)
    private TextView mQuantitySortButton;
    @ViewId(R.id.mPrintButton)
    private View mPrintButton;
    @ViewId(R.id.mProfitIndex)
    private View mProfitIndex;
    /**
     * True for a daily collection and false for a monthly one; wherever it changes, the adapter's
     * setIsDayCollect is kept in step with it.
     */
    private boolean mIsDay;
    /**
     * Date key sent to the server: an int parsed from a TimeUtils day string or year-month string,
     * depending on mIsDay.
     */
    private int mDayNumber;
    /**
     * Sort key sent with each query; the only values ever assigned are "salesDesc" and "salesAsc".
     */
    private String mSalesOrderBy;

    public MainFinanceMenuSalesCollectFragment() {
        mIsDay = true;
        mSalesOrderBy = "salesDesc";
    }

    @Override
    public void setupView(View view) {
        // The inherited paging starts at offset 1 rather than 0.
        mDefaultOffSet = 1;
        mIsDay = true;
        mNoDataView = new NoDataView(view);
        // The default filter is today, which matches mIsDay being true.
        mDayNumber = ParseUtils.parseInt(TimeUtils.nowDate2());
        setViewClick(mFilterButton, mQuantitySortButton, mPrintButton);
        mAdapter = new MainFinanceMenuSalesCollectListAdapter(mActivity, new ArrayList<>());
        mAdapter.setIsDayCollect(mIsDay);
        setAutoLoadMore(true);
        setAdapter(mAdapter);

        // These are the same two checks as in getTotalProfitText, so the profit column header and
        // the profit part of the total text appear together.
        if (CommUtils.isShowProfit() && LoginManager.getInstance().hasLookCostPricePrivilege()) {
            mProfitIndex.setVisibility(View.VISIBLE);
        }

        setupFilterHintView(view);
    }

    private void setupFilterHintView(View view) {
        mFilterHintView = new FilterHintView(view);
        mFilterHintView.mFilterCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting returns to today's daily collection before reloading; the sort order
                // is left as it was.
                resetFilterHintView();
                showLoading(false);
                startRefreshData();
            }
        });
    }

    private void resetFilterHintView() {
        mIsDay = true;
        mAdapter.setIsDayCollect(mIsDay);
        mDayNumber = ParseUtils.parseInt(TimeUtils.nowDate2());
        mFilterHintView.show(false);
    }

    private void updateFilterHintView() {
        mFilterHintView.show(true);
        String collectText = ResUtils.getString(mIsDay ? R.string.day_collect : R.string.month_collect);
        // Fills the filter format with the collection kind and the date number, and parseDefault
        // falls back to "-" for either value.
        mFilterHintView.setHtmlText(ResUtils.getString(R.string.filter_collect_fmt, ParseUtils.parseDefault(collectText, "-"), ParseUtils.parseDefault(String.valueOf(mDayNumber), "-")));
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mFilterButton) {
            showFilterDialog();

        } else if (view == mQuantitySortButton) {
            doQuantitySort();

        } else if (view == mPrintButton) {
            doPrintButtonClick();

        }
    }

    private void doPrintButtonClick() {
        MenuSalesCollectPrintDialog dialog = new MenuSalesCollectPrintDialog(mActivity);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showNoDataView(boolean show) {
        mListViewLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        mNoDataView.show(show);
    }

    private void doQuantitySort() {
        // Toggles the order: "salesAsc" becomes "salesDesc", and anything else, including the
        // initial "salesDesc", becomes "salesAsc".
        mSalesOrderBy = CheckUtils.isEquals(mSalesOrderBy, "salesAsc") ? "salesDesc" : "salesAsc";

        // 改变按钮样式
        showQuantitySortUp(CheckUtils.isEquals(mSalesOrderBy, "salesAsc"));

        // 刷新
        showLoading(false);
        startRefreshData();
    }

    private void showQuantitySortUp(boolean isUp) {
        // 改变按钮样式
        mQuantitySortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, isUp ? R.mipmap.ic_up_accent : R.mipmap.ic_down_accent, 0);
    }

    private void showFilterDialog() {
        FilterByMonthAndDayDialog dialog = new FilterByMonthAndDayDialog(mActivity);
        dialog.setTitle(R.string.filter);
        dialog.setRightButton(R.string.finish);
        dialog.setOnFilterListener(new FilterByMonthAndDayDialog.OnFilterListener() {
            @Override
            public void OnFilter(boolean isDay, long time) {
                // The adapter is switched to the new mode before filter() updates mIsDay and
                // starts the refresh.
                mAdapter.setIsDayCollect(isDay);
                filter(isDay, time);

                // Runs after filter(), so the hint shows the new mIsDay and mDayNumber.
                updateFilterHintView();
            }
        }).show();
    }

    private void filter(boolean isDay, long time) {
        mIsDay = isDay;
        // A day is formatted with getDate2 and a month with getYearMonth2, and the result is
        // parsed to an int.
        mDayNumber = ParseUtils.parseInt(isDay ? TimeUtils.getDate2(time) : TimeUtils.getYearMonth2(time));

        // 刷新
        showLoading(false);
        startRefreshData();
    }

    @Override
    public void onSetupViewFinish() {
        super.onSetupViewFinish();

        showLoading(false);
        startRefreshData();
    }

    @Override
    protected void startLoadMoreData() {
        // Sends the current filter, the sort order and the page window (mOffSet, mLimit); the
        // callback appends rows to the adapter rather than replacing them.
        Api.queryMenuSalesCollectList(StoreCache.getStoreId(), mIsDay, mDayNumber, mSalesOrderBy, mOffSet, mLimit, new OnApiCallback<MenuSalesCollectListRsp>() {
            @Override
            public void onSuccess(MenuSalesCollectListRsp menuSalesCollectListRsp) {
                dismissLoading();
                // On a server-side error the message is shown and the load-more footer is finished
                // without advancing the offset.
                if (!ResultHelper.isSuccess(menuSalesCollectListRsp)) {
                    ToastUtils.show(menuSalesCollectListRsp.message);
                    mLoadMoreContainer.loadMoreFinish(true, true);
                    return;
                }

                if (!CheckUtils.isEmpty(menuSalesCollectListRsp.data.collectList)) {
                    mAdapter.addAll(menuSalesCollectListRsp.data.collectList);
                }

                // The offset advances on every accepted page, even an empty one.
                addOffset();
                // Another page is expected only when a full page came back: with mLimit at 20, 20
                // rows allow another load and 7 rows stop it.
                boolean canLoadMore = !CheckUtils.isEmpty(menuSalesCollectListRsp.data.collectList) && menuSalesCollectListRsp.data.collectList.size() == mLimit;
                mLoadMoreContainer.loadMoreFinish(CheckUtils.isEmpty(menuSalesCollectListRsp.data.collectList), canLoadMore);

                // The totals come from the response's own total fields, not from summing the rows.
                updateTotalCollectText(menuSalesCollectListRsp);
                showNoDataView(mAdapter.isEmpty());
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());

                mLoadMoreContainer.loadMoreFinish(true, true);
            }
        });
    }

    private void updateTotalCollectText(MenuSalesCollectListRsp menuSalesCollectListRsp) {
        // Totals are taken only from a response that contains rows.
        if (menuSalesCollectListRsp.data != null && !CheckUtils.isEmpty(menuSalesCollectListRsp.data.collectList)) {
            double totalSalesNum = menuSalesCollectListRsp.data.totalSalesNum;
            double totalSalesAmount = menuSalesCollectListRsp.data.totalSalesAmount;
            double totalProfit = menuSalesCollectListRsp.data.totalProfit;
            String text = ResUtils.getString(R.string.menu_sales_hint, ParseUtils.parseDouble(totalSalesNum), ParseUtils.decimal2(totalSalesAmount)) + getTotalProfitText(totalProfit);
            mTotalCollectText.setText(text);

        } else if (mAdapter.getCount() <= 0) {
            String text = ResUtils.getString(R.string.menu_sales_hint, ParseUtils.parseDouble(0.0), ParseUtils.decimal2(0.0)) + getTotalProfitText(0.0);
            mTotalCollectText.setText(text);
        }
    }

    /**
     * Returns an empty string when profit is hidden, so the summary ends after the amount.
     */
    private String getTotalProfitText(double totalProfit) {
        return CommUtils.isShowProfit() && LoginManager.getInstance().hasLookCostPricePrivilege() ? ResUtils.getString(R.string.profit_format, ParseUtils.decimal2(totalProfit)) : "";
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_finance_menu_sales_collect;
    }

}
