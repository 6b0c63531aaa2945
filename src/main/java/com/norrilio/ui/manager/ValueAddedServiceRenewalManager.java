/*
 * Checks whether the store's value-added services have expired or will expire within five days,
 * and leads the user from a warning dialog to renewal. Every "go renew" button calls
 * startCheckTimeout. That method loads the store's service list on a background task and picks the
 * entry whose code matches the product enum. An unopened service gets a free-trial dialog, while
 * an opened one has its price list fetched and shown in a pay dialog. After a successful trial,
 * prices are queried again and the same dialog instance is switched to the pay view, so only one
 * dialog is on screen.
 */
package com.norrilio.ui.manager;

import android.view.View;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreValueAddedServiceCache;
import com.norrilio.constant.res.ValueAddedServiceProductEnum;
import com.norrilio.controller.IValueAddedServiceController;
import com.norrilio.controller.entity.StoreValueAddedServiceConfigVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.ValueAddedServiceConfig;
import com.norrilio.model.http.entity.ValueAddedServiceConfigListRsp;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.ValueAddedServicePayDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.DialogUtils;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;

import java.util.List;

public class ValueAddedServiceRenewalManager {

    /**
     * Eagerly created single instance; the click listeners below reach it through getInstance
     * instead of capturing the enclosing object.
     */
    private static final ValueAddedServiceRenewalManager mInstance = new ValueAddedServiceRenewalManager();

    @Autowired
    private IValueAddedServiceController mValueAddedServiceController;

    private ValueAddedServiceRenewalManager() {
    }

    public static ValueAddedServiceRenewalManager getInstance() {
        return mInstance;
    }

