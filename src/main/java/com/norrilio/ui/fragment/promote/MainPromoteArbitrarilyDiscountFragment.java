/*
 * Settings screen for the mantissa-reduction and total-receivable options. One switch turns
 * automatic mantissa reduction on and shows a row for choosing the wipe type, and a second switch
 * sets the total-receivable flag. setupView attaches one shared listener to both switches, and
 * onSetupViewFinish loads the store config from CommonConfigCache into mCommonConfig and the
 * views. Each change edits that shared object in place and saves the whole object through
 * IConfigController.
 */
package com.norrilio.ui.fragment.promote;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.constant.res.WipeZeroTypeEnum;
import com.norrilio.controller.IConfigController;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreCommonConfig;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.util.ViewUtils;

import java.util.List;

/**
 * 功能： 整位优惠
 */
public class MainPromoteArbitrarilyDiscountFragment extends BaseFragment {

    @ViewId(R.id.mAutoReduceMantissaLayout)
    private View mAutoReduceMantissaLayout;

    @ViewId(R.id.mAutoReduceMantissaText)
    private TextView mAutoReduceMantissaText;

    @ViewId(R.id.mReduceMantissaSwitch)
    private Switch mReduceMantissaSwitch;

    @ViewId(R.id.mReceivableSwitch)
    private Switch mReceivableSwitch;

    /**
     * Shared store config, null until startQueryData runs. Every handler here writes into it.
     */
    private StoreCommonConfig mCommonConfig;

    @Autowired
    private IConfigController mConfigController;

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_promote_arbitrarily_discount;
    }

    @Override
    public void setupView(View rootView) {
        setViewClick(mAutoReduceMantissaLayout);
        // One listener serves both switches and saves after either one changes. Only the mantissa
        // switch also changes the visibility of the wipe-type row.
        ViewUtils.OnMCheckedChangeListener listener = new ViewUtils.OnMCheckedChangeListener() {
            @Override
            public void onMCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView == mReduceMantissaSwitch) {
                    mCommonConfig.reduceMantissaSwitch = isChecked;
                    mAutoReduceMantissaLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                } else if (buttonView == mReceivableSwitch) {
                    mCommonConfig.totalReceivableSwitch = isChecked;
                }
                startSaveCommonConfig(mCommonConfig);
            }
        };
        mReduceMantissaSwitch.setOnCheckedChangeListener(listener);
        mReceivableSwitch.setOnCheckedChangeListener(listener);
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mAutoReduceMantissaLayout) {
            showAutoReduceMantissaTypeSelectDialog();
        }
    }

    private void showAutoReduceMantissaTypeSelectDialog() {
        List<ListDialog.Item> itemList = Lists.newArrayList();
        // Item order follows WipeZeroTypeEnum.values(). Each item carries its enum constant as
        // data, so the click handler can map the clicked position back to the constant through
        // itemList.
        for (WipeZeroTypeEnum wzte : WipeZeroTypeEnum.values()) {
            itemList.add(new ListDialog.Item(wzte.getName())
                    .setData(wzte));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_auto_wipe_zero_type);
        dialog.setData(itemList);
        dialog.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes itemList directly, so the list must keep the order it was built in
            // until the dialog is dismissed.
            WipeZeroTypeEnum data = (WipeZeroTypeEnum) itemList.get(position).data;
            mAutoReduceMantissaText.setText(data.getName());
            // Only the id is stored. The text shown here comes from the enum name, which matches
            // what updateView shows on reload through getNameById.
            mCommonConfig.cashWipeZeroType = data.getId();
            startSaveCommonConfig(mCommonConfig);
        }).show();
    }

    /**
     * A failed save only prints the stack trace, and the edited config and the views keep the new
     * values.
     */
    private void startSaveCommonConfig(StoreCommonConfig commonConfig) {
        try {
            mConfigController.saveCommonConfig(commonConfig);
        } catch (MException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onSetupViewFinish() {
        super.onSetupViewFinish();
        // The config is read here, after setupView has attached the listeners.
        startQueryData();
    }

    private void startQueryData() {
        updateView(CommonConfigCache.getStoreCommonConfig());
    }

    /**
     * Applies the config to the screen and keeps it as mCommonConfig, the object that later edits
     * change.
     */
    private void updateView(StoreCommonConfig storeCommonConfig) {
        mCommonConfig = storeCommonConfig;
        ViewUtils.setSwitchChecked(
                mReduceMantissaSwitch,
                storeCommonConfig.reduceMantissaSwitch
        );
        ViewUtils.setSwitchChecked(
                mReceivableSwitch,
                storeCommonConfig.totalReceivableSwitch
        );
        mAutoReduceMantissaText.setText(WipeZeroTypeEnum.getNameById(storeCommonConfig.cashWipeZeroType));
        // The wipe-type row is visible only while mantissa reduction is on, which is the same rule
        // the switch listener applies.
        mAutoReduceMantissaLayout.setVisibility(storeCommonConfig.reduceMantissaSwitch ? View.VISIBLE : View.GONE);
    }


}
