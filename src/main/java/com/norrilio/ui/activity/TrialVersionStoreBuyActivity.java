/*
 * Lets a trial-version store move to the standard-store service, either through a buy or
 * free-trial flow or by entering an activation code. On creation it loads the current service
 * state in one of two ways. If the cache says standard store is open, startQueryData reads the
 * service list from the controller. Otherwise startFreeConfig fetches the free config list and
 * keeps its first entry as mPayConfig. Every load ends in updateView, which sets mServiceConfig.
 * startValueAddedServiceBuy needs mServiceConfig to be set, so the buy button queries first when
 * it is still null. Each successful change posts StandardStoreServiceToggleEvent so listeners
 * elsewhere refresh.
 */
package com.norrilio.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreValueAddedServiceCache;
import com.norrilio.constant.res.CountryCodeEnum;
import com.norrilio.constant.res.ValueAddedServiceProductEnum;
import com.norrilio.controller.IStoreController;
import com.norrilio.controller.IValueAddedServiceController;
import com.norrilio.controller.entity.StoreValueAddedServiceConfigVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.ValueAddedServiceConfig;
import com.norrilio.model.http.entity.ValueAddedServiceConfigListRsp;
import com.norrilio.support.eventBus.StandardStoreServiceToggleEvent;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.ValueAddedServicePayDialog;
import com.norrilio.ui.dialog.base.DialogUtils;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.AsyncTaskUtils.OnAsyncTaskListener;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

import java.util.List;

public class TrialVersionStoreBuyActivity extends BaseActivity {

    @ViewId(R.id.mBackButton)
    private View mBackButton;
    @ViewId(R.id.mTab1Button)
    private View mTab1Button;
    @ViewId(R.id.mTab2Button)
    private View mTab2Button;

    @ViewId(R.id.mBuyStandardLayout)
    private View mBuyStandardLayout;
    @ViewId(R.id.mBuyStandardImage)
    private ImageView mBuyStandardImage;
    @ViewId(R.id.mRemainTimeText)
    private TextView mRemainTimeText;
    @ViewId(R.id.mBuyStandardButton)
    private TextView mBuyStandardButton;

    @ViewId(R.id.mActiveCodeLayout)
    private View mActiveCodeLayout;
    @ViewId(R.id.mActiveCodeEdit)
    private EditText mActiveCodeEdit;
    @ViewId(R.id.mActiveCodeButton)
    private View mActiveCodeButton;

    @Autowired
    private IValueAddedServiceController mValueAddedServiceController;
    @Autowired
    private IStoreController mStoreController;

