/*
 * Lets the user toggle three QR meal-order settings: ordering state, local auto print and
 * real-time menu. Each is stored as an int in StoreQrMealOrderConfig and converted through
 * BooleanEnum. On each onStart the config from QrMealOrderConfigCache is pushed into the switches,
 * and then one shared listener is attached. Any change writes the matching field and saves the
 * whole config, posting QrMealOrderToggleEvent on success.
 */
package com.norrilio.ui.fragment.setting;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.QrMealOrderConfigCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.controller.IConfigController;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreQrMealOrderConfig;
import com.norrilio.support.eventBus.QrMealOrderToggleEvent;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.ViewUtils;

public class MainSettingQrMealOrderFragment extends BaseFragment {

    @ViewId(R.id.mOrderMealSwitch)
    private Switch mOrderMealSwitch;

    @ViewId(R.id.mAutoPrintSwitch)
    private Switch mAutoPrintSwitch;

    @ViewId(R.id.mRealTimeMealSwitch)
    private Switch mRealTimeMealSwitch;

    @Autowired
    private IConfigController mConfigController;

    /**
     * The cached config object that the listener edits in place and passes to every save.
     */
    private StoreQrMealOrderConfig mQrMealOrderConfig;


    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_setting_qr_meal_order;
    }

    @Override
    public void setupView(View contentView) {

    }

    private void setupSwitchView() {
        ViewUtils.OnMCheckedChangeListener onSwitchCheckChangedListener = new ViewUtils.OnMCheckedChangeListener() {
            @Override
            public void onMCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Which field changes depends on which switch fired, and all three branches end in
                // the same full save.
                if (buttonView == mOrderMealSwitch) {
                    mQrMealOrderConfig.state = BooleanEnum.toInt(isChecked);
                } else if (buttonView == mAutoPrintSwitch) {
                    mQrMealOrderConfig.localAutoPrint = BooleanEnum.toInt(isChecked);
                } else if (buttonView == mRealTimeMealSwitch) {
                    mQrMealOrderConfig.realTimeMenuSwitch = BooleanEnum.toInt(isChecked);
                }
                startSaveData(mQrMealOrderConfig);
            }
        };
        mOrderMealSwitch.setOnCheckedChangeListener(onSwitchCheckChangedListener);
        mAutoPrintSwitch.setOnCheckedChangeListener(onSwitchCheckChangedListener);
        mRealTimeMealSwitch.setOnCheckedChangeListener(onSwitchCheckChangedListener);
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    public void onStart() {
        super.onStart();
        startQueryData();
    }

    private void startQueryData() {
        // Filling the switches before attaching the listener keeps the initial load on the first
        // start from being saved back.
        updateView(QrMealOrderConfigCache.getQrOrderConfig());
        setupSwitchView();
    }

    private void updateView(StoreQrMealOrderConfig result) {
        // A null config leaves the switches and the held config unchanged.
        if(result == null){
            return;
        }
        mQrMealOrderConfig = result;
        ViewUtils.setSwitchChecked(mOrderMealSwitch, BooleanEnum.toBoolean(mQrMealOrderConfig.state));
        ViewUtils.setSwitchChecked(mAutoPrintSwitch, BooleanEnum.toBoolean(mQrMealOrderConfig.localAutoPrint));
        ViewUtils.setSwitchChecked(mRealTimeMealSwitch, BooleanEnum.toBoolean(mQrMealOrderConfig.realTimeMenuSwitch));
    }

    /**
     * If saving throws MException, the trace is printed and nothing else happens. No event is
     * posted, and the switch and config keep the new value.
     */
    private void startSaveData(final StoreQrMealOrderConfig mQrMealOrderConfig) {
        try {
            mConfigController.saveQrMealOrderConfig(mQrMealOrderConfig);
            EventBusUtils.post(new QrMealOrderToggleEvent());
        } catch (MException e) {
            e.printStackTrace();
        }
    }
}
