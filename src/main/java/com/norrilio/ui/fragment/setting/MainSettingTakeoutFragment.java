/*
 * Shows and edits the store's takeout settings, all held in one StoreTakeoutConfig loaded from
 * TakeoutConfigCache. Once the view is set up, startQueryData fills every row through updateView,
 * which also makes that object the current config, and then attaches the switch listeners. Each
 * switch change or list choice changes mTakeoutConfig in place, refreshes its own row and saves
 * the whole object through mConfigController. The platform bind rows fetch a URL from Api and show
 * it as a QR code. A TakeoutConfigChangeEvent reloads everything from the cache, and the takeout
 * label template is saved to the common config rather than the takeout config.
 */
package com.norrilio.ui.fragment.setting;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreDeviceCache;
import com.norrilio.cache.TakeoutConfigCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.controller.IConfigController;
import com.norrilio.controller.entity.PriceModelConfigVo;
import com.norrilio.controller.manager.LabelSettingManager;
import com.norrilio.controller.manager.TakeoutOrderManager;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreCommonConfig;
import com.norrilio.model.dao.entity.StoreDevice;
import com.norrilio.model.dao.entity.StoreTakeoutConfig;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.StringRsp;
import com.norrilio.model.http.entity.TakeoutMeituanKaidianStatus;
import com.norrilio.model.http.entity.TakeoutMeituanKaidianStatusRsp;
import com.norrilio.support.eventBus.TakeoutConfigChangeEvent;
import com.norrilio.support.eventBus.TakeoutToggleEvent;
import com.norrilio.support.labelTemplate.LabelTypeEnum;
import com.norrilio.ui.activity.base.WebActivity;
import com.norrilio.ui.dialog.LabelTemplateSettingDialog;
import com.norrilio.ui.dialog.MeituanKaiDianStatusDialog;
import com.norrilio.ui.dialog.QrCodeShowDialog;
import com.norrilio.ui.dialog.TakeoutTicketSettingDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers with the event bus in setupView and unregisters in onDestroy, so the subscriber method
 * only receives events between those two calls.
 */
public class MainSettingTakeoutFragment extends BaseFragment {

    /**
     * Master switch bound to enableTakeout; its listener also shows or hides mTakeoutContentLayout
     * and re-checks the TakeoutOrderManager threads.
     */
    @ViewId(R.id.mTakeoutSwitch)
    private Switch mTakeoutSwitch;

    @ViewId(R.id.mMeituanBindLayout)
    private View mMeituanBindLayout;

    @ViewId(R.id.mMeituanBindText)
    private TextView mMeituanBindText;

    @ViewId(R.id.mMeituanDeliveryLayout)
    private View mMeituanDeliveryLayout;

    @ViewId(R.id.mMeituanDeliveryText)
    private TextView mMeituanDeliveryText;

    @ViewId(R.id.mTuangouBindLayout)
    private View mTuangouBindLayout;

    @ViewId(R.id.mTuangouBindText)
    private TextView mTuangouBindText;

    @ViewId(R.id.mEleBindLayout)
    private View mEleBindLayout;

    @ViewId(R.id.mEleBindText)
    private TextView mEleBindText;

    @ViewId(R.id.mEleDeliveryLayout)
    private View mEleDeliveryLayout;

    @ViewId(R.id.mEleDeliveryText)
    private TextView mEleDeliveryText;

    @ViewId(R.id.mPrintCountLayout)
    private View mPrintCountLayout;

    @ViewId(R.id.mPrintCountText)
    private TextView mPrintCountText;

    @ViewId(R.id.mAutoConfirmSwitch)
    private Switch mAutoConfirmSwitch;

    @ViewId(R.id.mMeituanPrintBarcodeSwitch)
    private Switch mMeituanPrintBarcodeSwitch;

    /**
     * Container for the per-platform rows; updateView and the master switch listener both set it
     * to VISIBLE only while enableTakeout is true.
     */
    @ViewId(R.id.mTakeoutContentLayout)
    private View mTakeoutContentLayout;

    /**
     * Hidden in setupView, together with mAutoConfirmDeviceLayout, unless StoreCache reports a
     * multi-main-device store.
     */
    @ViewId(R.id.mOrderPushDeviceLayout)
    private View mOrderPushDeviceLayout;

