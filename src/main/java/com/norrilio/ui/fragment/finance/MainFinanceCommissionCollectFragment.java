/*
 * Shows commission totals per employee for one store over a chosen day or month, with a day/month
 * tab switch, drop-down date pickers, an employee filter, a detail screen per row and printing of
 * the current list. setupView builds the month and day lists and the adapter and starts loading
 * employees. onSetupViewFinish then applies the initial month tab, which runs the first query.
 * Each successful query replaces the adapter rows and recomputes the totals into mCollect and the
 * summary text, which doPrint later reads. Login privileges limit how many past months are offered
 * and whose data is queried.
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
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ListRsp;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.CommissionCollect;
import com.norrilio.model.http.entity.CommissionRecordCollect;
import com.norrilio.model.service.template.PrintTemplateBuilder;
import com.norrilio.ui.activity.MainCommissionDetailSeeActivity;
import com.norrilio.ui.adapter.CommissionCollectListAdapter;
import com.norrilio.ui.dialog.base.PopDialog;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainFinanceCommissionCollectFragment extends BaseFragment {
    @ViewId(R.id.mDayTabButton)
    private View mDayTabButton;
    @ViewId(R.id.mMonthTabButton)
    private View mMonthTabButton;
    @ViewId(R.id.mDateText)
    private TextView mDateText;
    @ViewId(R.id.mTotalCollectText)
    private TextView mTotalCollectText;
    @ViewId(R.id.mListView)
    private ListView mListView;
    @ViewId(R.id.mBackButton)
    private View mBackButton;
    @ViewId(R.id.mEmployeeSelectButton)
    private TextView mEmployeeSelectButton;
    @ViewId(R.id.mPrintButton)
    private TextView mPrintButton;

    private NoDataView mNoDataView;
    private CommissionCollectListAdapter mAdapter;

    /**
     * Holds yyyyMMdd strings for mCurrentMonth, newest day first; mCurrentDay is the chosen entry
     * parsed to an int of the same form.
     */
    private List<String> mDayList;
    private int mCurrentDay;

    /**
     * Holds yyyyMM strings with the current month first, followed by monthCount earlier months, so
     * 13 or 3 entries.
     */
    private List<String> mMonthList;
    private int mCurrentMonth;

    /**
     * Chooses the day or month API, the date text, the adapter row mode and the print title.
     */
    private boolean mIsShowDayCollect = false;
    private boolean mIsShowBackButton = false;

    private List<UserVo> mEmployeeList;
    private UserVo mSelectedEmployee;

    @Autowired
    private IUserController mUserController;

    @Autowired
    private IPrintController mPrintController;

    /**
     * Totals of the last list loaded by startQueryCollect; it stays null until a query succeeds,
     * so printing before that passes a null collect.
     */
    private CommissionCollect mCollect;

    public MainFinanceCommissionCollectFragment() {
    }

    /**
     * Only takes effect if called before setupView, because the back button's visibility is
     * applied there once.
     */
    public void setShowBackButton(boolean isShowBackButton) {
        mIsShowBackButton = isShowBackButton;
    }

    /**
     * 设置配置
     */
    @Override
    public void setupView(View root) {
        mBackButton.setVisibility(mIsShowBackButton ? View.VISIBLE : View.GONE);
        setViewClick(mDateText, mDayTabButton, mMonthTabButton, mBackButton, mEmployeeSelectButton, mPrintButton);

        mNoDataView = new NoDataView(root);
        // The date lists must exist before the first query, and setupListView must create mAdapter
        // before onSetupViewFinish calls showDayTabView.
        initDateList();
        setupListView();
        startQueryEmployeeData();

        // This clears the user that startQueryEmployeeData set for accounts without the all-person
        // privilege; startQueryData still forces that user's id in that case.
        mSelectedEmployee = null;
    }

    private void setupListView() {
        mAdapter = new CommissionCollectListAdapter(mActivity, new ArrayList<CommissionRecordCollect>());
        mAdapter.setIsDay(mIsShowDayCollect);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail screen gets a minimal UserVo holding only the row's id and name, plus
                // the row's own day and month numbers and the current mode.
                CommissionRecordCollect collect = mAdapter.getItem(position);
                UserVo vo = new UserVo();
                vo.UserID = collect.commissionUserId;
                vo.UserName = collect.commissionUserName;
                MainFinanceCommissionCollectFragment.this.startActivity(MainCommissionDetailSeeActivity.class, "isShowDayCollect", mIsShowDayCollect, "currentDay", collect.dayNumber, "currentMonth", collect.monthNumber, "selectedEmployee", vo);
            }
        });
    }

    private void initDateList() {
        mDayList = Lists.newArrayList();
        mMonthList = Lists.newArrayList();

        // 没有查看全部日期的权限时只能查看本月及前两月
        int monthCount = LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.COMMISSION_SEE_ALL_DATE) ? 12 : 2;

        Calendar calendar = Calendar.getInstance();
        mMonthList.add(TimeUtils.getYearMonth2(calendar.getTimeInMillis())); // yyyyMM
        for (int i = 0; i < monthCount; i++) {
            // The same Calendar is stepped back one month per pass, so the entries run from newest
            // to oldest.
            calendar.add(Calendar.MONTH, -1);
            mMonthList.add(TimeUtils.getYearMonth2(calendar.getTimeInMillis()));
        }
        mCurrentMonth = ParseUtils.parseInt(mMonthList.get(0));
        updateDayList();
    }

    private void updateDayList() {
        // Turns the yyyyMM int back into a time so that the month length and the year can be read
        // for that month.
        long time = TimeUtils.get(String.valueOf(mCurrentMonth), TimeUtils.SimpleDateFormatEnum.YEAR_MONTH2);
        Calendar calendar = Calendar.getInstance();
        // Today's day of month is read before setTimeInMillis moves the calendar to the chosen
        // month.
        int today = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTimeInMillis(time);

        int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1; // April -> 4

        mDayList.clear();

        // For the current month the list stops at today. For example, a 30-day month viewed on the
        // 12th gives 12 entries, from day 12 down to day 1.
        if (mCurrentMonth == ParseUtils.parseInt(TimeUtils.getYearMonth2(System.currentTimeMillis()))) {
            max = Math.min(max, today);
        }

        for (int i = max; i > 0; i--) {
            // %02d pads the month and day so that the string parses to a yyyyMMdd integer.
            String text = String.format("%s%02d%02d", year, month, i);
            mDayList.add(text);
        }
        // Switching months always resets the chosen day to that month's newest entry.
        mCurrentDay = ParseUtils.parseInt(mDayList.get(0));

        updateDateText();
    }

    private void updateDateText() {
        if (mIsShowDayCollect) {
            mDateText.setText(String.valueOf(mCurrentDay));
        } else {
            mDateText.setText(String.valueOf(mCurrentMonth));
        }
    }

    @Override
    public void onSetupViewFinish() {
        super.onSetupViewFinish();
        showDayTabView(mIsShowDayCollect);
    }

    /**
     * 显示PopMenu
     */
    private void showDayPopMenu() {
        PopDialog menu = new PopDialog(mActivity, true);
        menu.addData(mDayList);
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking the day that is already shown returns early, so no query is made.
                int day = ParseUtils.parseInt(mDayList.get(position));
                if (day == mCurrentDay) {
                    return;
                }
                mCurrentDay = day;
                updateDateText();
                showLoading(false);
                startQueryData();
            }
        });
        menu.showAsDropDown(mDateText);
    }

    private void showMonthPopMenu() {
        PopDialog menu = new PopDialog(mActivity, true);
        menu.addData(mMonthList);
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int month = ParseUtils.parseInt(mMonthList.get(position));
                if (month == mCurrentMonth) {
                    return;
                }
                mCurrentMonth = month;
                // updateDayList also resets mCurrentDay and the date text before the new query
                // runs.
                updateDayList();
                showLoading(false);
                startQueryData();
            }
        });
        menu.showAsDropDown(mDateText);
    }

    private void showDayTabView(boolean isDayShow) {
        if (isDayShow && mDayTabButton.isSelected() || !isDayShow && mMonthTabButton.isSelected()) {
            // 没有改变, 不做处理
            return;
        }
        mIsShowDayCollect = isDayShow;
        mDayTabButton.setSelected(isDayShow);
        mMonthTabButton.setSelected(!isDayShow);
        // The adapter mode is set before the query so that the rows returned for the new tab
        // render in the matching layout.
        mAdapter.setIsDay(mIsShowDayCollect);
        updateDateText();
        // 显示加载中界面
        showLoading(false);
        startQueryData();
    }

    protected void startQueryData() {
        OnApiCallback<ListRsp<CommissionRecordCollect>> callback = new OnApiCallback<ListRsp<CommissionRecordCollect>>() {
            @Override
            public void onSuccess(ListRsp<CommissionRecordCollect> rsp) {
                dismissLoading();
                // On a non-success response the old rows and totals remain on screen; only a toast
                // is shown.
                if (!ResultHelper.isSuccess(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                }
                // Rows are replaced, not appended. startQueryCollect runs afterwards because it
                // sums whatever the adapter now holds.
                mAdapter.clear();
                if (!CheckUtils.isEmpty(rsp.data)) {
                    mAdapter.addAll(rsp.data);
                }
                showNoDataView(mAdapter.isEmpty());
                startQueryCollect();
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        };

        // An empty id means no employee filter.
        String employeeId = mSelectedEmployee == null ? "" : mSelectedEmployee.UserID;
        if (!LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.COMMISSION_SEE_ALL_PERSON)) {
            // 没有查看所有员工的权限
            employeeId = LoginManager.getInstance().getUserID();
        }

        if (mIsShowDayCollect) { // 日报
            Api.getCommissionRecordDayCollectList(StoreCache.getStoreId(), mCurrentDay, employeeId, callback);
        } else { // 月报
            Api.getCommissionRecordMonthCollectList(StoreCache.getStoreId(), mCurrentMonth, employeeId, callback);
        }
    }

    /**
     * View点击处理
     */
    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        if (view == mDateText) {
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
        } else if (view == mPrintButton) {
            doPrint();
        }
    }

    private void doPrint() {
        // Loading is shown on the host activity and dismissed in onPostExecute, whatever the
        // result.
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                // Reads mIsShowDayCollect, mCollect and the adapter list as they are when the task
                // runs, so they reflect the last completed query.
                CommissionPrintVo printVo = new CommissionPrintVo();
                printVo.title = mIsShowDayCollect ? "业绩日报" : "业绩月报";
                printVo.storeName = StoreCache.getStoreName();
                printVo.isDayCollect = mIsShowDayCollect;
                printVo.collect = mCollect;
                printVo.collectList = mAdapter.getList();
                printVo.printTime = TimeUtils.nowDateTime();
                printVo.operator = LoginManager.getInstance().getUserName();

                // The template is built with the device id before the controller prints the same
                // printVo.
                PrintTemplateBuilder.buildCommissionPrint(printVo, DeviceUtils.devId);
                try {
                    mPrintController.printCommission(printVo);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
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
     * A null employee resets the button label to the default text and queries with no employee
     * filter. Each call runs a new query, even if the selection has not changed.
     */
    void updateSelectedEmployee(UserVo employee) {
        mSelectedEmployee = employee;
        if (employee == null) {
            mEmployeeSelectButton.setText(R.string.select_employee);
        } else {
            mEmployeeSelectButton.setText(employee.UserName);
        }
        startQueryData();
    }

    /**
     * 如果当前员工有查看所有员工统计的权限，显示所有员工，否则只有当前员工
     */
    private void showEmployeeSelectDialog() {
        // mEmployeeList stays null if the background user load failed or has not finished yet.
        if (CheckUtils.isEmpty(mEmployeeList)) {
            ToastUtils.show(R.string.no_data);
            return;
        }
        PopDialog popDialog = new PopDialog(mActivity);
        // The clear item sits at position 0, so employee rows are offset by one; this is why the
        // handler reads position - 1.
        popDialog.addItem(ResUtils.getString(R.string.clean));
        for (UserVo employee : mEmployeeList) {
            popDialog.addItem(employee.UserName);
        }
        popDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    updateSelectedEmployee(null);
                } else {
                    UserVo employee = mEmployeeList.get(position - 1);
                    updateSelectedEmployee(employee);
                }
            }
        });
        popDialog.showAsDropDown(mEmployeeSelectButton);
    }

    private void showNoDataView(boolean isEmpty) {
        mListView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        mNoDataView.show(isEmpty);
    }

    private void startQueryCollect() {
        // The summary text is cleared first, so on an empty list it stays blank.
        resetCollectText();
        CommissionCollect collect = new CommissionCollect();
        collect.goodsNumber = 0.0;
        collect.totalConsume = 0.0;
        collect.totalCommission = 0.0;
        // On an empty list the text is cleared and mCollect holds zero totals.
        if (mAdapter.isEmpty()) {
            mCollect = collect;
            return;
        }
        for (CommissionRecordCollect item : mAdapter.getList()) {
            // UnitUtils.decimal2 is applied after each addition, not once at the end. Each running
            // sum therefore passes through it before the next row is added.
            collect.goodsNumber = UnitUtils.decimal2(collect.goodsNumber + item.goodsNumber);
            collect.totalConsume = UnitUtils.decimal2(collect.totalConsume + item.totalConsume);
            collect.totalCommission = UnitUtils.decimal2(collect.totalCommission + item.totalCommission);
        }
        updateCollectText(collect);
        mCollect = collect;
    }

    private void resetCollectText() {
        mTotalCollectText.setText("");
    }

    private void updateCollectText(CommissionCollect collect) {
        // Returns without touching the text when collect is null.
        if (collect == null) {
            return;
        }
        // The goods count is formatted with parseDouble, while both money totals go through
        // ParseUtils.decimal2.
        mTotalCollectText.setText(ResUtils.getString(R.string.commission_collect_format,
                ParseUtils.parseDouble(collect.goodsNumber),
                ParseUtils.decimal2(collect.totalConsume),
                ParseUtils.decimal2(collect.totalCommission)));
    }

    private void startQueryEmployeeData() {
        // Without the all-person privilege, the employee list holds only the logged-in user and no
        // request is made.
        if (!LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.COMMISSION_SEE_ALL_PERSON)) {
            // 只有当前员工
            mEmployeeList = new ArrayList<>();
            mEmployeeList.add(LoginManager.getInstance().getUser());
            mSelectedEmployee = LoginManager.getInstance().getUser();
            return;
        }

        // The list is fetched off the main thread; on failure a toast is shown and mEmployeeList
        // keeps its previous value.
        new AsyncTask<Void, Void, ResultData<List<UserVo>>>() {
            @Override
            protected ResultData<List<UserVo>> doInBackground(Void... params) {
                try {
                    List<UserVo> list = mUserController.queryUserList();
                    return ResultHelper.successResultData(list);
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(ResultData<List<UserVo>> rps) {
                if (!ResultHelper.isSuccess(rps)) {
                    ToastUtils.show(rps.message);
                    return;
                }
                // 显示用户
                mEmployeeList = rps.data;
            }
        }.execute();
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_finance_commission_collect;
    }
}