    /**
     * Standard-store entry currently shown, set only through updateView or a finished free trial;
     * null until the first load succeeds.
     */
    private StoreValueAddedServiceConfigVo mServiceConfig;
    /**
     * Set only by startFreeConfig, so it stays null when the store already had standard store open
     * at creation, and the paid first-purchase path in startValueAddedServiceBuy is then never
     * taken.
     */
    private ValueAddedServiceConfig mPayConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trial_version_store_buy);
        setupView();

        // An opened store needs its existing service record, while a store that never opened it
        // needs the free config to price or label the first purchase.
        if (StoreValueAddedServiceCache.hasOpenStandardStore()) {
            startQueryData(false, false);
        } else {
            startFreeConfig();
        }
    }

    private void startFreeConfig() {
        showLoading(false);
        Api.getValueAddedServiceFreeConfigList(StoreCache.getStoreId(),
                ValueAddedServiceProductEnum.STANDARD_STORE.getCode(), CountryCodeEnum.CN.getId(), new OnApiCallback<ValueAddedServiceConfigListRsp>() {
                    @Override
                    public void onSuccess(ValueAddedServiceConfigListRsp response) {
                        dismissLoading(false);
                        // A failed response stops here with the server message, leaving
                        // mServiceConfig null so a later buy click retries through startQueryData.
                        if (ResultHelper.isFailed(response)) {
                            ToastUtils.show(response.message);
                            return;
                        }

                        if (CheckUtils.isEmpty(response.data)) {
                            ToastUtils.show(R.string.standard_store_service_null);
                            return;
                        }

                        // Only the first config entry is used; it is converted into the same view
                        // object type that startQueryData produces, so updateView handles both
                        // load paths alike.
                        mPayConfig = response.data.get(0);
                        updateView(ValueAddedServiceProductEnum.toStoreValueAddedServiceConfig(mPayConfig));
                    }

                    @Override
                    public void onFailed(MException exception) {
                        dismissLoading(false);
                        ToastUtils.show(exception.getMessage());
                    }
                });
    }

    private void setupView() {
        setViewClick(mBackButton,
                mTab1Button,
                mTab2Button,
                mBuyStandardButton,
                mActiveCodeButton);
        // The buy tab is the one shown when the screen opens.
        switchTabView(mTab1Button);
    }

    /**
     * Selection and layout visibility follow the same view, so the highlighted tab always matches
     * the visible panel.
     */
    private void switchTabView(View view) {
        mTab1Button.setSelected(view == mTab1Button);
        mTab2Button.setSelected(view == mTab2Button);
        mBuyStandardLayout.setVisibility(view == mTab1Button ? View.VISIBLE : View.GONE);
        mActiveCodeLayout.setVisibility(view == mTab2Button ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mBackButton) {
            finish();
        } else if (view == mTab1Button || view == mTab2Button) {
            switchTabView(view);
        } else if (view == mBuyStandardButton) {
            doBuyStandardButtonClick();
        } else if (view == mActiveCodeButton) {
            doActiveCodeButtonClick();
        }
    }

    private void doBuyStandardButtonClick() {
        // A null config means the initial load failed or has not returned; isBuy true makes the
        // query continue into the buy flow once the view is updated.
        if (mServiceConfig == null) {
            startQueryData(true, false);
        } else {
            startValueAddedServiceBuy();
        }
    }

    private void doActiveCodeButtonClick() {
        final String activeCode = mActiveCodeEdit.getText().toString();
        if (CheckUtils.isEmpty(activeCode)) {
            ToastUtils.show(R.string.active_code_empty);
            return;
        }

        startUseActiveCodeToStandard(activeCode);
    }

    private void startUseActiveCodeToStandard(final String activeCode) {
        showLoading(false);
        // The controller call runs off the UI thread, and its exception is turned into a failed
        // Result so onPostExecute can show the message on the UI thread.
        AsyncTaskUtils.start(new OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    mStoreController.trialVersionToStandardByCode(StoreCache.getStoreId(), activeCode);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }

                // The hint dialog's button closes the screen, and the event tells other screens
                // the store's service state changed.
                showSuccessHintDialog();
                EventBusUtils.post(new StandardStoreServiceToggleEvent());
            }
        });
    }

    private void showSuccessHintDialog() {
        DialogUtils.show(mActivity,
                ResUtils.getString(R.string.to_standard_by_code_success_hint),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    private void showFreeTrialHintDialog(StoreValueAddedServiceConfigVo config) {
        // The trial end date comes from the config returned by the free-trial call, formatted by
        // TimeUtils.
        DialogUtils.show(mActivity,
                ResUtils.getString(R.string.free_trial_standard_store_service_hint_format, TimeUtils.getDateString(config.serviceTimeout)),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    /**
     * Called with (false, false) for the initial load, (true, false) from the buy button when no
     * config is loaded yet, and (false, true) after the pay dialog's OK button, which refreshes
     * the state, posts the toggle event and closes the screen.
     */
    private void startQueryData(final boolean isBuy, final boolean isFinish) {
        showLoading(false);
        new AsyncTask<Void, Void, ResultData<List<StoreValueAddedServiceConfigVo>>>() {
            @Override
            protected ResultData<List<StoreValueAddedServiceConfigVo>> doInBackground(Void... voids) {
                try {
                    return ResultHelper.successResultData(mValueAddedServiceController.getStoreValueAddedServiceList());
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(ResultData<List<StoreValueAddedServiceConfigVo>> result) {
                dismissLoading();
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }

                // Picks the list item whose serviceProductCode equals the standard-store code; a
                // missing item aborts before updateView, so mServiceConfig stays as it was.
                StoreValueAddedServiceConfigVo config = CommUtils.getItem(result.data, "serviceProductCode", ValueAddedServiceProductEnum.STANDARD_STORE.getCode());
                if (config == null) {
                    ToastUtils.show(R.string.standard_store_service_null);
                    return;
                }

                // Must run before startValueAddedServiceBuy, which reads mServiceConfig without a
                // null check.
                updateView(config);

                if (isBuy) {
                    startValueAddedServiceBuy();
                }

                if (isFinish) {   // 支付成功，返回前一个界面
                    // 通知标准版服务状态发生变化
                    EventBusUtils.post(new StandardStoreServiceToggleEvent());

                    finish();
                }
            }
        }.execute();
    }

    private void updateView(StoreValueAddedServiceConfigVo config) {
        mServiceConfig = config;

        // An opened service offers renewal. An unopened one offers a free trial, and the duration
        // from mPayConfig is appended to that label when a pay config was loaded.
        mBuyStandardButton.setText(mServiceConfig.isOpened ? R.string.renew : R.string.free_trial);
        if(mPayConfig != null && !mServiceConfig.isOpened){
            mBuyStandardButton.setText(ResUtils.getString(R.string.free_trial) + CommUtils.getValueAddedServiceTimeText(mPayConfig));
        }

        long deltaTime = TimeUtils.get(mServiceConfig.serviceTimeout) - TimeUtils.nowLong();
        // Integer division truncates to whole days. For example, 129,600,000 ms left (36 hours)
        // gives 1 day, while 72,000,000 ms (20 hours) gives 0 and shows the time-out text, as does
        // any expired, negative delta.
        long deltaDays = deltaTime / (24 * 60 * 60 * 1000); //剩余天数
        mRemainTimeText.setText(deltaDays > 0 ? ResUtils.getString(R.string.standrad_remain_time_format, deltaDays) : ResUtils.getString(R.string.standrad_remain_time_out));
        // INVISIBLE rather than GONE keeps the text's space in the layout for unopened services.
        mRemainTimeText.setVisibility(mServiceConfig.isOpened ? View.VISIBLE : View.INVISIBLE);
    }

    private void startValueAddedServiceBuy() {
        //判断是需要支付还是需要免费试用
        if(!mServiceConfig.isOpened && mPayConfig != null && mPayConfig.price > 0){//首次购买 如果有配置信息且有价格
            showValueAddedServicePayDialog(mServiceConfig, Lists.newArrayList(mPayConfig));
            return;
        }

        if (!mServiceConfig.isOpened) { // 未开通需要免费试用
            startValueAddedServiceFreeTrial(mServiceConfig);
        } else {      // 开通了就需要查询可以进行购买的数据
            // A renewal loads the purchasable configs for this product and country, then shows
            // them in the pay dialog.
            startQueryValueAddedServiceConfigData(mServiceConfig);
        }
    }

    private void startValueAddedServiceFreeTrial(final StoreValueAddedServiceConfigVo config) {
        showLoading(false);
        new AsyncTask<Void, Void, ResultData<List<StoreValueAddedServiceConfigVo>>>() {
            @Override
            protected ResultData<List<StoreValueAddedServiceConfigVo>> doInBackground(Void... voids) {
                try {
                    return ResultHelper.successResultData(mValueAddedServiceController.valueAddedServiceFreeTrial(config.serviceProductCode, config.countryCode));
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(ResultData<List<StoreValueAddedServiceConfigVo>> result) {
                dismissLoading();
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }

                // The free-trial call returns the updated service list, and the standard-store
                // item from it replaces mServiceConfig before the hint dialog reads its
                // serviceTimeout.
                mServiceConfig = CommUtils.getItem(result.data, "serviceProductCode", ValueAddedServiceProductEnum.STANDARD_STORE.getCode());
                showFreeTrialHintDialog(mServiceConfig);

                // 通知标准版服务状态发生变化
                EventBusUtils.post(new StandardStoreServiceToggleEvent());
            }
        }.execute();
    }

    private void startQueryValueAddedServiceConfigData(final StoreValueAddedServiceConfigVo config) {
        showLoading(false);
        Api.getValueAddedServiceConfigList(StoreCache.getStoreId(), config.serviceProductCode,
                config.countryCode, new OnApiCallback<ValueAddedServiceConfigListRsp>() {
                    @Override
                    public void onSuccess(ValueAddedServiceConfigListRsp response) {
                        dismissLoading();
                        if (!ResultHelper.isSuccess(response)) {
                            ToastUtils.show(response.toString());
                            return;
                        }

                        // Every config returned for the product is passed to the dialog, unlike
                        // the first-purchase path, which passes only mPayConfig.
                        showValueAddedServicePayDialog(config, response.data);
                    }

                    @Override
                    public void onFailed(MException exception) {
                        dismissLoading();
                        ToastUtils.show(exception.getMessage());
                    }
                });
    }

    private void showValueAddedServicePayDialog(StoreValueAddedServiceConfigVo config, List<ValueAddedServiceConfig> configList) {
        final ValueAddedServicePayDialog dialog = new ValueAddedServicePayDialog(mActivity);
        // The dialog cannot be dismissed by back or an outside tap, so it closes through its own
        // buttons.
        dialog.setCancelable(false);
        dialog.setData(config, configList);
        dialog.setOnOkListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // After OK the state is queried again with isFinish true, so the screen posts the
                // toggle event and closes only once the refreshed config has been found.
                startQueryData(false, true);
            }
        }).show();
    }

}
