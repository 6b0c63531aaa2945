/*
 * Shows the QR dish-ordering setting page, where one switch turns QR ordering on or off and two
 * rows open BaseSettingActivity on its base-setting or delivery-service page. Each onStart copies
 * the config from QrOrderConfigCache into the views and then attaches the switch listener. A
 * switch change writes enableQrOrder into the held config, shows or hides the content layout and
 * saves through the injected IConfigController. Only after a successful save is QrOrderToggleEvent
 * posted and the auto-confirm thread of QrDishesOrderManager started or stopped to match the
 * cache.
 */
package com.norrilio.ui.fragment.setting;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.QrOrderConfigCache;
import com.norrilio.controller.IConfigController;
import com.norrilio.controller.manager.QrDishesOrderManager;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreQrDishesOrderConfig;
import com.norrilio.support.eventBus.QrOrderToggleEvent;
import com.norrilio.ui.activity.base.BaseSettingActivity;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.template.ResTemplate;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ViewUtils;

public class MainSettingQrDishesOrderV2Fragment extends BaseFragment {

    @ViewId(R.id.mQrOrderText)
    private TextView mQrOrderText;

    @ViewId(R.id.mTitleText)
    private TextView mTitleText;

    @ViewId(R.id.mQrOrderHintText)
    private TextView mQrOrderHintText;

    @ViewId(R.id.mQrOrderSwitch)
    private Switch mQrOrderSwitch;

    @ViewId(R.id.mQrOrderContentLayout)
    private View mQrOrderContentLayout;

    @ViewId(R.id.mBaseSettingLayout)
    private View mBaseSettingLayout;

    @ViewId(R.id.mDeliveryServiceLayout)
    private View mDeliveryServiceLayout;

    @Autowired
    private IConfigController mConfigController;

    /**
     * Config shown on screen, set by updateView and edited in place by the switch listener, so
     * later saves send this same object.
     */
    private StoreQrDishesOrderConfig mQrDishesOrderConfig;


    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_setting_qr_dishes_order_v2;
    }

    @Override
    public void setupView(View contentView) {
        LogUtils.d("setupView enter...");
        mTitleText.setText(ResTemplate.qr_order.resId());
        mQrOrderText.setText(ResTemplate.qr_order.resId());
        mQrOrderHintText.setText(ResTemplate.qr_dishes_order_hint.resId());
        // Registers both rows so their clicks are routed to onViewClick.
        setViewClick( mBaseSettingLayout,mDeliveryServiceLayout);
    }

    private void setupSwitchView() {
        ViewUtils.OnMCheckedChangeListener onSwitchCheckChangedListener = new ViewUtils.OnMCheckedChangeListener() {
            @Override
            public void onMCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener saves the whole config after any checked change, and only a change
                // on mQrOrderSwitch updates enableQrOrder.
                if (buttonView == mQrOrderSwitch) {
                    mQrDishesOrderConfig.enableQrOrder = isChecked;
                    mQrOrderContentLayout.setVisibility(isChecked ?View.VISIBLE:View.GONE);
                }
                startSaveData(mQrDishesOrderConfig);
            }
        };
        mQrOrderSwitch.setOnCheckedChangeListener(onSwitchCheckChangedListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.d("onStart enter...");
        startQueryData();
    }

    @Override
    protected void onViewClick(View v) {
    if (v == mBaseSettingLayout) {
            doBaseSettingClick();
        } else if (v == mDeliveryServiceLayout){
        	doDeliveryServiceClick();
        }
    }

    private void doBaseSettingClick() {
        // The "KEY_TAG" extra tells BaseSettingActivity which page to open, here the base-setting
        // page.
        startActivity(BaseSettingActivity.class, "KEY_TAG", "TAG_QR_ORDER_BASE_SETTING");
    }
    
    private void doDeliveryServiceClick() {
        startActivity(BaseSettingActivity.class, "KEY_TAG", "TAG_QR_ORDER_DELIVERY_SERVICE");
    }

    private void startQueryData() {
        // The cached state goes into the switch before this fragment attaches its listener, so on
        // the first start loading the state does not trigger a save.
        updateView(QrOrderConfigCache.getQrOrderConfig());
        setupSwitchView();
    }

    private void updateView(StoreQrDishesOrderConfig result) {
        // With no cached config the views and the held config stay as they were.
        if (result == null) {
            return;
        }
        mQrDishesOrderConfig = result;
        mQrOrderContentLayout.setVisibility(result.enableQrOrder ?View.VISIBLE:View.GONE);
        ViewUtils.setSwitchChecked(mQrOrderSwitch, result.enableQrOrder);
    }

    /**
     * The toggle event and the auto-confirm check run only after the save returns normally. On
     * MException the switch and the config object are set back to the previous value and nothing
     * is posted.
     */
    private void startSaveData(StoreQrDishesOrderConfig mQrDishesOrderConfig) {
        try {
            mConfigController.saveQrOrderConfig(mQrDishesOrderConfig);
            EventBusUtils.post(new QrOrderToggleEvent());
            checkQrOrderAutoConfirm();
        } catch (MException e) {
            e.printStackTrace();
            mQrDishesOrderConfig.enableQrOrder = !mQrDishesOrderConfig.enableQrOrder;
            updateView(mQrDishesOrderConfig);
        }
    }

    /**
     * Reads the auto-confirm flag from the cache after the save, so the thread matches the newly
     * stored setting.
     */
    private void checkQrOrderAutoConfirm() {
        if (QrOrderConfigCache.autoConfirm()) {
            QrDishesOrderManager.getInstance().startAutoConfirmThread();
        } else {
            QrDishesOrderManager.getInstance().stopAutoConfirmThread();
        }
    }
}
