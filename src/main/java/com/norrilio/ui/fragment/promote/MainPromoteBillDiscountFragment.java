/*
 * Settings screen for a whole-bill discount. A switch turns the discount on and shows the rate
 * row, and tapping the rate text opens a dialog for entering a new rate. setupView attaches the
 * switch listener, and onSetupViewFinish loads the store config from CommonConfigCache into
 * mCommonConfig and the views. Each change writes into that shared object and saves the whole
 * object through IConfigController.
 */
package com.norrilio.ui.fragment.promote;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.controller.IConfigController;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreCommonConfig;
import com.norrilio.ui.dialog.common.DiscountRateInputDialog;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ViewUtils;

/**
 * 功能： 整单折扣
 */
public class MainPromoteBillDiscountFragment extends BaseFragment {

    @ViewId(R.id.mDiscountSwitch)
    private Switch mDiscountSwitch;

    @ViewId(R.id.mDiscountInputLayout)
    private View mDiscountInputLayout;

    @ViewId(R.id.mDiscountInputText)
    private TextView mDiscountInputText;

    @Autowired
    private IConfigController mConfigController;

    private StoreCommonConfig mCommonConfig;

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_promote_bill_discount;
    }

    @Override
    public void setupView(View rootView) {
        // The click is registered on the rate text view, not on the whole input layout.
        setViewClick(mDiscountInputText);
        setupSwitchView();
    }

    private void setupSwitchView() {
        ViewUtils.OnMCheckedChangeListener listener = new ViewUtils.OnMCheckedChangeListener() {
            @Override
            public void onMCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView == mDiscountSwitch) {
                    mCommonConfig.billDiscountSwitch = isChecked;
                    mDiscountInputLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                }
                // The save runs for any button passed in, although only mDiscountSwitch has this
                // listener.
                startSaveCommonConfig(mCommonConfig);
            }
        };
        mDiscountSwitch.setOnCheckedChangeListener(listener);
    }

    /**
     * A failed save only prints the stack trace, and the in-memory config keeps the new value.
     */
    private void startSaveCommonConfig(StoreCommonConfig commonConfig) {
        try {
            mConfigController.saveCommonConfig(commonConfig);
        } catch (MException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mDiscountInputText) {
            showDiscountInputDialog();
        }
    }

    private void showDiscountInputDialog() {
        DiscountRateInputDialog dialog = new DiscountRateInputDialog(mActivity);
        dialog.setTitle(R.string.bill_discount);
        // The dialog's starting value comes from CommonConfigCache.getBillDiscountRate, not from
        // mCommonConfig.billDiscountRate.
        dialog.setDiscountRate(CommonConfigCache.getBillDiscountRate());
        dialog.setOnOkListener(v -> {
            // The rate is stored on the config first, so updateDiscountText, which reads
            // mCommonConfig, shows the new value before the save runs.
            double discountRate = dialog.getDiscountRate();
            mCommonConfig.billDiscountRate = discountRate;
            updateDiscountText();
            startSaveCommonConfig(mCommonConfig);
        }).show();
    }

    @Override
    public void onSetupViewFinish() {
        super.onSetupViewFinish();
        startQueryData();
    }

    private void startQueryData() {
        updateView(CommonConfigCache.getStoreCommonConfig());
    }

    private void updateView(StoreCommonConfig storeCommonConfig) {
        mCommonConfig = storeCommonConfig;
        ViewUtils.setSwitchChecked(
                mDiscountSwitch,
                storeCommonConfig.billDiscountSwitch
        );
        // The rate row is visible only while the discount is on, which is the same rule the switch
        // listener applies.
        mDiscountInputLayout.setVisibility(storeCommonConfig.billDiscountSwitch ? View.VISIBLE : View.GONE);
        updateDiscountText();
    }

    /**
     * Formats mCommonConfig.billDiscountRate with CommUtils.getDiscountRateText, so mCommonConfig
     * must already be loaded.
     */
    private void updateDiscountText() {
        mDiscountInputText.setText(CommUtils.getDiscountRateText(mCommonConfig.billDiscountRate));
    }
}
