/*
 * Shows a store's bill collect totals as a list, with one row per day of a chosen month or one row
 * per month of a chosen year, and opens a detail dialog when a row is tapped. setupView prepares
 * the list, the filter hint and the header columns, and onSetupViewFinish then runs the first
 * query for the current month. The shared fields mIsDay and mDayNumber choose the query: when
 * mIsDay is true the month number goes to the day collect API, and when false a year goes to the
 * month collect API. Each response is merged from several parallel lists into the BillCollect rows
 * before the adapter is refilled. The filter dialog and the hint's close button both rewrite those
 * two fields and query again.
 */
package com.norrilio.ui.fragment.finance;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.SubjectCache;
import com.norrilio.controller.entity.MemberPrepaidCollect;
import com.norrilio.controller.entity.PaymentCollect;
import com.norrilio.controller.entity.bill.BillCollect;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.BillBackCollect;
import com.norrilio.model.http.entity.BillDayCollectListRsp;
import com.norrilio.model.http.entity.BillMonthCollectListRsp;
import com.norrilio.model.http.entity.CountingCardSellCollect;
import com.norrilio.ui.adapter.MainFinanceBillCollectListAdapter;
import com.norrilio.ui.dialog.BillCollectDetailDialog;
import com.norrilio.ui.dialog.FilterByYearAndMonthDialog;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.view.FilterHintView;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainFinanceBillCollectFragment extends BaseFragment {


    /**
     * Bound from the layout by its ViewId; setupView uses it at once, so the binding must already
     * be done by then.
     */
    @ViewId(R.id.mFilterButton)         private View mFilterButton;
    /**
     * Built in setupFilterHintView. It is shown after any filter is chosen and hidden again when
     * its close button resets to the current month.
     */
    private FilterHintView mFilterHintView;

    /**
     * Header columns whose visibility is decided once in setupView from cached switches.
     */
    @ViewId(R.id.mTaxText)              private View mTaxText;
    @ViewId(R.id.mCapitalText)          private View mCapitalText;
    @ViewId(R.id.mCapitalGiftText)      private View mCapitalGiftText;

    @ViewId(R.id.mCountingCardSellText) private View mCountingCardSellText;

    @ViewId(R.id.mListView)             private ListView mListView;
    private MainFinanceBillCollectListAdapter mAdapter;

    private NoDataView mNoDataView;

    /**
     * When true, the list shows the days within the month held in mDayNumber and the day collect
     * API is queried. When false, it shows the months within a year and the month collect API is
     * queried. The adapter keeps its own copy through setIsDay, which has to stay in step with
     * this field.
     */
    private boolean mIsDay = true;
    /**
     * Holds a year-month number when mIsDay is true and a year number when it is false, parsed
     * with ParseUtils.parseInt from TimeUtils text.
     */
    private int mDayNumber;

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_finance_bill_collect;
    }

    @Override
    public void setupView(View view) {
        setViewClick(mFilterButton);

        mNoDataView = new NoDataView(view);

        // Starts on the daily view of the current month; resetFilterHintView restores exactly
        // these two values.
        mIsDay = true;
        mDayNumber = ParseUtils.parseInt(TimeUtils.nowYearMonth2());

        setupListView();

        // One switch shows or hides both the capital column and the gift column together.
        boolean isEnableSellCard = SubjectCache.isEnableMemberCard();
        mCapitalText.setVisibility(isEnableSellCard ? View.VISIBLE : View.GONE);
        mCapitalGiftText.setVisibility(isEnableSellCard ? View.VISIBLE : View.GONE);

        mCountingCardSellText.setVisibility(CommUtils.isShowCountingCard() ? View.VISIBLE : View.GONE);

        mTaxText.setVisibility(CommonConfigCache.taxRateSwitch() ? View.VISIBLE : View.GONE);

        setupFilterHintView(view);
    }

    private void setupFilterHintView(View view) {
        mFilterHintView = new FilterHintView(view);
        // Closing the hint drops the filter and reloads the default daily view of the current
        // month.
        mFilterHintView.mFilterCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFilterHintView();

                showLoading(false);
                startQueryData();
            }
        });
    }

    private void resetFilterHintView() {
        mIsDay = true;
        mDayNumber = ParseUtils.parseInt(TimeUtils.nowYearMonth2());

        mFilterHintView.show(false);
    }

    /**
     * The hint reads mIsDay and mDayNumber, so it must run after filter has set them, as
     * showFilterDialog does. For example, when mIsDay is true it uses the month_collect label with
     * the year-month number.
     */
    private void updateFilterHintView() {
        mFilterHintView.show(true);

        String typeText = ResUtils.getString(mIsDay ? R.string.month_collect : R.string.year_collect);
        mFilterHintView.setHtmlText(ResUtils.getString(R.string.filter_collect_fmt,
                ParseUtils.parseDefault(typeText, "-"),
                ParseUtils.parseDefault(String.valueOf(mDayNumber), "-")));
    }

    private void setupListView() {
        mAdapter = new MainFinanceBillCollectListAdapter(mActivity, new ArrayList<BillCollect>());
        // The adapter starts in daily mode to match mIsDay, and each successful load sets the mode
        // again before adding rows.
        mAdapter.setIsDay(mIsDay);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BillCollect billCollect = mAdapter.getItem(position);
                // The current mIsDay is passed so the dialog reads the row as either a day or a
                // month.
                showCollectDetailDialog(billCollect, mIsDay);
            }
        });
    }

    private void showCollectDetailDialog(BillCollect billCollect, boolean isDay) {
        BillCollectDetailDialog dialog = new BillCollectDetailDialog(mActivity);
        dialog.setTitle(R.string.bill_collect_detail);
        dialog.setData(billCollect, isDay);
        dialog.show();
    }


    /**
     * The first load runs here rather than in setupView, once the views are ready.
     */
    @Override
    public void onSetupViewFinish() {
        super.onSetupViewFinish();

        showLoading(false);
        startQueryData();
    }

    private void startQueryData() {
        if (mIsDay) {
            startQueryDayCollect(mDayNumber);
        } else {
            startQueryMonthCollect(mDayNumber);
        }
    }

    /**
     * Requests the per-month rows of the year in dayNumber for the cached store. Loading is
     * dismissed in both callbacks.
     */
    private void startQueryMonthCollect(int dayNumber) {
        showLoading(false);
        Api.getBillMonthCollectList(StoreCache.getStoreId(), dayNumber, new
                OnApiCallback<BillMonthCollectListRsp>() {
                    @Override
                    public void onSuccess(BillMonthCollectListRsp rsp) {
                        dismissLoading();
                        // Old rows are cleared before any check, so a response that is not a
                        // success leaves an empty list.
                        mAdapter.clear();

                        // On a non-success result the message is shown and the adapter is notified
                        // so the emptied list redraws. The no-data view is left as it was.
                        if (!ResultHelper.isSuccess(rsp)) {
                            ToastUtils.show(rsp.message);
                            mAdapter.notifyDataSetChanged();
                            return;
                        }

                        // The parser returns null when there is no data. In that case nothing is
                        // added, and the empty adapter turns the no-data view on.
                        List<BillCollect> billCollectList = parseToBillMonthCollectList(rsp);
                        if (!CheckUtils.isEmpty(billCollectList)) {
                            mAdapter.setIsDay(mIsDay);
                            mAdapter.addAll(billCollectList);
                        }
                        // Switches between the list and the no-data view according to what was
                        // actually added.
                        showNoDataLayout(mAdapter.isEmpty());
                    }

                    @Override
                    public void onFailed(MException e) {
                        dismissLoading();

                        // On failure the message is shown and the rows are cleared; the visibility
                        // of the list and the no-data view is not changed here.
                        ToastUtils.show(e.getMessage());
                        mAdapter.clear();
                    }
                }
        );
    }

    /**
     * Follows the same flow as the month query, but asks for the per-day rows of the month in
     * dayNumber and uses the day collect parser.
     */
    private void startQueryDayCollect(int dayNumber) {
        showLoading(false);
        Api.getBillDayCollectList(StoreCache.getStoreId(), dayNumber, new
                OnApiCallback<BillDayCollectListRsp>() {
                    @Override
                    public void onSuccess(BillDayCollectListRsp rsp) {
                        dismissLoading();
                        mAdapter.clear();

                        if (!ResultHelper.isSuccess(rsp)) {
                            ToastUtils.show(rsp.message);
                            mAdapter.notifyDataSetChanged();
                            return;
                        }

                        List<BillCollect> billCollectList = parseToBillDayCollectList(rsp);
                        if (!CheckUtils.isEmpty(billCollectList)) {
                            mAdapter.setIsDay(mIsDay);
                            mAdapter.addAll(billCollectList);
                        }
                        showNoDataLayout(mAdapter.isEmpty());
                    }

                    @Override
                    public void onFailed(MException e) {
                        dismissLoading();

                        ToastUtils.show(e.getMessage());
                        mAdapter.clear();
                    }
                }
        );
    }

    /**
     * Only the filter button is handled here; clicks on other views do nothing.
     */
    @Override
    protected void onViewClick(View v) {
        if (v == mFilterButton) {
            showFilterDialog();
            return;
        }
    }

    private void showFilterDialog() {
        FilterByYearAndMonthDialog dialog = new FilterByYearAndMonthDialog(mActivity);
        dialog.setTitle(R.string.filter);
        dialog.setRightButton(R.string.finish);
        dialog.setOnFilterListener(new FilterByYearAndMonthDialog.OnFilterListener() {
            @Override
            public void OnFilter(boolean isMonthSwitch, long timeMillis) {
                // The adapter mode is set before the reload so the new rows are drawn in the
                // chosen mode.
                mAdapter.setIsDay(isMonthSwitch);

                filter(isMonthSwitch, timeMillis);
                updateFilterHintView();
            }
        }).show();
    }

    private void filter(boolean isMonthSwitch, long timeMillis) {
        mIsDay = isMonthSwitch;
        // The dialog's month switch picks the key. When it is on, the year-month of the chosen
        // time gives a daily list; when it is off, the year alone gives a monthly list.
        mDayNumber = ParseUtils.parseInt(isMonthSwitch ?
                TimeUtils.getYearMonth2(timeMillis) : TimeUtils.getYear(timeMillis));

        showLoading(false);

        startQueryData();
    }

    /**
     * Exactly one of the list and the no-data view is visible at a time.
     */
    private void showNoDataLayout(boolean show) {
        mNoDataView.show(show);
        mListView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Fills each day row from the response's side lists and returns the response's own list, so
     * the rows are changed in place. Returns null when the data or the day list is absent or
     * empty.
     */
    private List<BillCollect> parseToBillDayCollectList(BillDayCollectListRsp rsp) {
        if (rsp.data == null || CheckUtils.isEmpty(rsp.data.billDayCollectList)) {
            return null;
        }

        // Each payment list is grouped by its dayNumber field. A row whose number has no group
        // gets a null list.
        Map billPaymentMap =
                ParseUtils.parseToIntListMap(rsp.data.billPaymentDayCollectList,
                        "dayNumber");
        Map memberPrepaidPaymentMap =
                ParseUtils.parseToIntListMap(rsp.data.memberPrepaidPaymentDayCollectList,
                        "dayNumber");

        Map cardPayPerUsePaymentMap =
                ParseUtils.parseToIntListMap(rsp.data.cardPayPerUseSellPaymentDayCollectList,
                        "dayNumber");

        Map billBackPaymentMap =
                ParseUtils.parseToIntListMap(rsp.data.billBackPaymentDayCollectList,
                        "dayNumber");

        // Every lookup keys on the row's dayNumber, so side entries whose number matches no row
        // are never used.
        for (BillCollect billCollect : rsp.data.billDayCollectList) {
            billCollect.billPaymentCollectList = (List) billPaymentMap.get(billCollect.dayNumber);
            billCollect.prepaidPaymentCollectList =
                    (List) memberPrepaidPaymentMap.get(billCollect.dayNumber);
            billCollect.countingCardPaymentCollectList =
                    (List) cardPayPerUsePaymentMap.get(billCollect.dayNumber);
            billCollect.backPaymentCollectList =
                    (List) billBackPaymentMap.get(billCollect.dayNumber);

            // Summary entries are looked up by field name and by the row's number as text. When
            // nothing matches, the row keeps the totals it came with.
            MemberPrepaidCollect memberPrepaidCollect = CommUtils.getItem(
                    rsp.data.memberPrepaidDayCollectList, "dayNumber",
                    String.valueOf(billCollect.dayNumber));
            if (memberPrepaidCollect != null) {
                billCollect.totalCapital = memberPrepaidCollect.capital;
                billCollect.totalCashGift = memberPrepaidCollect.cashGift;
            }

            CountingCardSellCollect countingCardSellCollect = CommUtils.getItem(
                    rsp.data.cardPayPerUseSellDayCollectList, "dayNumber",
                    String.valueOf(billCollect.dayNumber));
            if (countingCardSellCollect != null) {
                billCollect.totalCountingCard = countingCardSellCollect.amount;
            }

            BillBackCollect billBackCollect = CommUtils.getItem(
                    rsp.data.billBackDayCollectList, "dayNumber",
                    String.valueOf(billCollect.dayNumber));
            if (billBackCollect != null) {
                billCollect.totalBackAmount = billBackCollect.amount;
            }

            // When refund payment lines exist, they take precedence over the refund summary:
            // totalBackAmount becomes their sum, and the gap from the summary figure is added to
            // both discount and consume. For example, a summary of 100.00 with lines of 60.00 and
            // 30.00 gives 90.00, so discount and consume each rise by 10.00. With no lines, the
            // summary value stays.
            if (!CheckUtils.isEmpty(billCollect.backPaymentCollectList)) {
                double totalBackAmount = 0.0f;
                double totalTempBackAmount = billCollect.totalBackAmount;
                for (PaymentCollect item : billCollect.backPaymentCollectList) {
                    // The sum is rounded to two decimals after each addition, so floating-point
                    // error does not build up across items.
                    totalBackAmount = UnitUtils.decimal2(totalBackAmount + item.amount);
                }
                billCollect.totalBackAmount = totalBackAmount;
                billCollect.totalDiscount = UnitUtils.decimal2(billCollect.totalDiscount
                        + (totalTempBackAmount - totalBackAmount));
                billCollect.totalConsume = UnitUtils.decimal2(billCollect.totalConsume
                        + (totalTempBackAmount - totalBackAmount));
            }
        }

        return rsp.data.billDayCollectList;
    }

    /**
     * Month version of the day parser. It uses the same merging and refund rule, but every lookup
     * keys on monthNumber and reads the response's month lists.
     */
    private List<BillCollect> parseToBillMonthCollectList(BillMonthCollectListRsp rsp) {
        if (rsp.data == null || CheckUtils.isEmpty(rsp.data.billMonthCollectList)) {
            return null;
        }

        // Each payment list is grouped by its monthNumber field. A month with no group gets a null
        // list.
        Map billPaymentMap =
                ParseUtils.parseToIntListMap(rsp.data.billPaymentMonthCollectList,
                        "monthNumber");
        Map memberPrepaidPaymentMap =
                ParseUtils.parseToIntListMap(rsp.data.memberPrepaidPaymentMonthCollectList,
                        "monthNumber");

        Map cardPayPerUsePaymentMap =
                ParseUtils.parseToIntListMap(rsp.data.cardPayPerUseSellPaymentMonthCollectList,
                        "monthNumber");

        Map billBackPaymentMap =
                ParseUtils.parseToIntListMap(rsp.data.billBackPaymentMonthCollectList,
                        "monthNumber");

        for (BillCollect billCollect : rsp.data.billMonthCollectList) {
            billCollect.billPaymentCollectList = (List) billPaymentMap.get(billCollect.monthNumber);
            billCollect.prepaidPaymentCollectList =
                    (List) memberPrepaidPaymentMap.get(billCollect.monthNumber);
            billCollect.countingCardPaymentCollectList =
                    (List) cardPayPerUsePaymentMap.get(billCollect.monthNumber);
            billCollect.backPaymentCollectList =
                    (List) billBackPaymentMap.get(billCollect.monthNumber);

            MemberPrepaidCollect memberPrepaidCollect = CommUtils.getItem(
                    rsp.data.memberPrepaidMonthCollectList, "monthNumber",
                    String.valueOf(billCollect.monthNumber));
            if (memberPrepaidCollect != null) {
                billCollect.totalCapital = memberPrepaidCollect.capital;
                billCollect.totalCashGift = memberPrepaidCollect.cashGift;
            }

            CountingCardSellCollect countingCardSellCollect = CommUtils.getItem(
                    rsp.data.cardPayPerUseSellMonthCollectList, "monthNumber",
                    String.valueOf(billCollect.monthNumber));
            if (countingCardSellCollect != null) {
                billCollect.totalCountingCard = countingCardSellCollect.amount;
            }

            BillBackCollect billBackCollect = CommUtils.getItem(
                    rsp.data.billBackMonthCollectList, "monthNumber",
                    String.valueOf(billCollect.monthNumber));
            if (billBackCollect != null) {
                billCollect.totalBackAmount = billBackCollect.amount;
            }

            // Applies the same refund adjustment as the daily parser, once per month row.
            if (!CheckUtils.isEmpty(billCollect.backPaymentCollectList)) {
                double totalBackAmount = 0.0f;
                double totalTempBackAmount = billCollect.totalBackAmount;
                for (PaymentCollect item : billCollect.backPaymentCollectList) {
                    totalBackAmount = UnitUtils.decimal2(totalBackAmount + item.amount);
                }
                billCollect.totalBackAmount = totalBackAmount;
                billCollect.totalDiscount = UnitUtils.decimal2(billCollect.totalDiscount
                        + (totalTempBackAmount - totalBackAmount));
                billCollect.totalConsume = UnitUtils.decimal2(billCollect.totalConsume
                        + (totalTempBackAmount - totalBackAmount));
            }
        }

        // The rows are returned after being updated in place, and the callers add them straight to
        // the adapter.
        return rsp.data.billMonthCollectList;
    }
}