    @ViewId(R.id.mOrderPushDeviceText)
    private TextView mOrderPushDeviceText;

    @ViewId(R.id.mEleBaiBindLayout)
    private View mEleBaiBindLayout;

    @ViewId(R.id.mEleBaiBindText)
    public TextView mEleBaiBindText;

    @ViewId(R.id.mAutoConfirmDeviceLayout)
    private View mAutoConfirmDeviceLayout;

    @ViewId(R.id.mAutoConfirmDeviceText)
    private TextView mAutoConfirmDeviceText;

    @ViewId(R.id.mMeituanGreenChannelButton)
    private View mMeituanGreenChannelButton;

    @ViewId(R.id.mTakeoutLabelTemplateLayout)
    private View mTakeoutLabelTemplateLayout;

    @ViewId(R.id.mTakeoutLabelTemplateText)
    private TextView mTakeoutLabelTemplateText;

    @ViewId(R.id.mTicketSettingLayout)
    private View mTicketSettingLayout;

    @Autowired
    private IConfigController mConfigController;

    /**
     * The single config object that every handler mutates and saves. It is null until updateView
     * first runs from onSetupViewFinish, so the click and switch handlers rely on that call having
     * happened. updateView replaces it, and the event handler calls updateView again.
     */
    private StoreTakeoutConfig mTakeoutConfig;

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_setting_takeout;
    }

    @Override
    public void setupView(View contentView) {
        // Only the views listed here are routed to onViewClick; a row added to the layout must
        // also be added here, or its branch there is never reached.
        setViewClick(mMeituanBindLayout, mMeituanDeliveryLayout, mEleBindLayout, mEleDeliveryLayout,
                mPrintCountLayout, mOrderPushDeviceLayout, mAutoConfirmDeviceLayout, mEleBaiBindLayout,
                mMeituanGreenChannelButton, mTakeoutLabelTemplateLayout, mTicketSettingLayout, mTuangouBindLayout);
        // Paired with the unregister in onDestroy; onTakeoutConfigChangeEvent is the subscriber
        // this enables.
        EventBusUtils.register(this);
        // On a store without several main devices the push-device and auto-confirm-device choices
        // are not shown at all.
        if (!StoreCache.isMultiMainDevice()) {
            mOrderPushDeviceLayout.setVisibility(View.GONE);
            mAutoConfirmDeviceLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so no config event reaches this fragment while it is
        // being torn down.
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    /**
     * One listener object is shared by all three switches and tells them apart by reference. Every
     * branch falls through to a save of the whole config, so each toggle writes immediately.
     */
    private void setupSwitchView() {
        ViewUtils.OnMCheckedChangeListener onCheckedChangeListener = new ViewUtils.OnMCheckedChangeListener() {

            @Override
            public void onMCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Besides storing the flag, this posts TakeoutToggleEvent for other subscribers
                // and runs both thread checks, so the TakeoutOrderManager threads are set to match
                // the stored autoConfirm and autoMakeMealSwitch values again.
                if (compoundButton == mTakeoutSwitch) {
                    mTakeoutConfig.enableTakeout = isChecked;
                    mTakeoutContentLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    EventBusUtils.post(new TakeoutToggleEvent());
                    checkAutoConfirm();
                    checkAutoMakeMeal();
                } else if (compoundButton == mAutoConfirmSwitch) {
                    // autoConfirm is an int field, so the boolean is converted with BooleanEnum;
                    // the thread check runs right after so the confirm and media threads follow
                    // the new value.
                    mTakeoutConfig.autoConfirm = BooleanEnum.toInt(isChecked);
                    checkAutoConfirm();
                } else if (compoundButton == mMeituanPrintBarcodeSwitch) {
                    mTakeoutConfig.meituanPrintBarcodeSwitch = BooleanEnum.toInt(isChecked);
                }
                // Reached for any of the three switches; the full config object is saved, not just
                // the field that changed.
                startSaveData(mTakeoutConfig);
            }
        };

        mTakeoutSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
        mAutoConfirmSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
        mMeituanPrintBarcodeSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    @Override
    public void onSetupViewFinish() {
        super.onSetupViewFinish();
        startQueryData();
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mMeituanBindLayout) {
            doMeituanBindClick();
        } else if (v == mMeituanDeliveryLayout) {
            doMeituanDeliveryClick();
        } else if (v == mEleBindLayout) {
            doEleBindClick();
        } else if (v == mEleDeliveryLayout) {
            doEleDeliveryClick();
        } else if (v == mEleBaiBindLayout) {
            doEleBaiBindClick();
        } else if (v == mPrintCountLayout) {
            doPrintCountClick();
        } else if (v == mOrderPushDeviceLayout) {
            showOrderPushDeviceSelectDialog();
        } else if (v == mAutoConfirmDeviceLayout) {
            showAutoConfirmDeviceSelectDialog();
        } else if (v == mMeituanGreenChannelButton) {
            doMeituanGreenChannelClick();
        } else if (v == mTakeoutLabelTemplateLayout) {
            showTakeoutLabelTemplateSelectDialog();
        } else if (v == mTicketSettingLayout) {
            doTicketSettingClick();
        } else if (v == mTuangouBindLayout) {
            doTuangouBindClick();
        }
    }

    /**
     * Opens the ticket setting dialog; nothing in this fragment reads or saves its result.
     */
    private void doTicketSettingClick() {
        TakeoutTicketSettingDialog ticketSettingDialog =
                new TakeoutTicketSettingDialog(mActivity);

        ticketSettingDialog.setTitle(R.string.takeout_ticket_setting_title);
        ticketSettingDialog.show();
    }

    /**
     * The chosen template goes to StoreCommonConfig.takeoutTagModelType, not to mTakeoutConfig.
     * The dialog is given the current type and the TAKEOUT label type id. The listener is attached
     * after show but before the user can pick, and the row text is set from the chosen entry's
     * name.
     */
    private void showTakeoutLabelTemplateSelectDialog() {
        LabelTemplateSettingDialog labelTemplateSettingDialog =
                new LabelTemplateSettingDialog(mActivity);

        labelTemplateSettingDialog.setTitle(R.string.please_edit_print_model);
        labelTemplateSettingDialog.setData(CommonConfigCache.takeoutTagModelType(), LabelTypeEnum.TAKEOUT.getId());
        labelTemplateSettingDialog.show();
        labelTemplateSettingDialog.setOnSettingListener(new OnSettingListener<PriceModelConfigVo>() {

            @Override
            public void onSetting(PriceModelConfigVo entity) {
                // Sets the field on the object returned by CommonConfigCache and hands that object
                // to startSaveCommonConfig.
                StoreCommonConfig storeCommonConfig = CommonConfigCache.getStoreCommonConfig();

                storeCommonConfig.takeoutTagModelType = entity.modelType;
                startSaveCommonConfig(storeCommonConfig);
                mTakeoutLabelTemplateText.setText(entity.name);
            }
        });
    }

    /**
     * Two-step flow. The store's opening-status list is fetched first. An empty list goes straight
     * to the green channel QR code, while a non-empty list is shown in a status dialog whose
     * button leads to the same QR code. Loading is dismissed on every path, before any toast.
     */
    private void doMeituanGreenChannelClick() {
        mActivity.showLoading(false);
        Api.getMeituanKaidianStatus(StoreCache.getStoreId(), new OnApiCallback<TakeoutMeituanKaidianStatusRsp>() {

            @Override
            public void onSuccess(TakeoutMeituanKaidianStatusRsp rsp) {
                mActivity.dismissLoading();
                // A failed result shows the server message and stops; no dialog is opened.
                if (ResultHelper.isFailed(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                }

                if (CheckUtils.isEmpty(rsp.data)) {
                    showMeituanGreenChannelDialog();
                } else {
                    showMeituanKaiDianStatusDialog(rsp.data);
                }
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * The dialog local is captured by the button listener so it can dismiss itself before the URL
     * request starts and its own loading indicator appears.
     */
    private void showMeituanKaiDianStatusDialog(List<TakeoutMeituanKaidianStatus> data) {
        MeituanKaiDianStatusDialog dialog = new MeituanKaiDianStatusDialog(mActivity);

        dialog.setData(data);
        dialog.setOnGotoChannelButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showMeituanGreenChannelDialog();
            }
        });
        dialog.show();
    }

    /**
     * Fetches the green channel URL and shows it as a QR code. This is the only QR flow that
     * passes a hint line.
     */
    private void showMeituanGreenChannelDialog() {
        mActivity.showLoading(false);
        Api.getMeituanGreenChannelUrl(StoreCache.getStoreId(), new OnApiCallback<StringRsp>() {

            @Override
            public void onSuccess(StringRsp rsp) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                }
                String title = ResUtils.getString(R.string.meituan_green_channel);
                String message = ResUtils.getString(R.string.meituan_green_channel_hint);
                String hint = ResUtils.getString(R.string.kaidian_qr_code_alert);
                showQrCodeDialog(title, message, hint, rsp.data);
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * A bindElebai value of 1 means bound, so the request asks for an unbind URL; any other value,
     * including 0, asks for a bind URL. isBind is fixed before the request, so the dialog texts
     * match what was requested. For example, bindElebai = 1 gives isBind false and the cancel-bind
     * title and message.
     */
    private void doEleBaiBindClick() {
        int storeId = StoreCache.getStoreId();
        final boolean isBind = mTakeoutConfig.bindElebai != 1;

        mActivity.showLoading(false);
        Api.getEleBaiBindUrl(storeId, isBind, new OnApiCallback<StringRsp>() {

            @Override
            public void onSuccess(StringRsp rsp) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                }
                // Title and message are both chosen by the same isBind flag used in the request.
                String title = ResUtils.getString(isBind ? R.string.bind_ele_bai : R.string.cancel_bind_ele_bai);
                String message = ResUtils.getString(isBind ? R.string.qr_code_bind_ele_bai : R.string.qr_code_cancel_bind_ele_bai);
                showQrCodeDialog(title, message, null, rsp.data);
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * Thin wrapper; the bind flows pass a null hint, and only the green channel flow passes one.
     */
    private void showQrCodeDialog(String title, String message, String hint, String url) {
        QrCodeShowDialog dialog = new QrCodeShowDialog(mActivity);

        dialog.setData(title, message, hint, url);
        dialog.show();
    }

    /**
     * Auto-confirm candidates are limited to the configured push devices, read from
     * pushDeviceArray. When that gives an empty list the user is told to pick a push device first
     * and no dialog opens.
     */
    private void showAutoConfirmDeviceSelectDialog() {
        List<StoreDevice> list = StoreDeviceCache.getList(mTakeoutConfig.pushDeviceArray);

        if (CheckUtils.isEmpty(list)) {
            ToastUtils.show(R.string.first_select_push_device);
            return;
        }
        final List<ListDialog.Item> itemList = Lists.newArrayList();
        for (StoreDevice device : list) {
            // Each item carries its StoreDevice as data, which the click handler reads back
            // through the same list position.
            itemList.add(new ListDialog.Item(device.devName).setData(device));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_auto_confirm_device);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListDialog.Item item = itemList.get(position);
                StoreDevice storeDevice = (StoreDevice) item.data;

                // The device is stored and displayed by number here, as
                // updateAutoConfirmDeviceView looks names up by number and falls back to the raw
                // value.
                mTakeoutConfig.autoConfirmDevice = String.valueOf(storeDevice.devNum);
                updateAutoConfirmDeviceView(String.valueOf(storeDevice.devNum));
                startSaveData(mTakeoutConfig);
            }
        }).show();
    }

    /**
     * Looks the device name up by number and falls back to the number itself. For example, "3"
     * with no cached name shows "3".
     */
    private void updateAutoConfirmDeviceView(String deviceNum) {
        String name = StoreDeviceCache.getNameByNum(deviceNum);

        if (CheckUtils.isEmpty(name)) {
            name = deviceNum;
        }
        mAutoConfirmDeviceText.setText(name);
    }

    /**
     * Push-device candidates come from the full cached device list, and exactly one can be picked.
     */
    private void showOrderPushDeviceSelectDialog() {
        List<StoreDevice> list = StoreDeviceCache.getList();

        if (CheckUtils.isEmpty(list)) {
            ToastUtils.show(R.string.device_list_null);
            return;
        }
        final List<ListDialog.Item> itemList = Lists.newArrayList();
        for (StoreDevice device : list) {
            itemList.add(new ListDialog.Item(device.devName).setData(device));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_push_device);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListDialog.Item item = itemList.get(position);

                updateOrderPushDeviceArray((StoreDevice) item.data);
            }
        }).show();
    }

    /**
     * Picking a push device also makes it the auto-confirm device, which keeps the auto-confirm
     * choice inside the push list. The array is stored as JSON holding one entry. For example,
     * devNum 5 gives pushDeviceArray as a JSON list ["5"] and autoConfirmDevice "5".
     */
    private void updateOrderPushDeviceArray(StoreDevice storeDevice) {
        List<String> list = Lists.newArrayList(String.valueOf(storeDevice.devNum));
        mTakeoutConfig.autoConfirmDevice = String.valueOf(storeDevice.devNum);
        mTakeoutConfig.pushDeviceArray = JsonUtils.to(list);

        updatePushDeviceView(mTakeoutConfig.pushDeviceArray);
        startSaveData(mTakeoutConfig);
    }

    /**
     * Clears the text first, so an empty or unparsable array leaves the row blank. Otherwise names
     * are joined with "、", falling back to the raw number when no name is cached. For example,
     * ["2","7"] with 2 named Front and 7 unknown shows "Front、7".
     */
    private void updatePushDeviceView(String pushDeviceArray) {
        mOrderPushDeviceText.setText("");
        List<String> list = (List<String>) JsonUtils.fromType(pushDeviceArray, new TypeToken<List<String>>() {
        }.getType());

        if (CheckUtils.isEmpty(list)) {
            return;
        }
        String text = "";

        for (String deviceNum : list) {
            String name = StoreDeviceCache.getNameByNum(deviceNum);

            if (CheckUtils.isEmpty(name)) {
                name = deviceNum;
            }
            text += name + "、";
        }
        // drop the trailing separator
        text = text.substring(0, text.length() - 1);
        mOrderPushDeviceText.setText(text);
    }

    /**
     * Same pattern as the Meituan bind flow, keyed on bindMeituanGroupBuy: the value 1 requests an
     * unbind URL, and anything else requests a bind URL.
     */
    private void doTuangouBindClick() {
        int storeId = StoreCache.getStoreId();
        final boolean isBind = mTakeoutConfig.bindMeituanGroupBuy != 1;

        mActivity.showLoading(false);
        Api.getMeituanTuangouBindUrl(storeId, isBind, new OnApiCallback<StringRsp>() {

            @Override
            public void onSuccess(StringRsp rsp) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                }
                String title = ResUtils.getString(isBind ? R.string.bind_meituan_tuangou : R.string.cancel_bind_meituan_tuangou);
                String message = ResUtils.getString(isBind ? R.string.qr_code_bind_meituan_tuangou : R.string.qr_code_cancel_bind_meituan_tuangou);
                showQrCodeDialog(title, message, null, rsp.data);
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * A bindMeituan value of 1 requests an unbind URL, and anything else requests a bind URL. The
     * texts come from the same captured flag.
     */
    private void doMeituanBindClick() {
        int storeId = StoreCache.getStoreId();
        final boolean isBind = mTakeoutConfig.bindMeituan != 1;

        mActivity.showLoading(false);
        Api.getMeituanBindUrl(storeId, isBind, new OnApiCallback<StringRsp>() {

            @Override
            public void onSuccess(StringRsp rsp) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                }
                String title = ResUtils.getString(isBind ? R.string.bind_meituan_takeout : R.string.cancel_bind_meituan_takeout);
                String message = ResUtils.getString(isBind ? R.string.qr_code_bind_meituan : R.string.qr_code_cancel_bind_meituan);
                showQrCodeDialog(title, message, null, rsp.data);
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * Unlike the other platforms, only binding goes through a QR code. When bindEle is 1,
     * unbinding asks for confirmation and then calls the release API directly.
     */
    private void doEleBindClick() {
        int storeId = StoreCache.getStoreId();
        boolean isBind = mTakeoutConfig.bindEle != 1;

        if (isBind) {
            mActivity.showLoading(false);
            Api.getEleBindUrl(storeId, new OnApiCallback<StringRsp>() {

                @Override
                public void onSuccess(StringRsp rsp) {
                    mActivity.dismissLoading();
                    if (!ResultHelper.isSuccess(rsp)) {
                        ToastUtils.show(rsp.message);
                        return;
                    }
                    String title = ResUtils.getString(R.string.bind_ele);
                    String message = ResUtils.getString(R.string.qr_code_bind_ele);
                    showQrCodeDialog(title, message, null, rsp.data);
                }

                @Override
                public void onFailed(MException e) {
                    mActivity.dismissLoading();
                    ToastUtils.show(e.getMessage());
                }
            });
        } else {
            showEleUnBindConfirmDialog();
        }
    }

    /**
     * Only the right button triggers the unbind; the left button just closes the dialog.
     */
    private void showEleUnBindConfirmDialog() {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.confirm_ele_unbind);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startEleUnBind();
            }
        }).show();
    }

    /**
     * On success bindEle and eleStatus are both cleared, the views are redrawn from the same
     * object and the config is saved. On failure the config is left unchanged.
     */
    private void startEleUnBind() {
        mActivity.showLoading(false);
        Api.takeoutEleReleaseBind(StoreCache.getStoreId(), new OnApiCallback<Result>() {

            @Override
            public void onSuccess(Result rsp) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(rsp)) {
                    mActivity.dismissLoading();
                    ToastUtils.show(rsp.message);
                    return;
                }
                mTakeoutConfig.bindEle = 0;
                mTakeoutConfig.eleStatus = 0;
                updateView(mTakeoutConfig);
                startSaveData(mTakeoutConfig);
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    private void startWebActivity(String title, String url) {
        startActivity(WebActivity.class, "KEY_TITLE", title, "KEY_URL", url);
    }

    /**
     * The list position is stored directly as meituanDeliveryType: 0 for the first item (self
     * delivery) and 1 for the second (platform delivery). getDeliveryMeituanText maps 1 to
     * platform text and any other value to self delivery.
     */
    private void doMeituanDeliveryClick() {
        final List<ListDialog.Item> itemList = new ArrayList<>();

        itemList.add(new ListDialog.Item(ResUtils.getString(R.string.me_delivery)));
        itemList.add(new ListDialog.Item(ResUtils.getString(R.string.meituan_delivery)));
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_delivery);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int type, long id) {
                mTakeoutConfig.meituanDeliveryType = type;
                mMeituanDeliveryText.setText(getDeliveryMeituanText(type));
                startSaveData(mTakeoutConfig);
            }
        }).show();
    }

    /**
     * Same position-as-type scheme for eleDeliveryType. The row text for type 1 comes from
     * ele_delivery2 through getDeliveryEleText, not from the list item's ele_delivery string.
     */
    private void doEleDeliveryClick() {
        final List<ListDialog.Item> itemList = new ArrayList<>();

        itemList.add(new ListDialog.Item(ResUtils.getString(R.string.ele_me_delivery)));
        itemList.add(new ListDialog.Item(ResUtils.getString(R.string.ele_delivery)));
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_delivery);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int type, long id) {
                mTakeoutConfig.eleDeliveryType = type;
                mEleDeliveryText.setText(getDeliveryEleText(type));
                startSaveData(mTakeoutConfig);
            }
        }).show();
    }

    /**
     * The count is position plus one, so the first item gives 1 and the second gives 2;
     * frontPrintCount is only ever set to 1 or 2 here.
     */
    private void doPrintCountClick() {
        final List<ListDialog.Item> itemList = Lists.newArrayList();

        itemList.add(new ListDialog.Item("1"));
        itemList.add(new ListDialog.Item("2"));
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_print_number);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int count = position + 1;

                mTakeoutConfig.frontPrintCount = count;
                mPrintCountText.setText(String.valueOf(count));
                startSaveData(mTakeoutConfig);
            }
        }).show();
    }

    /**
     * A thrown MException is only printed. The in-memory config and the row already show the new
     * value whether or not the save succeeds.
     */
    private void startSaveData(StoreTakeoutConfig takeoutConfig) {
        try {
            mConfigController.saveTakeoutConfig(takeoutConfig);
        } catch (MException e) {
            e.printStackTrace();
        }
    }

    /**
     * Driven only by autoMakeMealSwitch, which this fragment reads but never changes itself.
     */
    private void checkAutoMakeMeal() {
        if (BooleanEnum.toBoolean(mTakeoutConfig.autoMakeMealSwitch)) {
            TakeoutOrderManager.getInstance().startAutoMakeMealTakeoutThread();
        } else {
            TakeoutOrderManager.getInstance().stopAutoMakeMealTakeoutThread();
        }
    }

    /**
     * Starts one of the auto-confirm thread and the takeout media thread and stops the other,
     * depending on autoConfirm.
     */
    private void checkAutoConfirm() {
        if (BooleanEnum.toBoolean(mTakeoutConfig.autoConfirm)) {
            TakeoutOrderManager.getInstance().startAutoConfirmTakeoutThread();
            TakeoutOrderManager.getInstance().stopPlayTakeoutMediaThread();
        } else {
            TakeoutOrderManager.getInstance().stopAutoConfirmTakeoutThread();
            TakeoutOrderManager.getInstance().startPlayTakeoutMediaThread();
        }
    }

    /**
     * The order matters on the first call. The switches are set from the cached config before any
     * listener is attached, so the initial state is not handled as a user change and triggers no
     * save.
     */
    private void startQueryData() {
        updateView(TakeoutConfigCache.getTakeoutConfig());
        setupSwitchView();
    }

    /**
     * A null cached config is replaced by a default object, which then becomes mTakeoutConfig, so
     * later edits and saves use it. A bind row shows the has_bind text when its field is 1, and a
     * single space otherwise. The Meituan delivery row is visible only while bindMeituan is 1.
     */
    private void updateView(StoreTakeoutConfig takeoutConfig) {
        if (takeoutConfig == null) {
            takeoutConfig = new StoreTakeoutConfig();
        }
        mTakeoutConfig = takeoutConfig;
        ViewUtils.setSwitchChecked(mTakeoutSwitch, takeoutConfig.enableTakeout);
        ViewUtils.setSwitchChecked(mMeituanPrintBarcodeSwitch, BooleanEnum.toBoolean(takeoutConfig.meituanPrintBarcodeSwitch));
        mMeituanBindText.setText(takeoutConfig.bindMeituan == 1 ? ResUtils.getString(R.string.has_bind) : " ");
        mMeituanDeliveryText.setText(getDeliveryMeituanText(takeoutConfig.meituanDeliveryType));
        mTuangouBindText.setText(takeoutConfig.bindMeituanGroupBuy == 1 ? ResUtils.getString(R.string.has_bind) : " ");
        mEleBindText.setText(takeoutConfig.bindEle == 1 ? ResUtils.getString(R.string.has_bind) : " ");
        mEleDeliveryText.setText(getDeliveryEleText(takeoutConfig.eleDeliveryType));
        mEleBaiBindText.setText(takeoutConfig.bindElebai == 1 ? ResUtils.getString(R.string.has_bind) : " ");
        ViewUtils.setSwitchChecked(mAutoConfirmSwitch, (takeoutConfig.autoConfirm == 1));
        mPrintCountText.setText(String.valueOf(takeoutConfig.frontPrintCount));
        mTakeoutContentLayout.setVisibility(takeoutConfig.enableTakeout ? View.VISIBLE : View.GONE);
        mMeituanDeliveryLayout.setVisibility(takeoutConfig.bindMeituan == 1 ? View.VISIBLE : View.GONE);
        updatePushDeviceView(takeoutConfig.pushDeviceArray);
        updateAutoConfirmDeviceView(takeoutConfig.autoConfirmDevice);
        // The template name comes from the common config type, not from the takeout config passed
        // in.
        String labelTemplateName = LabelSettingManager
                .getInstance()
                .getLabelName(CommonConfigCache.takeoutTagModelType(), LabelTypeEnum.TAKEOUT.getId());
        mTakeoutLabelTemplateText.setText(labelTemplateName);
    }

    /**
     * Only type 1 maps to platform delivery; 0 and any other value show self delivery.
     */
    private String getDeliveryMeituanText(int type) {
        if (type == 1) {
            return ResUtils.getString(R.string.meituan_delivery);
        }
        return ResUtils.getString(R.string.me_delivery);
    }

    private String getDeliveryEleText(int type) {
        if (type == 1) {
            return ResUtils.getString(R.string.ele_delivery2);
        }
        return ResUtils.getString(R.string.me_delivery);
    }

    /**
     * Same error handling as startSaveData: an MException is printed, and the row text was already
     * updated by the caller.
     */
    private void startSaveCommonConfig(StoreCommonConfig storeCommonConfig) {
        try {
            mConfigController.saveCommonConfig(storeCommonConfig);
        } catch (MException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivered on the main thread because startQueryData touches views. It reloads from
     * TakeoutConfigCache and replaces mTakeoutConfig with the cached object.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTakeoutConfigChangeEvent(TakeoutConfigChangeEvent event) {
        startQueryData();
    }

}
