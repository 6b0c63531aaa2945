/*
 * Shows and edits a store's deposit settings: five on/off switches, a default deposit time, a
 * timeout alert day and an alert-times choice, plus an SMS count and a purchase entry.
 * startQueryData reads the cached config, keeps a mapped instance in mData and renders the screen.
 * Each switch toggle or dialog confirmation writes into mData and calls startSaveData, which
 * checks the DEPOSIT_SETTING privilege and saves through the controller on a background task. On
 * success the view is redrawn from mData; on failure a toast is shown and the config is reloaded
 * from the cache.
 */
package com.norrilio.ui.fragment.deposit;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.DepositConfigCache;
import com.norrilio.cache.StoreValueAddedServiceCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.DepositTimeoutAlertTypeEnum;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.constant.res.ValueAddedServiceProductEnum;
import com.norrilio.controller.IDepositController;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreDepositConfig;
import com.norrilio.model.dao.entity.StoreValueAddedServiceConfig;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.manager.ValueAddedServiceRenewalManager;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class DepositSettingFragment extends BaseFragment {
    @Autowired
    private IDepositController mDepositController;

    @ViewId(R.id.mPickupVerifySwitch)
    private Switch mPickupVerifySwitch;
    @ViewId(R.id.mDepositSmsSwitch)
    private Switch mDepositSmsSwitch;
    @ViewId(R.id.mPickupSmsSwitch)
    private Switch mPickupSmsSwitch;
    @ViewId(R.id.mTimeoutSmsSwitch)
    private Switch mTimeoutSmsSwitch;
    @ViewId(R.id.mTimeoutPickupSwitch)
    private Switch mTimeoutPickupSwitch;
    @ViewId(R.id.mSmsRemainNumberText)
    private TextView mSmsRemainNumberText;

    @ViewId(R.id.mDepositDefaultTimeText)
    private TextView mDepositDefaultTimeText;
    @ViewId(R.id.mDepositDefaultTimeLayout)
    private View mDepositDefaultTimeLayout;

    @ViewId(R.id.mSmsBuyButton)
    private TextView mSmsBuyButton;
    @ViewId(R.id.mTimeoutAlertDayText)
    private TextView mTimeoutAlertDayText;
    @ViewId(R.id.mTimeoutAlertTimesText)
    private TextView mTimeoutAlertTimesText;

    /**
     * Working config that every handler edits in place before saving; it is replaced by
     * startQueryData on load and again after a failed save.
     */
    private StoreDepositConfig mData;

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_deposit_setting;
    }

    @Override
    public void setupView(View rootView) {
        setViewClick(mDepositDefaultTimeLayout, mSmsBuyButton, mTimeoutAlertDayText, mTimeoutAlertTimesText);
        setupSwitch();
        // Runs after the click and change listeners are attached, so the first render happens with
        // handlers already in place.
        startQueryData();
    }

    private void setupSwitch() {
        // One listener serves all five switches: it identifies the switch by reference, stores the
        // checked state as an int through BooleanEnum.toInt in the matching mData field, then
        // saves the whole config.
        ViewUtils.OnMCheckedChangeListener listener = new ViewUtils.OnMCheckedChangeListener() {
            @Override
            public void onMCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView == mPickupVerifySwitch) {
                    mData.pickupVerifySwitch = BooleanEnum.toInt(isChecked);
                }

                else if (buttonView == mDepositSmsSwitch) {
                    mData.depositSmsSwitch = BooleanEnum.toInt(isChecked);
                }

                else if (buttonView == mPickupSmsSwitch) {
                    mData.pickupSmsSwitch = BooleanEnum.toInt(isChecked);
                }

                else if (buttonView == mTimeoutSmsSwitch) {
                    mData.timeoutSmsSwitch = BooleanEnum.toInt(isChecked);
                }

                else if (buttonView == mTimeoutPickupSwitch) {
                    mData.timeoutPickupSwitch = BooleanEnum.toInt(isChecked);
                }

                startSaveData(mData);
            }
        };

        mPickupVerifySwitch.setOnCheckedChangeListener(listener);
        mDepositSmsSwitch.setOnCheckedChangeListener(listener);
        mPickupSmsSwitch.setOnCheckedChangeListener(listener);
        mTimeoutSmsSwitch.setOnCheckedChangeListener(listener);
        mTimeoutPickupSwitch.setOnCheckedChangeListener(listener);
    }

    private void startSaveData(StoreDepositConfig data) {
        // Loading is shown here and dismissed in onPostExecute, so every path through
        // doInBackground must return a Result.
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                // The privilege is checked before anything is sent; without it the config is not
                // saved, and a failed result with the privilege message is returned instead.
                if (!LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.DEPOSIT_SETTING)) {
                    return ResultHelper.failed(R.string.title_privilege_failed);
                }

                try {
                    mDepositController.saveConfig(data);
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
                    // mData already holds the rejected edit, so the config is read again from
                    // DepositConfigCache to reset mData and the displayed values.
                    startQueryData();

                } else {
                    // Success redraws from mData, the object that was just saved.
                    updateView(mData);
                }
            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mDepositDefaultTimeLayout) {
            doDepositDefaultTimeClick();

        } else if (v == mSmsBuyButton) {
            doSmsBuyClick();

        } else if (v == mTimeoutAlertDayText) {
            doTimeoutAlertDayClick();

        } else if (v == mTimeoutAlertTimesText) {
            doTimeoutAlertTimesClick();
        }
    }

    private void doTimeoutAlertTimesClick() {
        List<ListDialog.Item> itemList = new ArrayList<>();
        // Every enum value becomes one row that carries the enum itself as data, so the clicked
        // position maps straight back to its enum.
        for (DepositTimeoutAlertTypeEnum dtate : DepositTimeoutAlertTypeEnum.values()) {
            ListDialog.Item item = new ListDialog.Item(dtate.getName()).setData(dtate);
            itemList.add(item);
        }

        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_alert_times);
        dialog.setData(itemList);
        dialog.setOnItemClickListener((parent, view, position, id) -> {
            DepositTimeoutAlertTypeEnum data = (DepositTimeoutAlertTypeEnum) itemList.get(position).data;

            // Only the id is stored; updateView turns it back into display text through
            // getNameById.
            mData.timeoutAlertTimes = data.getId();
            startSaveData(mData);
        }) .show();
    }

    private void doTimeoutAlertDayClick() {
        NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.input_alert_time);
        dialog.setOnOkListener(v -> {
            int day = ParseUtils.parseInt(dialog.getNumber());
            // A parsed value of 0 is rejected with a toast and nothing is saved; entering 3, for
            // example, sets timeoutAlertDay to 3 and saves the whole config.
            if (day == 0) {
                ToastUtils.show(R.string.input_alert_time);
                return;
            }

            mData.timeoutAlertDay = day;
            startSaveData(mData);
        }) .show();
    }

    private void doSmsBuyClick() {
        // Purchasing is handed to the renewal manager for the SMS_MEMBER_BALANCE product; nothing
        // on this screen is changed here.
        ValueAddedServiceRenewalManager.getInstance().startCheckTimeout(mActivity, ValueAddedServiceProductEnum.SMS_MEMBER_BALANCE);
    }

    private void doDepositDefaultTimeClick() {
        NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.input_deposit_date);
        dialog.setOnOkListener(v -> {
            int date = ParseUtils.parseInt(dialog.getNumber());
            // Same rule as the alert day: 0 shows a toast and returns, while entering 7, for
            // example, stores 7 in depositDefaultTime and saves.
            if (date == 0) {
                ToastUtils.show(R.string.input_deposit_date);
                return;
            }

            mData.depositDefaultTime = date;
            startSaveData(mData);
        }) .show();
    }

    private void startQueryData() {
        StoreDepositConfig data = DepositConfigCache.getData();

        // The screen is drawn from the cached object while later edits go to the mapped instance
        // kept in mData.
        mData = MappingUtils.mapping(data, StoreDepositConfig.class);
        updateView(data);
    }

    private void updateView(StoreDepositConfig data) {
        ViewUtils.setSwitchChecked(mPickupVerifySwitch,  BooleanEnum.toBoolean(data.pickupVerifySwitch));
        ViewUtils.setSwitchChecked(mDepositSmsSwitch,    BooleanEnum.toBoolean(data.depositSmsSwitch));
        ViewUtils.setSwitchChecked(mPickupSmsSwitch,     BooleanEnum.toBoolean(data.pickupSmsSwitch));
        ViewUtils.setSwitchChecked(mTimeoutSmsSwitch,    BooleanEnum.toBoolean(data.timeoutSmsSwitch));
        ViewUtils.setSwitchChecked(mTimeoutPickupSwitch, BooleanEnum.toBoolean(data.timeoutPickupSwitch));

        mDepositDefaultTimeText.setText(String.valueOf(data.depositDefaultTime));

        // The SMS count comes from the value-added-service cache, not from the deposit config.
        StoreValueAddedServiceConfig config =
                StoreValueAddedServiceCache.getByServiceProductCode(ValueAddedServiceProductEnum.SMS_MEMBER_BALANCE.getCode());
        // With no cached entry for the SMS product the count shown is 0.
        int smsCount = config == null ? 0 : config.serviceUsedCount;
        mSmsRemainNumberText.setText(ResUtils.getString(R.string.sms_remain_number_fmt, smsCount));

        mTimeoutAlertDayText.setText(String.valueOf(data.timeoutAlertDay));
        mTimeoutAlertTimesText.setText(DepositTimeoutAlertTypeEnum.getNameById(data.timeoutAlertTimes));
    }
}