    /**
     * 门店连锁服务是否超时
     */
    public boolean hasStoreChainTimeout(final BaseActivity activity) {
        // Only a chain main store is checked; returns true after showing the expired dialog so the
        // caller can stop its own flow, and false with no UI otherwise.
        if (StoreCache.isChainMainStore() && StoreValueAddedServiceCache.hasStoreChainTimeout()) {
            DialogUtils.show(activity,
                    ResUtils.getString(
                            R.string.store_chain_service_timeout_hint),
                    ResUtils.getString(R.string.goto_renew),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ValueAddedServiceRenewalManager.getInstance()
                                    .startCheckTimeout(activity,
                                            ValueAddedServiceProductEnum
                                                    .STORE_CHAIN);
                        }
                    });
            return true;
        }
        return false;
    }

    /**
     * 会员刷脸服务是否超时
     */
    public boolean hasMemberFacePayTimeout(final BaseActivity activity) {
        // Same pattern as the chain check but without any store-type condition, so it applies to
        // every store.
        if (StoreValueAddedServiceCache.hasMemberFacePayTimeout()) {
            DialogUtils.show(activity, ResUtils
                            .getString(R.string.member_face_pay_service_timeout),
                    ResUtils.getString(R.string.goto_renew),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ValueAddedServiceRenewalManager.getInstance()
                                    .startCheckTimeout(activity,
                                            ValueAddedServiceProductEnum
                                                    .MEMBER_FACE_PAY);
                        }
                    });
            return true;
        }
        return false;
    }

    /**
     * 检测增值服务是否超期
     *
     * @param productEnum 具体服务对应的枚举
     * @param listener    点击‘知道’回调，null表示不回调
     */
    public void checkServiceTimeout(final BaseActivity activity, final ValueAddedServiceProductEnum productEnum,
                                    View.OnClickListener listener) {
        // Remaining days for this product; the branches below treat 0 to 5 as a warning window and
        // anything else as either expired or fine.
        long timeoutDay = StoreValueAddedServiceCache.getServiceTimeoutDay(productEnum);
        // Example: 3 is formatted with day_format2 into the hint text, while 0 shows the literal
        // "23:59" instead of a day count; negative values and values above 5 fall through to the
        // expired check.
        if (timeoutDay >= 0 && timeoutDay <= 5) {
            String day = timeoutDay == 0 ? "23:59" : ResUtils
                    .getString(R.string.day_format2, timeoutDay);
            ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setTitleHtml(
                    ResUtils.getString(R.string.service_time_out_hint_fmt, day));
            // The left button starts the renewal flow and the right button runs the caller's
            // listener; a null listener simply leaves the right button without a callback.
            dialog.setLeftButton(ResUtils.getString(R.string.goto_renew));
            dialog.setRightButton(ResUtils.getString(R.string.i_know));
            dialog.setOnLeftButtonClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ValueAddedServiceRenewalManager.getInstance()
                                    .startCheckTimeout(activity, productEnum);
                        }
                    });
            dialog.setOnRightButtonClickListener(listener);
            dialog.show();
        } else {
            // Outside the warning window an expired service gets a dialog whose only action is
            // renewal, and the caller's listener is not invoked in this case.
            if (StoreValueAddedServiceCache.hasServiceTimeout(productEnum)) {
                DialogUtils.show(activity,
                        ResUtils.getString(
                                R.string.service_timeout_hint),
                        ResUtils.getString(R.string.goto_renew),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ValueAddedServiceRenewalManager.getInstance()
                                        .startCheckTimeout(activity, productEnum);
                            }
                        });
            } else if (listener != null) {
                // Neither near expiry nor expired: the caller's listener runs at once with a null
                // View, so such listeners must not use their argument.
                listener.onClick(null);
            }
        }
    }

    /**
     * 查询增值服务信息，检测是否超期
     */
    public void startCheckTimeout(final BaseActivity activity, final ValueAddedServiceProductEnum productEnum) {
        // The failure and missing-entry branches below dismiss this indicator; the opened branch
        // hands off to startQueryValueAddedServiceConfigData, which dismisses it when its response
        // arrives.
        activity.showLoading(false);
        AsyncTaskUtils.start(
                new AsyncTaskUtils.OnAsyncTaskListener<ResultData<StoreValueAddedServiceConfigVo>>() {
                    @Override
                    public ResultData<StoreValueAddedServiceConfigVo> doInBackground() {
                        try {
                            // The first item whose serviceProductCode equals the enum's code wins;
                            // an empty list or no match returns success with null data, which
                            // onPostExecute reports as not configured.
                            List<StoreValueAddedServiceConfigVo> list =
                                    mValueAddedServiceController.getStoreValueAddedServiceList();
                            if (!CheckUtils.isEmpty(list)) {
                                for (StoreValueAddedServiceConfigVo item : list) {
                                    if (CheckUtils.isEquals(item.serviceProductCode, productEnum.getCode())) {
                                        return ResultHelper.successResultData(item);
                                    }
                                }
                            }
                            return ResultHelper.successResultData(null);
                        } catch (MException e) {
                            e.printStackTrace();
                            return ResultHelper.resultData(e);
                        }
                    }

                    @Override
                    public void onPostExecute(ResultData<StoreValueAddedServiceConfigVo> data) {
                        if (ResultHelper.isFailed(data)) {
                            ToastUtils.show(data.message);
                            activity.dismissLoading();
                            return;
                        }
                        if (data.data == null) {
                            ToastUtils.show(R.string.service_not_config);
                            activity.dismissLoading();
                        } else {
                            // isOpened decides the path: false shows the trial dialog, true
                            // queries prices with a null dialog so a fresh pay dialog is created.
                            if (!data.data.isOpened) {
                                // 没有开通的增值服务
                                showTrialConfirmDialog(activity, data.data);
                            } else {
                                startQueryValueAddedServiceConfigData(activity, null, data.data);
                            }
                        }
                    }
                });
    }

    /**
     * 查询已开通的增值服务到期时间和价格数据集
     */
    private void startQueryValueAddedServiceConfigData(final BaseActivity activity, final
    ValueAddedServicePayDialog dialog, final StoreValueAddedServiceConfigVo item) {
        activity.showLoading(false);
        // Prices are requested for the current store id together with the item's product code and
        // country code.
        Api.getValueAddedServiceConfigList(StoreCache.getStoreId(), item.serviceProductCode, item.countryCode,
                new OnApiCallback<ValueAddedServiceConfigListRsp>() {
                    @Override
                    public void onSuccess(ValueAddedServiceConfigListRsp rsp) {
                        activity.dismissLoading();
                        // A non-success response shows the response's toString as a toast, and no
                        // dialog is opened.
                        if (!ResultHelper.isSuccess(rsp)) {
                            ToastUtils.show(rsp.toString());
                            return;
                        }
                        showValueAddedServicePayDialog(activity, dialog, item, rsp.data);
                    }

                    @Override
                    public void onFailed(MException e) {
                        activity.dismissLoading();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    /**
     * 显示增值服务购买弹框
     */
    private void showValueAddedServicePayDialog(final BaseActivity activity, ValueAddedServicePayDialog dialog,
                                                final StoreValueAddedServiceConfigVo item,
                                                List<ValueAddedServiceConfig> list) {
        // Null means the normal renewal path; a non-null dialog is the trial dialog being switched
        // to the pay view.
        if (dialog == null) {
            dialog = new ValueAddedServicePayDialog(activity);
        }
        // Back press or an outside touch cannot close it; the OK listener below dismisses it.
        dialog.setCancelable(false);
        dialog.setData(item, list);
        // The parameter is reassigned above, so the anonymous listener needs this effectively
        // final copy to capture it.
        final ValueAddedServicePayDialog finalDialog = dialog;
        dialog.setOnOkListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finalDialog.dismiss();
                    }
                }).show();
    }

    /**
     * 免费试用弹框
     */
    private void showTrialConfirmDialog(final BaseActivity activity, final StoreValueAddedServiceConfigVo item) {
        // 显示试用弹框
        final ValueAddedServicePayDialog dialog = new ValueAddedServicePayDialog(activity);
        dialog.setCancelable(false);
        dialog.showTrialView(item);
        dialog.setOnTrialButtonClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The trial dialog is passed along so that, once the trial succeeds, the
                        // price query reuses it rather than opening a second dialog.
                        startValueAddedServiceFreeTrial(activity, item, dialog);
                    }
                });
        dialog.show();
    }

    /**
     * 开启免费试用
     */
    private void startValueAddedServiceFreeTrial(final BaseActivity activity, final StoreValueAddedServiceConfigVo item,
                                                 final ValueAddedServicePayDialog dialog) {
        activity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<ResultData<List<StoreValueAddedServiceConfigVo>>>() {
            @Override
            public ResultData<List<StoreValueAddedServiceConfigVo>> doInBackground() {
                try {
                    // The returned list only decides success here; onPostExecute does not read its
                    // contents.
                    List<StoreValueAddedServiceConfigVo> list = mValueAddedServiceController
                            .valueAddedServiceFreeTrial(item.serviceProductCode, item.countryCode);
                    return ResultHelper.successResultData(list);
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            public void onPostExecute(ResultData<List<StoreValueAddedServiceConfigVo>> data) {
                // Loading is dismissed first on every outcome, and the price query that follows
                // shows it again.
                activity.dismissLoading();
                if (!ResultHelper.isSuccess(data)) {
                    ToastUtils.show(data.message);
                    return;
                }
                ToastUtils.show(R.string.open_success);
                // 开启成功之后，需要重新查询价格再显示开通页面
                // 复用试用弹框，避免某个页面有多个弹框
                startQueryValueAddedServiceConfigData(activity, dialog, item);
            }
        });
    }
}
