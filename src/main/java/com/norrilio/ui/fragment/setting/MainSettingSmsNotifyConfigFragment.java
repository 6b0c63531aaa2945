/*
 * Shows the store's SMS notification settings as a list of switches, plus a status line and buy
 * button for the SMS service. After setupView wires the clicks and an empty adapter,
 * onSetupViewFinish loads the list for the current store and mGroupType, and onResume refreshes
 * the status line from the cached service config each time the fragment comes back. Flipping a
 * switch sends the change to the server at once; the item's stored state changes only when the
 * call succeeds, and on failure the switch is set back. setShowBackButton and setGroupType return
 * this for chaining and take effect only if called before the view is set up.
 */
package com.norrilio.ui.fragment.setting;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreValueAddedServiceCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.ValueAddedServiceProductEnum;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreValueAddedServiceConfig;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.StoreSmsNotifyConfig;
import com.norrilio.ui.adapter.SmsNotifyConfigListAdapter;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.manager.ValueAddedServiceRenewalManager;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：短信通知配置
 */
public class MainSettingSmsNotifyConfigFragment extends BaseFragment {

    @ViewId(R.id.mBackButton)
    private View mBackButton;
    @ViewId(R.id.mSmsNotifyNameText)
    private TextView mSmsNotifyNameText;
    @ViewId(R.id.mSmsNotifyOpenText)
    private TextView mSmsNotifyOpenText;
    @ViewId(R.id.mSmsNotifyBuyButton)
    private TextView mSmsNotifyBuyButton;
    @ViewId(R.id.mListView)
    private ListView mListView;
    /**
     * Starts empty and is refilled by each list query; the switch listener reads items back from
     * it by row position.
     */
    private SmsNotifyConfigListAdapter mAdapter;
    private NoDataView mNoDataView;
    /**
     * Read only in setupView, so changing it after the view is built does not show or hide the
     * button.
     */
    private boolean mShowBackButton;
    /**
     * Sent as-is to the list query, so it stays null if setGroupType was never called.
     */
    private String mGroupType;


    @Override
    public void setupView(View view) {
        setViewClick(mBackButton, mSmsNotifyBuyButton);
        mNoDataView = new NoDataView(view);

        mAdapter = new SmsNotifyConfigListAdapter(mActivity, new ArrayList<>());
        mListView.setAdapter(mAdapter);

        // The adapter passes only the row position, so the item is looked up here and handed with
        // the switch to the server call.
        mAdapter.mCheckedChangeListener = new SmsNotifyConfigListAdapter.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked, int position) {
                startChangeConfig(buttonView, isChecked, mAdapter.getItem(position));
            }
        };
        mBackButton.setVisibility(mShowBackButton ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            finish();
        } else if (v == mSmsNotifyBuyButton) {
            doSmsNotifyBuyClick();
        }
    }

    private void doSmsNotifyBuyClick() {
        ValueAddedServiceRenewalManager.getInstance().startCheckTimeout(mActivity, ValueAddedServiceProductEnum.SMS_MEMBER_BALANCE);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateSmsNotifyView();
    }

    private void updateSmsNotifyView() {
        // A null config means no SMS service is cached for the store, so the not-opened labels are
        // shown; otherwise serviceUsedCount fills the remaining-count format.
        StoreValueAddedServiceConfig config = StoreValueAddedServiceCache.getByServiceProductCode(ValueAddedServiceProductEnum.SMS_MEMBER_BALANCE.getCode());
        if (config == null) {
            mSmsNotifyOpenText.setText(R.string.un_open);
            mSmsNotifyBuyButton.setText(R.string.free_open);
        } else {
            mSmsNotifyOpenText.setText(ResUtils.getString(R.string.sms_remain_number_fmt, config.serviceUsedCount));
            mSmsNotifyBuyButton.setText(R.string.goto_buy);
        }
    }

    public MainSettingSmsNotifyConfigFragment setShowBackButton(boolean showBackButton) {
        mShowBackButton = showBackButton;
        return this;
    }

    public MainSettingSmsNotifyConfigFragment setGroupType(String groupType) {
        mGroupType = groupType;
        return this;
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_setting_sms_notify_config;
    }

    @Override
    public void onSetupViewFinish() {
        super.onSetupViewFinish();
        startQueryData();
    }

    private void showNoDataView(boolean show) {
        mNoDataView.show(show);
    }

    /**
     * The loading overlay covers the round trip, and the server result decides whether the switch
     * keeps its new position.
     */
    private void startChangeConfig(CompoundButton buttonView, boolean isChecked, StoreSmsNotifyConfig item) {
        showLoading(false);
        Api.smsNotifyConfigChange(StoreCache.getStoreId(), item.smsType, isChecked, new OnApiCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    // Setting the switch back keeps the screen matching the item, whose enable
                    // value was never changed.
                    ViewUtils.setSwitchChecked(buttonView, !isChecked);
                    return;
                }
                // Stores the accepted state as an int through BooleanEnum, so the list item
                // matches the switch from now on.
                item.enable = BooleanEnum.toInt(isChecked);
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
                // The error message is shown and the switch is set back, just as for a rejected
                // result.
                ViewUtils.setSwitchChecked(buttonView, !isChecked);
            }
        });
    }

    private void startQueryData() {
        showLoading(false);
        Api.smsNotifyConfigList(StoreCache.getStoreId(), mGroupType, new OnApiCallback<ResultData<List<StoreSmsNotifyConfig>>>() {
            @Override
            public void onSuccess(ResultData<List<StoreSmsNotifyConfig>> result) {
                dismissLoading();
                // On a failed result the old list and no-data state are left as they were.
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                // Clearing first keeps a repeated query from adding rows twice.
                mAdapter.clear();
                if (!CheckUtils.isEmpty(result.data)) {
                    mAdapter.addAll(result.data);
                }
                // An empty or null data list leaves the adapter empty, so the no-data view is
                // shown.
                showNoDataView(mAdapter.isEmpty());
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }
}
