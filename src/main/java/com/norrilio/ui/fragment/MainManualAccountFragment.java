/*
 * Lists manual account records page by page, with optional filtering and a summary of income and
 * outcome. The filter state lives in four fields: record type, start time, end time and remark
 * text. The filter dialog sets these fields, and the close button resets them. Every list page
 * request and every stat request builds its parameters from these fields, adding each filter only
 * when it differs from its default. Adding or editing a record through ManualAccountSettingDialog
 * reloads the list from the start. The stat bar is only requested when at least one filter is set.
 */
package com.norrilio.ui.fragment;

import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.FilterManualAccountTypeEnum;
import com.norrilio.constant.res.FilterTimeTypeEnum;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.ManualAccountData;
import com.norrilio.model.http.entity.ManualAccountListRsp;
import com.norrilio.model.http.entity.ManualAccountStatData;
import com.norrilio.model.http.entity.ManualAccountStatRsp;
import com.norrilio.model.http.vo.manualaccount.ManualAccountListGetVo;
import com.norrilio.ui.adapter.MainManualAccountListAdapter;
import com.norrilio.ui.dialog.ManualAccountFilterDialog;
import com.norrilio.ui.dialog.setting.ManualAccountSettingDialog;
import com.norrilio.ui.fragment.base.BaseLmFragment;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;

public class MainManualAccountFragment extends BaseLmFragment {

    @ViewId(R.id.mFilterButton)
    private View mFilterButton;
    @ViewId(R.id.mAddButton)
    private View mAddButton;
    @ViewId(R.id.mFilterLayout)
    private View mFilterLayout;
    @ViewId(R.id.mFilterText)
    private TextView mFilterText;
    @ViewId(R.id.mFilterCloseButton)
    private View mFilterCloseButton;
    @ViewId(R.id.mStatText)
    private TextView mStatText;
    @ViewId(R.id.mStatLayout)
    private View mStatLayout;

    private NoDataView mNoDataView;
    /**
     * FilterManualAccountTypeEnum.ALL's id means no type filter; zero times and an empty remark
     * likewise mean unfiltered.
     */
    private int mRecordType;
    private long mStartTime;
    private long mEndTime;
    private String mRecordRemark;

    public MainManualAccountFragment() {
        mRecordType = FilterManualAccountTypeEnum.ALL.getId();
    }

