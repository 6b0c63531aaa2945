/*
 * Deprecated screen for the self-order feature: it shows template texts, mirrors the cached
 * selfOrderSwitch into a switch and the visibility of a content area, saves switch changes through
 * the config controller, and opens MainSelfOrderActivity while finishing the current one. The
 * config is reloaded from CommonConfigCache on every onStart, and the switch listener does nothing
 * until a non-null config has been loaded.
 */
package com.norrilio.ui.fragment.setting;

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
import com.norrilio.ui.activity.MainSelfOrderActivity;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.template.ResTemplate;
import com.norrilio.util.ViewUtils;

@Deprecated
public class MainSettingSelfOrderFragment extends BaseFragment {

    @ViewId(R.id.mTitleText)
    private TextView mTitleText;
    @ViewId(R.id.mHintText)
    private TextView mHintText;
    @ViewId(R.id.mSelfOrderSwitch)
    private Switch mSelfOrderSwitch;
    @ViewId(R.id.mGotoText)
    private TextView mGotoText;
    @ViewId(R.id.mGotoSelfOrderLayout)
    private View mGotoSelfOrderLayout;
    @ViewId(R.id.mSelfOrderContentLayout)
    private View mSelfOrderContentLayout;

    /**
     * Holds the cached config reference from the last updateView; switch changes are written
     * straight into this object before saving.
     */
    private StoreCommonConfig mCommonConfig;

    @Autowired
    private IConfigController mConfigController;

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_setting_self_order;
    }

    @Override
    public void setupView(View contentView) {
        // Texts come from ResTemplate entries rather than direct string resources.
        mTitleText.setText(ResTemplate.self_order.resId());
        mHintText.setText(ResTemplate.self_order_hint.resId());
        mGotoText.setText(ResTemplate.goto_self_order.resId());

        setViewClick(mGotoSelfOrderLayout);

        setupSwitchView();
    }

    private void setupSwitchView() {
        ViewUtils.OnMCheckedChangeListener onMCheckedChangeListener = new ViewUtils.OnMCheckedChangeListener() {
            @Override
            public void onMCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ignores switch changes until updateView has stored a non-null config, so nothing
                // is saved while the cache is empty.
                if (mCommonConfig == null) {
                    return;
                }
                if (buttonView == mSelfOrderSwitch) {
                    mCommonConfig.selfOrderSwitch = isChecked;
                    mSelfOrderContentLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                }
                // Saves after any checked change that reaches this listener, not only changes to
                // mSelfOrderSwitch.
                startSaveCommonConfig(mCommonConfig);
            }
        };
        mSelfOrderSwitch.setOnCheckedChangeListener(onMCheckedChangeListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading on each start picks up config changes made while the fragment was stopped.
        startQueryData();
    }

    @Override
    protected void onViewClick(View viewId) {
        if (viewId == mGotoSelfOrderLayout) {
            startSelfOrderActivity();
        }
    }

    private void startSelfOrderActivity() {
        startActivity(MainSelfOrderActivity.class);
        // Finishes the current screen so returning from the self-order activity does not come back
        // here.
        finish();
    }

    /**
     * 读取缓存的公共配置并刷新界面
     */
    private void startQueryData() {
        updateView(CommonConfigCache.getStoreCommonConfig());
    }

    private void updateView(StoreCommonConfig mCommonConfig) {
        // The field is set even when null, which disables the switch listener until a later load
        // succeeds.
        this.mCommonConfig = mCommonConfig;
        if (mCommonConfig == null) {
            return;
        }
        mSelfOrderContentLayout.setVisibility(mCommonConfig.selfOrderSwitch ? View.VISIBLE : View.GONE);
        ViewUtils.setSwitchChecked(mSelfOrderSwitch, mCommonConfig.selfOrderSwitch);
    }

    private void startSaveCommonConfig(StoreCommonConfig mCommonConfig) {
        try {
            // MException is only printed; the cached config already holds the new value even if
            // saving fails.
            mConfigController.saveCommonConfig(mCommonConfig);
        } catch (MException e) {
            e.printStackTrace();
        }
    }
}
