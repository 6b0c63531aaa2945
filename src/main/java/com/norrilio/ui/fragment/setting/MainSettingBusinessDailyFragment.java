/*
 * Shows one day's business summary for the current store and lets the user change the day or print
 * it. The day starts as today in the constructor. Both onResume and a confirmed date pick call
 * startQueryData, and a successful reply goes to updateView, which fills the totals and refills
 * three list adapters. The reply is kept in mBusinessDaily, and the print button sends that stored
 * reply to the print controller on a background task, so nothing prints until one query has
 * succeeded.
 */
package com.norrilio.ui.fragment.setting;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.IPrintController;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.BusinessDailyRsp;
import com.norrilio.ui.adapter.BusinessDailyMenuBackListAdapter;
import com.norrilio.ui.adapter.BusinessDailyMenuTypeSalesListAdapter;
import com.norrilio.ui.adapter.BusinessDailyPaymentListAdapter;
import com.norrilio.ui.dialog.base.DateTimeDialog;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MainSettingBusinessDailyFragment extends BaseFragment {

    /**
     * Static join point for constructor execution, built once in the static block before any
     * instance exists, so every constructor call reuses it.
     */
    private static JoinPoint.StaticPart sConstructorStaticPart;

    static {
        initJoinPoints();
    }

    @ViewId(R.id.mDateText)
    private TextView mDateText;
    @ViewId(R.id.mDateChangeButton)
    private View mDateChangeButton;
    @ViewId(R.id.mPrintButton)
    private View mPrintButton;
    @ViewId(R.id.mSumBackPaidText)
    private TextView mSumBackPaidText;
    @ViewId(R.id.mSumPaidText)
    private TextView mSumPaidText;
    @ViewId(R.id.mCardCountText)
    private TextView mCardCountText;
    @ViewId(R.id.mBillIDsText)
    private TextView mBillIDsText;
    @ViewId(R.id.mMenuIdsText)
    private TextView mMenuIdsText;
    @ViewId(R.id.mAverageSalesText)
    private TextView mAverageSalesText;
    @ViewId(R.id.mAveragePriceText)
    private TextView mAveragePriceText;
    @ViewId(R.id.mSumForDiscountText)
    private TextView mSumForDiscountText;
    @ViewId(R.id.mGivePriceText)
    private TextView mGivePriceText;
    @ViewId(R.id.mReduceMantissaText)
    private TextView mReduceMantissaText;
    @ViewId(R.id.mPeopleCountText)
    private TextView mPeopleCountText;
    @ViewId(R.id.mDiscountedPriceText)
    private TextView mDiscountedPriceText;
    @ViewId(R.id.mPaymentLine)
    private View mPaymentLine;
    @ViewId(R.id.mPaymentListView)
    private ListView mPaymentListView;

    @ViewId(R.id.mMenuTypeSalesLayout)
    private View mMenuTypeSalesLayout;
    @ViewId(R.id.mMenuTypeSalesListView)
    private ListView mMenuTypeSalesListView;

    @ViewId(R.id.mMenuBackLayout)
    private View mMenuBackLayout;
    @ViewId(R.id.mMenuBackListView)
    private ListView mMenuBackListView;

    /**
     * Adapters start on empty lists in setupView and are cleared and refilled after each query.
     */
    private BusinessDailyPaymentListAdapter mPaymentListAdapter;
    private BusinessDailyMenuTypeSalesListAdapter mMenuTypeSalesListAdapter;
    private BusinessDailyMenuBackListAdapter mMenuBackListAdapter;

    @Autowired
    private IPrintController mPrintController;

    /**
     * Day shown and queried, as a date string from TimeUtils; it is today by default and is kept
     * across resumes.
     */
    private String mCurrentDate;
    /**
     * Last successful reply; it stays null until a query succeeds, and while it is null the print
     * button does nothing.
     */
    private BusinessDailyRsp mBusinessDaily;

    private static void initJoinPoints() {
        Factory factory = new Factory("MainSettingBusinessDailyFragment.java", MainSettingBusinessDailyFragment.class);
        sConstructorStaticPart = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.fragment.setting.MainSettingBusinessDailyFragment", "", "", ""), 111);
    }

    /**
     * Runs the autowiring aspect first so that mPrintController is set before use, then sets the
     * day to today.
     */
    public MainSettingBusinessDailyFragment() {
        // lets the aspect inject the @Autowired fields
        JoinPoint point = Factory.makeJP(sConstructorStaticPart, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
        mCurrentDate = TimeUtils.nowDate();
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_setting_business_daily;
    }

    @Override
    public void setupView(View rootView) {
        setViewClick(mPrintButton, mDateChangeButton);

        setupPaymentListView();
        setupMenuTypeSalesListView();
        setupMenuBackListView();

        // Writes only the date label; the data itself is loaded later in onResume.
        updateDateTextView(mCurrentDate);
    }

    private void setupPaymentListView() {
        ArrayList<BusinessDailyRsp.PayMethodsData> list = Lists.newArrayList();
        mPaymentListAdapter = new BusinessDailyPaymentListAdapter(mActivity, list);
        mPaymentListView.setAdapter(mPaymentListAdapter);
    }

    private void setupMenuTypeSalesListView() {
        ArrayList<BusinessDailyRsp.MenuCountData> list = Lists.newArrayList();
        mMenuTypeSalesListAdapter = new BusinessDailyMenuTypeSalesListAdapter(mActivity, list);
        mMenuTypeSalesListView.setAdapter(mMenuTypeSalesListAdapter);
    }

    private void setupMenuBackListView() {
        ArrayList<BusinessDailyRsp.MenuBackCountData> list = Lists.newArrayList();
        mMenuBackListAdapter = new BusinessDailyMenuBackListAdapter(mActivity, list);
        mMenuBackListView.setAdapter(mMenuBackListAdapter);
    }

    private void updateDateTextView(String date) {
        mCurrentDate = date;
        // Also updates mCurrentDate, so the label and the next query use the same day.
        mDateText.setText(ResUtils.getString(R.string.date_index_format, date));
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mPrintButton) {
            doPrintButtonClick();
        } else if (view == mDateChangeButton) {
            showDateChangeDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Queries on every resume, so coming back to the screen reloads the selected day.
        startQueryData();
    }

    private void startQueryData() {
        int storeId = StoreCache.getStoreId();
        // Covers the whole day: for a date D the range runs from "D 00:00:00" to "D 23:59:59".
        String startTime = mCurrentDate + " 00:00:00";
        String endTime = mCurrentDate + " 23:59:59";

        mActivity.showLoading();

        Api.queryBusinessDaily(storeId, startTime, endTime, new OnApiCallback<BusinessDailyRsp>() {
            @Override
            public void onSuccess(BusinessDailyRsp result) {
                // Loading is dismissed on both paths before anything else; an error reply only
                // shows its message and leaves the previous figures on screen.
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }

                updateView(result);
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    private void updateView(BusinessDailyRsp result) {
        mBusinessDaily = result;

        mSumBackPaidText.setText(ParseUtils.decimal2(result.SumBackPaid));
        mSumPaidText.setText(ParseUtils.decimal2(result.SumPaid));

        mCardCountText.setText(String.valueOf(result.cardCount));

        // Only the first mainCount entry is read; when the list is empty, these fields keep the
        // values from the previous query.
        if (!CheckUtils.isEmpty(result.mainCount)) {
            BusinessDailyRsp.MainCountData mainCount = result.mainCount.get(0);
            mBillIDsText.setText(String.valueOf(mainCount.billIDs));
            mMenuIdsText.setText(ParseUtils.parseDouble(mainCount.menuIds));
            // The cast to double makes this a floating division: 30 items over 10 bills gives
            // 3.00, and zero bills yields NaN or infinity instead of throwing.
            mAverageSalesText.setText(ParseUtils.decimal2(mainCount.menuIds / (double) mainCount.billIDs));
            mAveragePriceText.setText(ParseUtils.decimal2(mainCount.sum / (double) mainCount.billIDs));
            mSumForDiscountText.setText(ParseUtils.decimal2(mainCount.SumForDiscount));
            mGivePriceText.setText(ParseUtils.decimal2(mainCount.givePrice));
            // Tail rounding is what remains of the amount to pay after the sum and the discount:
            // 100 to pay, a sum of 98 and a discount of 1.5 leave 0.50.
            mReduceMantissaText.setText(ParseUtils.decimal2(mainCount.SumToPay - mainCount.sum - mainCount.SumForDiscount));
            mPeopleCountText.setText(String.valueOf(mainCount.PeopleCount));
            // Total discount is the give amount plus the discount sum; for example, 5 plus 1.5
            // shows 6.50.
            mDiscountedPriceText.setText(ParseUtils.decimal2(mainCount.givePrice + mainCount.SumForDiscount));
        }

        // Each section hides when CheckUtils.isEmpty reports its list empty; the payment line and
        // the payment list share one test.
        mPaymentLine.setVisibility(CheckUtils.isEmpty(result.payMethods) ? View.GONE : View.VISIBLE);
        mPaymentListView.setVisibility(CheckUtils.isEmpty(result.payMethods) ? View.GONE : View.VISIBLE);
        mMenuTypeSalesLayout.setVisibility(CheckUtils.isEmpty(result.memuCount) ? View.GONE : View.VISIBLE);
        mMenuBackLayout.setVisibility(CheckUtils.isEmpty(result.menuBackCount) ? View.GONE : View.VISIBLE);

        // Adapters are cleared even for an empty list, so no rows from an earlier day remain.
        notifyPaymentAdapter(result.payMethods);
        notifyMenuTypeSalesAdapter(result.memuCount);
        notifyMenuBackAdapter(result.menuBackCount);
    }

    private void notifyPaymentAdapter(List<BusinessDailyRsp.PayMethodsData> list) {
        mPaymentListAdapter.clear();
        if (!CheckUtils.isEmpty(list)) {
            mPaymentListAdapter.addAll(list);
        }
    }

    private void notifyMenuTypeSalesAdapter(List<BusinessDailyRsp.MenuCountData> list) {
        mMenuTypeSalesListAdapter.clear();
        if (!CheckUtils.isEmpty(list)) {
            mMenuTypeSalesListAdapter.addAll(list);
        }
    }

    private void notifyMenuBackAdapter(List<BusinessDailyRsp.MenuBackCountData> list) {
        mMenuBackListAdapter.clear();
        if (!CheckUtils.isEmpty(list)) {
            mMenuBackListAdapter.addAll(list);
        }
    }

    private void showDateChangeDialog() {
        // Opens the picker on the current day, parsed with the DATE pattern.
        long time = TimeUtils.get(mCurrentDate, TimeUtils.SimpleDateFormatEnum.DATE);

        final DateTimeDialog dialog = new DateTimeDialog(mActivity);
        dialog.showMode(1);
        dialog.setTitle(R.string.title_select_date);
        dialog.setTime(time, 0L);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        // Keeps the dialog open after the OK tap, so a rejected date leaves it up for another
        // choice; it is dismissed only once the date passes the check.
        dialog.setRightButtonClickDismiss(false);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long dateTime = dialog.getStartTime();
                // Only today or earlier days are accepted; a later day shows a toast and the
                // dialog stays open.
                if (dateTime > TimeUtils.nowDateLong()) {
                    ToastUtils.show(R.string.toast_date_high_today);
                    return;
                }

                dialog.dismiss();

                // The new date is stored before querying, so startQueryData builds its range from
                // it.
                updateDateTextView(TimeUtils.getDate(dateTime));

                startQueryData();
            }
        }).show();
    }

    private void doPrintButtonClick() {
        // Without a successful query there is nothing to print, so the tap is ignored.
        if (mBusinessDaily == null) {
            return;
        }

        mActivity.showLoading(false);

        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... voids) {
                try {
                    mPrintController.printBusinessDaily(mBusinessDaily);
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
                return ResultHelper.success();
            }

            @Override
            protected void onPostExecute(Result result) {
                mActivity.dismissLoading();

                // Only a failure gives feedback; a successful print just ends the loading state.
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }

            }
        }.execute();
    }
}