    @Override
    public void setupView(View view) {
        // mOffSet is sent as the page number in startLoadMoreData, and the default offset is 1
        // here.
        mDefaultOffSet = 1;
        setViewClick(mAddButton, mFilterButton, mFilterCloseButton);
        mNoDataView = new NoDataView(view);
        mAdapter = new MainManualAccountListAdapter(mActivity, new ArrayList<ManualAccountData>());
        setAutoLoadMore(true);
        setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ManualAccountData item = (ManualAccountData) mAdapter.getItem(position);
                doItemClick(item);
            }
        });
    }

    private void showNoDataView(boolean isShow) {
        // The list and the no-data view are shown alternately, never together.
        mListViewLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
        mNoDataView.show(isShow);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        if (view == mAddButton) {
            doAddClick();
        } else if (view == mFilterButton) {
            doFilterButtonClick();
        } else if (view == mFilterCloseButton) {
            doFilterCloseButtonClick();
        }
    }

    private void doAddClick() {
        ManualAccountSettingDialog dialog = new ManualAccountSettingDialog(mActivity);
        dialog.setTitle(R.string.add_manual_account);
        // Any save from the dialog reloads the list; the saved data itself is ignored.
        dialog.setOnSettingListener(new OnSettingListener<ManualAccountData>() {
            @Override
            public void onSetting(ManualAccountData data) {
                startRefreshData();
            }
        });
        dialog.show();
    }

    private void doItemClick(ManualAccountData data) {
        ManualAccountSettingDialog dialog = new ManualAccountSettingDialog(mActivity);
        dialog.setTitle(R.string.update_manual_account);
        dialog.setData(data);
        dialog.setOnSettingListener(new OnSettingListener<ManualAccountData>() {
            @Override
            public void onSetting(ManualAccountData data) {
                startRefreshData();
            }
        });
        dialog.show();
    }

    /**
     * Restores the same defaults as the constructor. Empty and null remarks are both treated as no
     * search by CheckUtils.isEmpty.
     */
    private void doFilterCloseButtonClick() {
        mRecordType = FilterManualAccountTypeEnum.ALL.getId();
        mStartTime = 0;
        mEndTime = 0;
        mRecordRemark = "";
        // Hiding the stat bar directly here, instead of querying, matches startQueryStatData's
        // rule that unfiltered lists have no stats.
        updateFilterView(FilterManualAccountTypeEnum.ALL, FilterTimeTypeEnum.ALL, 0, 0, "");
        showLoading(false);
        startRefreshData();
        updateStatView(null);
    }

    private void doFilterButtonClick() {
        ManualAccountFilterDialog dialog = new ManualAccountFilterDialog(mActivity);
        dialog.setTitle(R.string.filter);
        dialog.setOnFilterListener(new ManualAccountFilterDialog.OnFilterListener() {
            @Override
            public void OnFilter(FilterManualAccountTypeEnum type, FilterTimeTypeEnum timeType, long startTime, long endTime, String remark) {
                // The dialog's choices are stored before the refresh so startLoadMoreData and
                // startQueryStatData read the new filter.
                mRecordType = type.getId();
                mStartTime = startTime;
                mEndTime = endTime;
                mRecordRemark = remark;

                updateFilterView(type, timeType, startTime, endTime, remark);
                showLoading(false);
                startRefreshData();
                startQueryStatData();
            }
        }).show();
    }

    private void updateFilterView(FilterManualAccountTypeEnum type, FilterTimeTypeEnum timeType, long startTime, long endTime, String remark) {
        // Visibility depends on the time type, not on the raw times. A CUSTOM range with both
        // bounds at zero still shows the bar.
        if (type == FilterManualAccountTypeEnum.ALL && timeType == FilterTimeTypeEnum.ALL && CheckUtils.isEmpty(remark)) {
            mFilterLayout.setVisibility(View.GONE);
            return;
        }
        mFilterLayout.setVisibility(View.VISIBLE);
        // Only a CUSTOM time type shows explicit dates; any other type shows its own name.
        String text = timeType == FilterTimeTypeEnum.CUSTOM
                ? ResUtils.getString(R.string.business_hours_format, TimeUtils.getDate(startTime), TimeUtils.getDate(endTime))
                : timeType.getName();
        String format = ResUtils.getString(R.string.manual_account_filter_format, text, type.getName(), remark);
        // The format string is passed through Html.fromHtml, so markup in it is rendered rather
        // than shown as text.
        mFilterText.setText(Html.fromHtml(format));
    }

    @Override
    public void onSetupViewFinish() {
        super.onSetupViewFinish();
        showLoading(false);
        startRefreshData();
    }

    @Override
    protected void startLoadMoreData() {
        ManualAccountListGetVo vo = new ManualAccountListGetVo();
        vo.setStoreId(StoreCache.getStoreId());
        vo.setPageNo(mOffSet);
        vo.setPageSize(mLimit);

        // Each filter is sent only when it differs from its default, so an unfiltered request
        // carries just the store and paging.
        if (mRecordType != FilterManualAccountTypeEnum.ALL.getId()) vo.setRecordType(mRecordType);
        if (mStartTime != 0) vo.setRecordMinTime(TimeUtils.getDateTime(mStartTime));
        if (mEndTime != 0) vo.setRecordMaxTime(TimeUtils.getDateTime(mEndTime));
        if (!CheckUtils.isEmpty(mRecordRemark)) vo.setSearchText(mRecordRemark);
        Api.getManualAccountList(vo, new OnApiCallback<ManualAccountListRsp>() {
            @Override
            public void onSuccess(ManualAccountListRsp result) {
                dismissLoading();
                // A failed result still goes on to append any data, advance the page and finish
                // loading; it only adds a toast.
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                }
                if (!CheckUtils.isEmpty(result.data)) {
                    mAdapter.addAll(result.data);
                }
                // The page advances even when the page came back empty.
                addOffset();
                // The second argument is true only when this page returned data, so an empty page
                // ends loading more.
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), !CheckUtils.isEmpty(result.data));
                showNoDataView(mAdapter.isEmpty());
                if (CheckUtils.isEmpty(result.data)) {
                    ToastUtils.show(R.string.data_load_finish);
                }
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
                // On failure the page is not advanced, so the next load asks for the same page
                // again.
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
            }
        });
    }

    private void startQueryStatData() {
        ManualAccountListGetVo vo = new ManualAccountListGetVo();
        vo.setStoreId(StoreCache.getStoreId());
        if (mRecordType != FilterManualAccountTypeEnum.ALL.getId()) vo.setRecordType(mRecordType);
        if (mStartTime != 0) vo.setRecordMinTime(TimeUtils.getDateTime(mStartTime));
        if (mEndTime != 0) vo.setRecordMaxTime(TimeUtils.getDateTime(mEndTime));
        if (!CheckUtils.isEmpty(mRecordRemark)) vo.setSearchText(mRecordRemark);

        // If the request has no type, no time bounds and no search text, no request is sent and
        // the stat bar is hidden.
        if (vo.getRecordType() == null && vo.getRecordMinTime() == null && vo.getRecordMaxTime() == null && CheckUtils.isEmpty(vo.getSearchText())) {
            updateStatView(null);
            return;
        }

        Api.getManualAccountStat(vo, new OnApiCallback<ManualAccountStatRsp>() {
            @Override
            public void onSuccess(ManualAccountStatRsp result) {
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                updateStatView(result.data);
            }

            @Override
            public void onFailed(MException e) {

            }
        });
    }

    private void updateStatView(ManualAccountStatData data) {
        if (data == null) {
            mStatLayout.setVisibility(View.GONE);
            return;
        }
        mStatLayout.setVisibility(View.VISIBLE);
        // Outcome fills the first slot of the format and income the second, each passed through
        // ParseUtils.autoDecimal.
        mStatText.setText(ResUtils.getString(R.string.manual_account_stat_fmt,
                ParseUtils.autoDecimal(data.getOutcome()),
                ParseUtils.autoDecimal(data.getIncome())));
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_manual_account;
    }
}
