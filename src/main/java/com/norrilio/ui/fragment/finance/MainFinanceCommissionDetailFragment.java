/*
 * Shows a paged list of store commission records, filtered either by one day or by one month and
 * optionally by one employee, and can print every matching record. setupView builds the date
 * lists, applies detail mode and loads the employee list. onSetupViewFinish then picks the day or
 * month tab, which triggers the first refresh through startLoadMoreData. The date pickers, tab
 * buttons and employee dialog all change the shared filter fields mCurrentDay, mCurrentMonth,
 * mIsShowDayCollect and mSelectedEmployee and then reload. doPrint reads the same fields to fetch
 * all pages synchronously and send them to the printer.
 */
package com.norrilio.ui.fragment.finance;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.IPrintController;
import com.norrilio.controller.IUserController;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.controller.entity.print.CommissionPrintVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreCommissionRecord;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ListRsp;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.template.PrintTemplateBuilder;
import com.norrilio.ui.adapter.CommissionDetailListAdapter;
import com.norrilio.ui.dialog.base.PopDialog;
import com.norrilio.ui.fragment.base.BaseLmFragment;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** 首页-财务-业绩明细 */
public class MainFinanceCommissionDetailFragment extends BaseLmFragment {
    @ViewId(R.id.mBackButton)
    private View mBackButton;
    @ViewId(R.id.mDayTabButton)
    private View mDayTabButton;
    @ViewId(R.id.mMonthTabButton)
    private View mMonthTabButton;
    @ViewId(R.id.mTabLayout)
    private View mTabLayout;
    @ViewId(R.id.mDateText)
    private TextView mDateText;
    @ViewId(R.id.mTotalCollectText)
    private TextView mTotalCollectText;
    @ViewId(R.id.mEmployeeSelectButton)
    private TextView mEmployeeSelectButton;
    @ViewId(R.id.mListView)
    private ListView mListView;
    @ViewId(R.id.mPrintButton)
    private TextView mPrintButton;

    @Autowired
    private IUserController mUserController;
    @Autowired
    private IPrintController mPrintController;

    /**
     * Stays null until the background user query succeeds; without the see-all privilege it holds
     * only the logged-in user.
     */
    private List<UserVo> mEmployeeList;
    /**
     * Null means no employee filter, so records for all employees are requested.
     */
    private UserVo mSelectedEmployee;
    private List<String> mDayList;
    private List<String> mMonthList;
    private NoDataView mNoDataView;
    private boolean mIsShowDayCollect = false;
    private boolean mIsShowBackButton = false;
    /**
     * Holds a day list entry parsed as an int, built as year, two-digit month and two-digit day
     * (for example 20240305).
     */
    private int mCurrentDay;
    /**
     * Holds a month list entry parsed as an int; updateDayList turns it back into a time with the
     * YEAR_MONTH2 format.
     */
    private int mCurrentMonth;

