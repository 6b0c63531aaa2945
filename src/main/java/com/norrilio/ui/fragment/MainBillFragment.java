/*
 * Shows a paged list of checked-out bills that can be filtered by bill type and time range. Each
 * row can be opened, printed, reversed, or asked for its upload-fail reason, and the same row
 * actions work from a search dialog. The screen also shows a banner with the count of bills that
 * failed to upload and a badge with the number of bills waiting for payment. setupView wires the
 * listeners and starts the upload-fail query, and onSetupViewFinish does the first refresh and the
 * waiting-count query. startLoadMoreData is the paging hook; it reads the filter fields mBillType,
 * mStartTime and mEndTime, which the filter dialog and close button rewrite before each refresh.
 * Queries run on background tasks and touch views only in their post-execute callbacks, and
 * event-bus subscribers re-run those queries when bills upload or online payments change.
 */
package com.norrilio.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.FilterBillTypeEnum;
import com.norrilio.constant.res.FilterTimeTypeEnum;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.IBillQueryController;
import com.norrilio.controller.ICheckoutController;
import com.norrilio.controller.IPrintController;
import com.norrilio.controller.entity.BillUploadFailReasonData;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.controller.entity.checkout.ReverseCheckoutVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.support.eventBus.BillUploadEvent;
import com.norrilio.support.eventBus.OnlinePayWaitingCheckoutChangeEvent;
import com.norrilio.ui.activity.ChangeBackBillDetailActivity;
import com.norrilio.ui.activity.TableDetailActivity;
import com.norrilio.ui.activity.WaitingPayBillListActivity;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.MainBillListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.BillFilterDialog;
import com.norrilio.ui.dialog.BillSearchDialog;
import com.norrilio.ui.dialog.BillUploadFailCheckDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.DialogUtils;
import com.norrilio.ui.fragment.base.BaseLmFragment;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.ui.view.base.MTextView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainBillFragment extends BaseLmFragment {
    @Autowired
    IPrintController mPrintController;
    @Autowired
    private ICheckoutController mCheckoutController;
    @ViewId(R.id.mTableIdIndex)
    private TextView mTableIdIndex;
    @Autowired
    private IBillQueryController mBillQueryController;
    @ViewId(R.id.mSearchButton)
    private View mSearchButton;
    @ViewId(R.id.mFilterButton)
    private View mFilterButton;
    //过滤列表
    @ViewId(R.id.mFilterLayout)
    private View mFilterLayout;
    @ViewId(R.id.mFilterText)
    private TextView mFilterText;
    @ViewId(R.id.mFilterCloseButton)
    private View mFilterCloseButton;
    //上传失败
    @ViewId(R.id.mUploadFailCheckButton)
    private View mUploadFailCheckButton;
    @ViewId(R.id.mUploadFailLayout)
    private View mUploadFailLayout;
    @ViewId(R.id.mUploadFailCountText)
    private MTextView mUploadFailCountText;
    //有单未结
    @ViewId(R.id.mWaitingPayBillButton)
    private View mWaitingPayBillButton;
    @ViewId(R.id.mWaitingPayBillDotText)
    private TextView mWaitingPayBillDotText;
    /**
     * Created in setupView and switched by showNoDataView against the list layout.
     */
    private NoDataView mNoDataView;
    /**
     * Last result of the upload-fail query; it stays null until that query returns and is set back
     * to null when the query fails, and while null the check button does nothing.
     */
    private BillUploadFailReasonData mBillUploadFailReasonData;

    private MainBillListAdapter mBillAdapter;
    /**
     * Range bounds are passed unchanged to queryCheckoutBillVoList; both are 0 at start and after
     * the filter is closed.
     */
    private long mStartTime;
    private long mEndTime;
    /**
     * Starts as the ALL filter id, so the first load is unfiltered.
     */
    private int mBillType = FilterBillTypeEnum.ALL.getId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregistration in onDestroy, so both @Subscribe methods
        // are active for the fragment's whole lifetime.
        EventBusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_bill;
    }

    @Override
    public void setupView(View rootView) {
        // Each of these views is dispatched in onViewClick by reference comparison.
        setViewClick(mSearchButton, mWaitingPayBillButton, mFilterButton, mFilterCloseButton, mUploadFailCheckButton);
        mNoDataView = new NoDataView(rootView);

        // The adapter starts empty; rows are only appended, one page at a time, in
        // startLoadMoreData.
        mBillAdapter = new MainBillListAdapter(mActivity, Lists.<BillVo>newArrayList());
        setAutoLoadMore(true);
        setAdapter(mBillAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BillVo bill = mBillAdapter.getItem(position);
                doItemClick(bill);
            }
        });
        // Child views report a viewId code, which doItemChildClick maps to an action.
        mBillAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position, int viewId) {
                BillVo bill = mBillAdapter.getItem(position);
                doItemChildClick(bill, viewId, mBillAdapter);
            }
        });
        setupBusinessTypeView();
        // The upload-fail banner is queried here once; afterwards it is refreshed only by
        // BillUploadEvent.
        startQueryUploadFailData();
        if (!StoreCache.isMainDevice()) {
            mWaitingPayBillButton.setVisibility(View.GONE);
        }
    }

    private void showUploadFailView(BillUploadFailReasonData data) {
        // A null value also covers a failed query, since startQueryUploadFailData returns null on
        // MException.
        if (data == null || data.uploadFailCount == 0) {
            mUploadFailLayout.setVisibility(View.GONE);
            return;
        }
        mUploadFailLayout.setVisibility(View.VISIBLE);
        mUploadFailCountText.setTextHtml(ResUtils.getString(R.string.bill_upload_fail_count_format, data.uploadFailCount));
    }

    private void showBillSearchDialog() {
        // Listeners are attached after show; the dialog adapter is a MainBillListAdapter, so
        // search results reuse the main list's click handling.
        final BillSearchDialog dialog = new BillSearchDialog(mActivity);
        dialog.show();
        dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BillVo bill = dialog.getAdapter().getItem(position);
                doItemClick(bill);
            }
        });
        dialog.getAdapter().setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position, int viewId) {
                BillVo bill = dialog.getAdapter().getItem(position);
                doItemChildClick(bill, viewId, dialog.getAdapter());
            }
        });
    }

    /**
     * Codes 0, 1 and 4 select print, reverse checkout and fail reason; any other code is ignored.
     * The adapter is passed on so a reversal can redraw the list that showed the bill.
     */
    private void doItemChildClick(BillVo bill, int viewId, MainBillListAdapter adapter) {
        if (viewId == 0) {
            doPrintCheckoutClick(bill);
        } else if (viewId == 1) {
            showCancelCheckoutConfirmDialog(bill, adapter);
        } else if (viewId == 4) {
            showUploadFailReasonDialog(bill);
        }
    }

    private void showUploadFailReasonDialog(BillVo bill) {
        // With no recorded reason the tap does nothing.
        if (CheckUtils.isEmpty(bill.uploadFailReason)) {
            return;
        }
        DialogUtils.show(mActivity, ResUtils.getString(R.string.fail_reason_index) + bill.uploadFailReason);
    }

    private void setupBusinessTypeView() {
        // Business types 2, 999 and 100 turn the column into a barcode label, shown only when the
        // barcode switch is on; types 11, 101 and 103 hide it; any other type leaves the layout as
        // inflated.
        if (CheckUtils.isOrEquals(StoreCache.getBusinessType(), new long[]{2L, 999L, 100L})) {
            mTableIdIndex.setText(R.string.barcode);
            mTableIdIndex.setVisibility(CommonConfigCache.barCodeSwitch() ? View.VISIBLE : View.GONE);
        } else if (CheckUtils.isOrEquals(StoreCache.getBusinessType(), new long[]{11L, 101L, 103L})) {
            mTableIdIndex.setVisibility(View.GONE);
        }
    }


    private void doItemClick(BillVo bill) {
        // bill types 1 and 3 are goods return / exchange bills
        if (CheckUtils.isOrEquals(bill.billType, new long[]{1L, 3L})) {
            startActivity(ChangeBackBillDetailActivity.class, "KEY_BILL", bill);
        } else {
            // Every other bill type opens the table detail by BillID only, with KEY_IS_SHOW set to
            // true.
            startActivity(TableDetailActivity.class,
                    "KEY_IS_SHOW", true,
                    "KEY_BILL_ID", bill.BillID);
        }
    }

    private void showNoDataView(boolean isShow) {
        // The list and the no-data view are mutually exclusive: true hides the list and shows the
        // placeholder.
        mListViewLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
        mNoDataView.show(isShow);
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        if (v == mSearchButton) {
            showBillSearchDialog();
        } else if (v == mWaitingPayBillButton) {
            startWaitingPayBillActivity();
        } else if (v == mFilterButton) {
            doFilterButtonClick();
        } else if (v == mFilterCloseButton) {
            doFilterCloseButtonClick();
        } else if (v == mUploadFailCheckButton) {
            doUploadFailCheckClick();
        }
    }

    private void doUploadFailCheckClick() {
        if (mBillUploadFailReasonData == null) {
            return;
        }
        BillUploadFailCheckDialog dialog = new BillUploadFailCheckDialog(mActivity);
        dialog.setData(mBillUploadFailReasonData);
        dialog.show();
    }

    /**
     * Restores the same defaults the fields start with, hides the filter bar through
     * updateFilterView, and reloads from the first page.
     */
    private void doFilterCloseButtonClick() {
        mBillType = FilterBillTypeEnum.ALL.getId();
        mStartTime = 0L;
        mEndTime = 0L;
        updateFilterView(FilterBillTypeEnum.ALL, FilterTimeTypeEnum.ALL, 0, 0);
        showLoading(false);
        startRefreshData();
    }

    private void doFilterButtonClick() {
        final BillFilterDialog billFilterDialog = new BillFilterDialog(mActivity);
        billFilterDialog.setTitle(R.string.filter);
        billFilterDialog.setOnFilterListener(new BillFilterDialog.OnFilterListener() {
            @Override
            public void OnFilter(FilterBillTypeEnum billTypeEnum, FilterTimeTypeEnum timeTypeEnum, long startTime, long endTime) {
                LogUtils.d("billTypeEnum:" + billTypeEnum + "  timeTypeEnum:" + timeTypeEnum + "  startTime:" + startTime + "  endTime:" + endTime);
                // The criteria are stored before startRefreshData so the next page query uses
                // them.
                mBillType = billTypeEnum.getId();
                mStartTime = startTime;
                mEndTime = endTime;
                updateFilterView(billTypeEnum, timeTypeEnum, startTime, endTime);
                showLoading(false);
                startRefreshData();
            }
        }).show();
    }

    private void updateFilterView(FilterBillTypeEnum billTypeEnum, FilterTimeTypeEnum timeTypeEnum, long startTime, long endTime) {
        // The bar hides only when both criteria are ALL; for example type ALL with a custom time
        // range still shows it.
        if (billTypeEnum == FilterBillTypeEnum.ALL && timeTypeEnum == FilterTimeTypeEnum.ALL) {
            mFilterLayout.setVisibility(View.GONE);
        } else {
            mFilterLayout.setVisibility(View.VISIBLE);
            // CUSTOM shows both bounds formatted without seconds; any other time type shows its
            // enum name.
            String timeName = timeTypeEnum == FilterTimeTypeEnum.CUSTOM ?
                    ResUtils.getString(R.string.business_hours_format, TimeUtils.getDateTimeNoSec(startTime), TimeUtils.getDateTimeNoSec(endTime))
                    : timeTypeEnum.getName();
            mFilterText.setText(Html.fromHtml(ResUtils.getString(R.string.bill_filter_format, timeName, billTypeEnum.getName())));
        }

    }

    private void startWaitingPayBillActivity() {
        // Request code 1 is matched by the listener below, which is installed on the host
        // activity.
        startActivityForResult(WaitingPayBillListActivity.class, 1);
        mActivity.setOnActivityResultListener(new BaseActivity.OnActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // The listener removes itself on the first result it receives, whatever its
                // request code, so only one result is ever handled per launch.
                mActivity.setOnActivityResultListener(null);
                // Only an OK result reloads the list and the waiting-pay badge; a cancelled return
                // changes nothing.
                if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                    showLoading(false);
                    startRefreshData();
                    startQueryWaitingPayBillCount();
                }
            }
        });
    }


    @Override
    public void onSetupViewFinish() {
        super.onSetupViewFinish();
        // The first page load happens here, after all views have been set up.
        showLoading(false);
        startRefreshData();
        startQueryWaitingPayBillCount();
    }

    @LoginPrivilege(UserPrivilege2Enum.BILL_CHECKOUT_PRINT)
    private void doPrintCheckoutClick(final BillVo bill) {
        showLoading(false);
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                String userId = LoginManager.getInstance().getUserID();
                try {
                    // Type 1 and type 3 bills use their own print calls; any other bill prints as
                    // a merge by MainBillID when that is set, otherwise singly by BillID. For
                    // example, type 0 with MainBillID "M1" calls printMergeCheckout("M1", ...).
                    if (bill.billType == 1) {
                        mPrintController.printBackGoodsCheckout(bill.BillID, userId, DeviceUtils.devId);
                    } else if (bill.billType == 3) {
                        mPrintController.printChangeGoodsCheckout(bill.BillID, userId, DeviceUtils.devId);
                    } else if (CheckUtils.isEmpty(bill.MainBillID)) {
                        mPrintController.printCheckout(bill.BillID, userId, DeviceUtils.devId);
                    } else {
                        mPrintController.printMergeCheckout(bill.MainBillID, userId, DeviceUtils.devId);
                    }
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    // An MException becomes a failed Result, so onPostExecute shows its message; a
                    // successful print shows nothing.
                    return ResultHelper.result(e);
                }
            }

            @Override
            protected void onPostExecute(Result result) {
                dismissLoading();
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
            }
        }.execute();
    }


    @LoginPrivilege(UserPrivilege2Enum.BILL_CANCEL)
    private void showCancelCheckoutConfirmDialog(final BillVo bill, final MainBillListAdapter adapter) {
        ConfirmDialog confirmDialog = new ConfirmDialog(mActivity);
        confirmDialog.setTitle(R.string.cancel_checkout_hint);
        confirmDialog.setLeftButton(R.string.cancel);
        confirmDialog.setRightButton(R.string.ok);
        confirmDialog.setLeftButtonAccent(true);
        confirmDialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCancelCheckout(bill, adapter);
            }
        });
        confirmDialog.show();
    }

    /**
     * Package-visible and final; in this class it is reached only from the confirm button of the
     * cancel-checkout dialog.
     */
    final void startCancelCheckout(final BillVo bill, final MainBillListAdapter adapter) {
        showLoading();
        new AsyncTask<Void, Void, Result>() {

            @Override
            protected Result doInBackground(Void... params) {
                // The localized cancel-checkout text is sent as the reversal reason.
                String reason = ResUtils.getString(R.string.cancel_checkout);
                try {
                    ReverseCheckoutVo reverseCheckoutVo = new ReverseCheckoutVo();
                    reverseCheckoutVo.BillID = bill.BillID;
                    reverseCheckoutVo.MainBillID = bill.MainBillID;
                    reverseCheckoutVo.UserID = LoginManager.getInstance().getUserID();
                    reverseCheckoutVo.reason = reason;
                    // A bill with a MainBillID is reversed as a merge, so the whole merged group
                    // is affected.
                    if (CheckUtils.isEmpty(bill.MainBillID)) {
                        mCheckoutController.reverseCheckout(reverseCheckoutVo);
                    } else {
                        mCheckoutController.reverseMergeCheckout(reverseCheckoutVo);
                    }
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            protected void onPostExecute(Result result) {
                dismissLoading();
                // A PRINT_ERROR result is handled like success: no toast is shown and the row is
                // still marked below.
                boolean isPrintError = result.code == MExceptionEnum.PRINT_ERROR.getCode();
                if (!ResultHelper.isSuccess(result) && !isPrintError) {
                    ToastUtils.show(result.message);
                    return;
                }
                // The shared bill object is changed in place, so the row that holds this object
                // redraws with status 3.
                bill.IsCheckOuting = 3;
                // When the action came from the search dialog, the main list is redrawn as well so
                // both lists show the status.
                if (adapter != mBillAdapter) {
                    updateBill(bill, mBillAdapter);
                }
                updateBill(bill, adapter);
            }
        }.execute();
    }

    private void updateBill(BillVo bill, MainBillListAdapter adapter) {
        // Rows that share the bill's MainBillID get the same status; a bill without one relies on
        // the in-place change, and notifyDataSetChanged redraws either way.
        if (!CheckUtils.isEmpty(bill.MainBillID)) {
            for (BillVo vo : adapter.getList()) {
                if (CheckUtils.isEquals(vo.MainBillID, bill.MainBillID)) {
                    vo.IsCheckOuting = bill.IsCheckOuting;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void startLoadMoreData() {
        new AsyncTask<Void, Void, ResultData<List<BillVo>>>() {
            @Override
            protected ResultData<List<BillVo>> doInBackground(Void... params) {
                try {
                    // The row offset is page index times page size; for example mOffSet 2 with
                    // mLimit 20 asks for rows starting at 40.
                    return ResultHelper.successResultData(mBillQueryController.queryCheckoutBillVoList(mBillType, mStartTime, mEndTime, mOffSet * mLimit, mLimit));
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(ResultData<List<BillVo>> resultData) {
                dismissLoading();
                // A failed load only shows a toast and then carries on: the offset is still
                // advanced and the empty data ends paging.
                if (!ResultHelper.isSuccess(resultData)) {
                    ToastUtils.show(resultData.message);
                }
                if (!CheckUtils.isEmpty(resultData.data)) {
                    mBillAdapter.addAll(resultData.data);
                }
                addOffset();
                // The second argument is true only when this page returned rows, so an empty page
                // stops auto-loading.
                mLoadMoreContainer.loadMoreFinish(mBillAdapter.isEmpty(), !CheckUtils.isEmpty(resultData.data));
                showNoDataView(mBillAdapter.isEmpty());
                // Shown for every empty page, including a failed one.
                if (CheckUtils.isEmpty(resultData.data)) {
                    ToastUtils.show(R.string.data_load_finish);
                }
            }
        }.execute();
    }

    private void startQueryWaitingPayBillCount() {
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Integer>() {
            @Override
            public Integer doInBackground() {
                try {
                    // On MException the count falls back to 0, which hides the badge.
                    return mBillQueryController.queryWaitingPayBillCount();
                } catch (MException e) {
                    e.printStackTrace();
                }
                return 0;
            }

            @Override
            public void onPostExecute(Integer count) {
                updateWaitingPayBillCountView(count);
            }
        });
    }

    private void updateWaitingPayBillCountView(int billCount) {
        // Counts above 99 display as "99+"; for example 120 shows "99+", and 0 hides the dot.
        String billCountText = billCount > 99 ? "99+" : String.valueOf(billCount);
        mWaitingPayBillDotText.setText(billCountText);
        mWaitingPayBillDotText.setVisibility(billCount > 0 ? View.VISIBLE : View.GONE);
    }

    private void startQueryUploadFailData() {
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<BillUploadFailReasonData>() {
            @Override
            public BillUploadFailReasonData doInBackground() {
                try {
                    return mBillQueryController.queryBillUploadFailReasonData();
                } catch (MException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(BillUploadFailReasonData billUploadFailReasonData) {
                // The field is stored even when null, so a failed query clears older data and
                // disables the check button.
                mBillUploadFailReasonData = billUploadFailReasonData;
                showUploadFailView(billUploadFailReasonData);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBillUploadEvent(BillUploadEvent event) {
        // A finished upload can change both the list rows and the fail count, so both are
        // reloaded.
        startRefreshData();
        startQueryUploadFailData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnlinePayWaitingCheckoutChangeEvent(OnlinePayWaitingCheckoutChangeEvent event) {
        // Only the waiting-pay badge depends on this event; the list is left as it is.
        startQueryWaitingPayBillCount();
    }
}