    /**
     * Set only by setDetailShowData; when true the filter controls are hidden and the given day,
     * month and employee are kept instead of defaults.
     */
    private boolean mIsDetailShow = false;

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_finance_commission_detail;
    }

    @Override
    public void setupView(View contentView) {
        // Sets the base class's starting offset to 1; doPrint also starts its page count at 1.
        mDefaultOffSet = 1;

        mBackButton.setVisibility(mIsShowBackButton ? View.VISIBLE : View.GONE);

        setViewClick(mDateText, mDayTabButton, mMonthTabButton, mBackButton,
            mEmployeeSelectButton, mPrintButton);
        mNoDataView = new NoDataView(contentView);

        initDateList();
        setupListView();
        // This reads the flags set by setDetailShowData, so that method has to be called before
        // the view is set up for detail mode to take effect.
        if(mIsDetailShow) {
            mEmployeeSelectButton.setVisibility(View.GONE);
            mTabLayout.setVisibility(View.GONE);
            mDateText.setVisibility(View.GONE);
        } else {
            // Outside detail mode the filter starts empty; startQueryEmployeeData may replace it
            // with the logged-in user right after.
            mSelectedEmployee = null;
        }
        startQueryEmployeeData();
    }

    private void setupListView() {
        mAdapter = new CommissionDetailListAdapter(mActivity, new ArrayList<>());
        setAutoLoadMore(true);
        setAdapter(mAdapter);
    }

    public void setShowBackButton(boolean isShow) {
        mIsShowBackButton = isShow;
    }

    /**
     * Fixes the filters for a read-only view. The day and month should match the int forms
     * described on mCurrentDay and mCurrentMonth, because updateDayList parses the month back into
     * a date.
     */
    public void setDetailShowData(boolean isShowDayCollect, int currentDay, int currentMonth,
        UserVo selectedEmployee) {
        mIsDetailShow = true;
        mIsShowDayCollect = isShowDayCollect;
        mCurrentDay = currentDay;
        mCurrentMonth = currentMonth;
        mSelectedEmployee = selectedEmployee;
    }

    private void initDateList() {
        mDayList = Lists.newArrayList();
        mMonthList = Lists.newArrayList();

        Calendar calendar = Calendar.getInstance();

        // Builds 13 entries: the current month first, then the 12 months before it, newest first.
        mMonthList.add(TimeUtils.getYearMonth2(calendar.getTimeInMillis()));
        for (int i = 0; i < 12; i++) {
            calendar.add(Calendar.MONTH, -1);
            mMonthList.add(TimeUtils.getYearMonth2(calendar.getTimeInMillis()));
        }

        // Outside detail mode the newest month, index 0, becomes the default.
        if (!mIsDetailShow) {
            mCurrentMonth = ParseUtils.parseInt(mMonthList.get(0));
        }

        updateDayList();
    }

    // 更新日的列表
    private void updateDayList() {
        long timeMills = TimeUtils.get(String.valueOf(mCurrentMonth),
            TimeUtils.SimpleDateFormatEnum.YEAR_MONTH2);
        Calendar sysCalendar = Calendar.getInstance();
        int maxNormalDays = sysCalendar.get(Calendar.DAY_OF_MONTH); // 今天的日期

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMills);

        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;

        mDayList.clear();
        String date;
        // 是本月
        if (mCurrentMonth == ParseUtils.parseInt(
            TimeUtils.getYearMonth2(System.currentTimeMillis()))) {
            maxDay = Math.min(maxDay, maxNormalDays);
        }

        for (int day = maxDay; day > 0; day--) {
            date = String.format("%s%02d%02d", year, month, day);
            mDayList.add(date);
        }

        // Outside detail mode the selected day resets to the newest day of the chosen month, so
        // changing the month also moves the day filter.
        if (!mIsDetailShow) {
            mCurrentDay = ParseUtils.parseInt(mDayList.get(0));
        }
        updateDateText();
    }

    /**
     * Shows the day value in day mode and the month value in month mode.
     */
    private void updateDateText() {
        if (mIsShowDayCollect) {
            mDateText.setText(String.valueOf(mCurrentDay));
        } else {
            mDateText.setText(String.valueOf(mCurrentMonth));
        }
    }

    @Override protected void onViewClick(View view) {
        super.onViewClick(view);

        if (view == mDateText) {
            // 日，月
            if (mIsShowDayCollect) {
                showDayPopMenu();
            } else {
                showMonthPopMenu();
            }
        } else if (view == mDayTabButton) {
            showDayTabView(true);
        } else if (view == mMonthTabButton) {
            showDayTabView(false);
        } else if (view == mBackButton) {
            finish();
        } else if (view == mEmployeeSelectButton) {
            showEmployeeSelectDialog();
        } else if(view == mPrintButton) {
            doPrint();
        }
    }

    /**
     * Collects every matching record page by page, 50 per request, and stops at the first failed
     * or empty page. It then builds the print data and sends it to the printer on a background
     * task.
     */
    private void doPrint() {
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                Integer currentMonth = null;
                Integer currentDay = null;
                String selectUserId = null;
                // Only one date filter is sent, matching the active tab; the other stays null.
                if (!mIsShowDayCollect) {
                    currentMonth = mCurrentMonth;
                }
                if (mIsShowDayCollect) {
                    currentDay = mCurrentDay;
                }
                if (mSelectedEmployee != null) {
                    selectUserId = mSelectedEmployee.UserID;
                }

                int pageIndex = 1;
                List<StoreCommissionRecord> srList = Lists.newArrayList();
                try {
                    do {
                        ListRsp<StoreCommissionRecord> rsp = Api.getCommissionRecordListSync(StoreCache.getStoreId(), pageIndex,
                                50, currentMonth, currentDay, selectUserId);
                        if(ResultHelper.isFailed(rsp)) {
                            break;
                        }
                        if (CheckUtils.isEmpty(rsp.data)) {
                            break;
                        } else {
                            srList.addAll(rsp.data);
                            pageIndex++;
                        }
                    } while(true);
                } catch (Exception ignored) { // 出错时只打印已取到的记录
                }

                CommissionPrintVo commissionPrintVo = new CommissionPrintVo();
                commissionPrintVo.title = "业绩明细";
                commissionPrintVo.storeName = StoreCache.getStoreName();
                commissionPrintVo.printTime = TimeUtils.nowDateTime();
                commissionPrintVo.operator = LoginManager.getInstance().getUserName();

                commissionPrintVo.recordList = srList;
                // The template is built with this device's id before printing, so the print data
                // is complete when printCommission receives it.
                PrintTemplateBuilder.buildCommissionPrint(commissionPrintVo, DeviceUtils.devId);

                try {
                    mPrintController.printCommission(commissionPrintVo);
                } catch (MException e) {
                    e.printStackTrace();
                    // A print failure becomes a failed Result, so onPostExecute shows its message
                    // instead of the success toast.
                    return ResultHelper.result(e);
                }
                return ResultHelper.success();
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                } else {
                    ToastUtils.show(R.string.operate_success);
                }
            }
        });
    }

    /**
     * Shows a drop-down whose first row clears the filter and whose other rows are employees. It
     * does nothing but show a toast when the employee list is null or empty, for example after the
     * user query failed.
     */
    private void showEmployeeSelectDialog() {
        if (CheckUtils.isEmpty(mEmployeeList)) {
            ToastUtils.show(R.string.no_data);
            return;
        }

        PopDialog dialog = new PopDialog(mActivity);
        dialog.addItem(ResUtils.getString(R.string.clean));
        for (UserVo employeeVo : mEmployeeList) {
            dialog.addItem(employeeVo.UserName);
        }
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    // 清空
                    updateSelectedEmployee(null);
                } else {
                    // The clear row shifts employees down by one, so row 3 maps to
                    // mEmployeeList.get(2).
                    UserVo employeeVo = mEmployeeList.get(position - 1);
                    updateSelectedEmployee(employeeVo);
                }
            }
        });
        dialog.showAsDropDown(mEmployeeSelectButton);
    }

    /**
     * Passing null removes the employee filter and restores the default label; without the see-all
     * privilege it keeps the logged-in user instead. Every call reloads, even when the selection is
     * unchanged.
     */
    void updateSelectedEmployee(UserVo employeeVo) {
        if (employeeVo == null && !LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.COMMISSION_SEE_ALL_PERSON)) {
            employeeVo = LoginManager.getInstance().getUser();
        }
        mSelectedEmployee = employeeVo;
        if (mSelectedEmployee == null) {
            mEmployeeSelectButton.setText(R.string.select_employee);
        } else {
            mEmployeeSelectButton.setText(mSelectedEmployee.UserName);
        }
        startRefreshData();
    }

    /**
     * Shows either the list or the empty view, never both.
     */
    private void showNoDataView(boolean visible) {
        mListViewLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
        mNoDataView.show(visible);
    }

    @Override public void onSetupViewFinish() {
        super.onSetupViewFinish();

        // Selects the tab that matches the initial mode. Unless that tab is already selected, this
        // starts the first data load.
        showDayTabView(mIsShowDayCollect);
    }

    private void showDayPopMenu() {
        PopDialog dialog = new PopDialog(mActivity, true);
        dialog.addData(mDayList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reloads only when a different day is picked; picking the current day again does
                // nothing.
                int day = ParseUtils.parseInt(mDayList.get(position));
                if (day != mCurrentDay) {
                    mCurrentDay = day;
                    updateDateText();
                    showLoading(false);
                    startRefreshData();
                }
            }
        });
        dialog.showAsDropDown(mDateText);
    }

    private void showMonthPopMenu() {
        PopDialog dialog = new PopDialog(mActivity, true);
        dialog.addData(mMonthList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int month = ParseUtils.parseInt(mMonthList.get(position));
                if (month != mCurrentMonth) {
                    mCurrentMonth = month;
                    // Rebuilds the day list for the new month, which also refreshes the date text.
                    updateDayList();

                    showLoading(false);
                    startRefreshData();
                }
            }
        });
        dialog.showAsDropDown(mDateText);
    }

    /**
     * Switches between day and month filtering. It returns early when the requested tab is already
     * selected, so tapping the active tab again does not reload.
     */
    private void showDayTabView(boolean showDay) {
        if (showDay && mDayTabButton.isSelected()) {
            return;
        }
        if (!showDay && mMonthTabButton.isSelected()) {
            return;
        }

        mIsShowDayCollect = showDay;

        mDayTabButton.setSelected(showDay);
        mMonthTabButton.setSelected(!showDay);

        updateDateText();
        showLoading(false);
        startRefreshData();
    }

    /**
     * Loads the next page with the same filter rules as doPrint, using the base class's offset and
     * page size.
     */
    @Override protected void startLoadMoreData() {
        Integer currentMonth = null;
        Integer currentDay = null;
        String selectUserId = null;
        if (!mIsShowDayCollect) {
            currentMonth = mCurrentMonth;
        }
        if (mIsShowDayCollect) {
            currentDay = mCurrentDay;
        }
        if (mSelectedEmployee != null) {
            selectUserId = mSelectedEmployee.UserID;
        }
        Api.getCommissionRecordList(StoreCache.getStoreId(), mOffSet, mLimit, currentMonth,
            currentDay, selectUserId, new OnApiCallback<ListRsp<StoreCommissionRecord>>() {
                @Override public void onSuccess(ListRsp<StoreCommissionRecord> rs) {
                    dismissLoading();
                    if (ResultHelper.isFailed(rs)) {
                        ToastUtils.show(rs.message);
                        return;
                    }

                    // A failed response returns above without updating the offset or the load-more
                    // state.
                    if (!CheckUtils.isEmpty(rs.data)) {
                        mAdapter.addAll(rs.data);
                    }
                    // The offset advances even when the page is empty.
                    addOffset();

                    // Only an empty page ends paging, so the last non-empty page is always
                    // followed by one more request.
                    boolean hasMore = !CheckUtils.isEmpty(rs.data);
                    mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), hasMore);

                    showNoDataView(mAdapter.isEmpty());
                }

                @Override public void onFailed(MException exception) {
                    dismissLoading();
                    ToastUtils.show(exception.getMessage());
                    // hasMore stays true after a failure, so loading more is not marked as
                    // finished.
                    mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
                }
            });
    }

    /**
     * Fills the employee choices. Without the see-all privilege it uses only the logged-in user,
     * with no network call, and also selects that user. This overrides the null set in setupView
     * and keeps the list limited to that user's own records.
     */
    private void startQueryEmployeeData() {
        if (!LoginManager.getInstance().hasPrivilege(
            UserPrivilege2Enum.COMMISSION_SEE_ALL_PERSON)) {
            // 只取当前登陆用户
            mEmployeeList = new ArrayList<>();
            mEmployeeList.add(LoginManager.getInstance().getUser());
            mSelectedEmployee = LoginManager.getInstance().getUser();
            return;
        }

        new AsyncTask<Void, Void, ResultData<List<UserVo>>>() {

            @Override protected ResultData<List<UserVo>> doInBackground(Void... params) {
                try {
                    return ResultHelper.successResultData(mUserController.queryUserList());
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override protected void onPostExecute(ResultData<List<UserVo>> resultData) {
                // On failure mEmployeeList is not assigned, so the selection dialog falls back to
                // its no-data toast.
                if (!ResultHelper.isSuccess(resultData)) {
                    ToastUtils.show(resultData.message);
                    return;
                }

                mEmployeeList = resultData.data;
            }
        }.execute();
    }
}
