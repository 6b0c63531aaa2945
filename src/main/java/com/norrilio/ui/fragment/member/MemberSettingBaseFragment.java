/*
 * Lets the user edit the store's member settings: discount method, growth-value and points earning
 * rules, points payment and clearing, and member face-pay camera options. setupView wires clicks
 * and hides sections based on store privileges. onSetupViewFinish then loads the cached
 * StoreMemberConfig, and updateView fills the views, builds mMemberConfig and only then attaches
 * the switch listener. Clicks, dialogs and the points switches write into mMemberConfig, which
 * reaches the server only through doSaveButtonClick on a background AsyncTask. Face pay, password
 * confirmation and camera type are saved at once through the common config, while face orientation
 * and mirroring go straight to SPUtils preferences.
 */
package com.norrilio.ui.fragment.member;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.ChainPrivilegeCache;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.MemberConfigCache;
import com.norrilio.cache.StoreValueAddedServiceCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.CameraFaceOrientationEnum;
import com.norrilio.constant.res.CameraTypeEnum;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.IConfigController;
import com.norrilio.controller.IMemberController;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreCommonConfig;
import com.norrilio.model.dao.entity.StoreMemberConfig;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.support.eventBus.MemberFaceToggleEvent;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.DateTimeDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;
import com.norrilio.util.ViewUtils;

import java.util.List;

/**
 * 基础会员设置界面
 */
public class MemberSettingBaseFragment extends BaseFragment {

    @ViewId(R.id.mBackButton)
    private View mBackButton;

    @ViewId(R.id.mMemberPriceButton)
    private View mMemberPriceButton;

    @ViewId(R.id.mMemberDiscountButton)
    private View mMemberDiscountButton;

    /**
     * These switches, like mIntegralPaySwitch and mIntegralClearSwitch below, share the one
     * listener set in setupSwitchView. Face pay and password confirmation save the common config
     * immediately, and the mirror switch writes a local preference.
     */
    @ViewId(R.id.mMemberFacePaySwitch)
    private Switch mMemberFacePaySwitch;
    @ViewId(R.id.mPayConfirmSwitch)
    private Switch mPayConfirmSwitch;
    @ViewId(R.id.mMemberFaceMirrorSwitch)
    private Switch mMemberFaceMirrorSwitch;

    @ViewId(R.id.mLevelSettingTitleLayout)
    private View mLevelSettingTitleLayout;
    @ViewId(R.id.mLevelSettingContentLayout)
    private View mLevelSettingContentLayout;
    @ViewId(R.id.mPointSettingTitleLayout)
    private View mPointSettingTitleLayout;
    @ViewId(R.id.mPointSettingContentLayout)
    private View mPointSettingContentLayout;

    /**
     * Independent toggle views: each click flips only its own selected state and writes 1 or 0
     * into the matching mMemberConfig field.
     */
    @ViewId(R.id.mLevelRechargeGetRadio)
    private View mLevelRechargeGetRadio;

    @ViewId(R.id.mLevelConsumeGetRadio)
    private View mLevelConsumeGetRadio;

    @ViewId(R.id.mLevelRuleText)
    private TextView mLevelRuleText;

    @ViewId(R.id.mPointsRechargeGetRadio)
    private View mPointsRechargeGetRadio;

    @ViewId(R.id.mPointsConsumeGetRadio)
    private View mPointsConsumeGetRadio;

    @ViewId(R.id.mPointsRuleText)
    private TextView mPointsRuleText;

    @ViewId(R.id.mIntegralPaySwitch)
    private Switch mIntegralPaySwitch;
    @ViewId(R.id.mIntegralPayContentLayout)
    private View mIntegralPayContentLayout;
    @ViewId(R.id.mIntegralPayRatioText)
    private TextView mIntegralPayRatioText;
    @ViewId(R.id.mIntegralPayMaxAmountText)
    private TextView mIntegralPayMaxAmountText;

    @ViewId(R.id.mIntegralClearSwitch)
    private Switch mIntegralClearSwitch;
    @ViewId(R.id.mIntegralClearContentLayout)
    private View mIntegralClearContentLayout;
    @ViewId(R.id.mIntegralClearDateText)
    private TextView mIntegralClearDateText;

    @ViewId(R.id.mSaveButton)
    private View mSaveButton;

    @ViewId(R.id.mPointsStartingAmountText)
    private TextView mPointsStartingAmountText;

    /**
     * Round and floor views form exclusive pairs. Picking round stores 0 in the calculate-rule
     * field and picking floor stores 1, and updateView selects the views by the same codes.
     */
    @ViewId(R.id.mLevelRoundRule)
    private View mLevelRoundRule;
    @ViewId(R.id.mLevelFloorRule)
    private View mLevelFloorRule;
    @ViewId(R.id.mPointsRoundRule)
    private View mPointsRoundRule;
    @ViewId(R.id.mPointsFloorRule)
    private View mPointsFloorRule;

    /**
     * Visible only while the member face-pay switch is on; both updateView and the switch listener
     * set it.
     */
    @ViewId(R.id.mCameraFaceContentLayout)
    private View mCameraFaceContentLayout;
    @ViewId(R.id.mCameraTypeLayout)
    private View mCameraTypeLayout;
    @ViewId(R.id.mCameraTypeText)
    private TextView mCameraTypeText;

    /**
     * These three are hidden in setupView when the store lacks the member face-pay service.
     */
    @ViewId(R.id.mMemberFacePayHintText)
    private View mMemberFacePayHintText;
    @ViewId(R.id.mMemberFacePayTitleText)
    private View mMemberFacePayTitleText;
    @ViewId(R.id.mMemberFacePayLayout)
    private View mMemberFacePayLayout;

    @ViewId(R.id.mFaceOrientationText)
    private TextView mFaceOrientationText;
    @ViewId(R.id.mFaceOrientationLayout)
    private View mFaceOrientationLayout;

    /**
     * Injected; startSaveCommonConfig uses it to write StoreCommonConfig changes immediately,
     * outside the Save button flow.
     */
    @Autowired
    private IConfigController mConfigController;
    /**
     * Injected; used only by doSaveButtonClick's background task to send mMemberConfig together
     * with the logged-in user ID.
     */
    @Autowired
    IMemberController mMemberController;

    /**
     * Working config that every edit goes into. It is null until updateView runs and stays null if
     * MemberConfigCache has no config, in which case onViewClick blocks all edits with a toast.
     */
    StoreMemberConfig mMemberConfig;

    /**
     * Read only in setupView, so changing it after the view is set up does not change the back
     * button's visibility.
     */
    private boolean mShowBackButton;

    public MemberSettingBaseFragment() {
    }

    /**
     * Returns this so it can be chained right after construction.
     */
    public MemberSettingBaseFragment setShowBackButton(boolean showBackButton) {
        this.mShowBackButton = showBackButton;
        return this;
    }

    @Override
    public void setupView(View view) {
        // Each view listed here routes taps to onViewClick; a view left out of this list would
        // never reach its branch there.
        setViewClick(mBackButton, mMemberPriceButton, mMemberDiscountButton,
                mLevelRechargeGetRadio, mLevelConsumeGetRadio, mLevelRuleText,
                mPointsRechargeGetRadio, mPointsConsumeGetRadio, mPointsRuleText,
                mSaveButton, mLevelRoundRule, mLevelFloorRule, mPointsRoundRule, mPointsFloorRule, mCameraTypeLayout,
                mPointsStartingAmountText, mIntegralPayRatioText, mIntegralPayMaxAmountText, mIntegralClearContentLayout, mFaceOrientationLayout);

        // Face-pay controls are hidden when the store lacks the member face-pay service.
        // updateView still restores their switch states.
        boolean memberFacePay = StoreValueAddedServiceCache.hasOpenMemberFacePay();
        mMemberFacePayLayout.setVisibility(memberFacePay ? View.VISIBLE : View.GONE);
        mMemberFacePayHintText.setVisibility(memberFacePay ? View.VISIBLE : View.GONE);
        mMemberFacePayTitleText.setVisibility(memberFacePay ? View.VISIBLE : View.GONE);

        mBackButton.setVisibility(mShowBackButton ? View.VISIBLE : View.GONE);
        // In main-store member mode the level and points sections are hidden, so their fields
        // cannot be edited and are carried in mMemberConfig unchanged when saving.
        if (ChainPrivilegeCache.isOpenMainStoreMember()) {
            mLevelSettingTitleLayout.setVisibility(View.GONE);
            mLevelSettingContentLayout.setVisibility(View.GONE);
            mPointSettingTitleLayout.setVisibility(View.GONE);
            mPointSettingContentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the method into mMemberConfig and highlights the matching button: 1 selects the
     * member-price button, 0 the discount button, and any other value leaves both unselected.
     * mMemberConfig must already be non-null.
     */
    private void switchMemberDiscountMethodView(int payMethod) {
        mMemberConfig.payMethod = payMethod;
        ViewUtils.setSelected(mMemberPriceButton, payMethod == 1);
        ViewUtils.setSelected(mMemberDiscountButton, payMethod == 0);
    }

    @Override
    protected void onViewClick(View v) {
        // Handled ahead of the null check so the exit dialog can open even when no config was
        // loaded. There is no return here, so with a null config the toast below also shows.
        if (v == mBackButton) {
            showBackConfirmDialog();
        }

        // Every remaining branch reads or edits mMemberConfig, so all of them wait until a config
        // has been loaded.
        if (mMemberConfig == null) {
            ToastUtils.show(R.string.member_config_null);
            return;
        }
        if (v == mMemberPriceButton) {
            switchMemberDiscountMethodView(1);
        } else if (v == mMemberDiscountButton) {
            switchMemberDiscountMethodView(0);
        } else if (v == mLevelRechargeGetRadio) {
            // Example: if the view is currently unselected, the flip gives true, the view becomes
            // selected and the field stores 1; a second tap stores 0.
            boolean rechargeGetToGrowthValue = !mLevelRechargeGetRadio.isSelected();
            ViewUtils.setSelected(mLevelRechargeGetRadio, rechargeGetToGrowthValue);
            mMemberConfig.rechargeGetToGrowthValue = rechargeGetToGrowthValue ? 1 : 0;
        } else if (v == mLevelConsumeGetRadio) {
            boolean consumeGetToGrowthValue = !mLevelConsumeGetRadio.isSelected();
            ViewUtils.setSelected(mLevelConsumeGetRadio, consumeGetToGrowthValue);
            mMemberConfig.consumeGetToGrowthValue = consumeGetToGrowthValue ? 1 : 0;
        } else if (v == mPointsRechargeGetRadio) {
            boolean rechargeGetToIntegral = !mPointsRechargeGetRadio.isSelected();
            ViewUtils.setSelected(mPointsRechargeGetRadio, rechargeGetToIntegral);
            mMemberConfig.rechargeGetToIntegral = rechargeGetToIntegral ? 1 : 0;
        } else if (v == mPointsConsumeGetRadio) {
            boolean consumeGetToIntegral = !mPointsConsumeGetRadio.isSelected();
            ViewUtils.setSelected(mPointsConsumeGetRadio, consumeGetToIntegral);
            mMemberConfig.consumeGetToIntegral = consumeGetToIntegral ? 1 : 0;
        } else if (v == mLevelRoundRule || v == mLevelFloorRule) {
            // The tapped view is selected and its partner cleared, so exactly one of the pair
            // stays selected.
            ViewUtils.setSelected(mLevelRoundRule, v == mLevelRoundRule);
            ViewUtils.setSelected(mLevelFloorRule, v == mLevelFloorRule);
            mMemberConfig.growthValueCalculateRule = (v == mLevelRoundRule ? 0 : 1);
        } else if (v == mPointsRoundRule || v == mPointsFloorRule) {
            ViewUtils.setSelected(mPointsRoundRule, v == mPointsRoundRule);
            ViewUtils.setSelected(mPointsFloorRule, v == mPointsFloorRule);
            mMemberConfig.integralCalculateRule = (v == mPointsRoundRule ? 0 : 1);
        } else if (v == mLevelRuleText) {
            // The rule, points and amount dialogs only update mMemberConfig and the shown text on
            // OK; nothing is sent until Save.
            showLevelRuleInputDialog();
        } else if (v == mPointsRuleText) {
            showPointsRuleInputDialog();
        } else if (v == mSaveButton) {
            doSaveButtonClick();
        } else if (v == mCameraTypeLayout) {
            doCameraTypeClick();
        } else if (v == mPointsStartingAmountText) {
            showPointsStartingAmountInputDialog();
        } else if (v == mIntegralPayRatioText) {
            showIntegralPayRatioInputDialog();
        } else if (v == mIntegralPayMaxAmountText) {
            showIntegralPayMaxAmountInputDialog();
        } else if (v == mIntegralClearContentLayout) {
            showClearDateSelectDialog();
        } else if (v == mFaceOrientationLayout) {
            doFaceOrientationClick();
        }
    }

    /**
     * Exit finishes without saving. Save runs the same path as the Save button, which finishes
     * only after the update succeeds, so a failed save leaves the screen open with its edits.
     */
    private void showBackConfirmDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.confirm_save_setting);
        dialog.setLeftButton(R.string.exit);
        dialog.setRightButton(R.string.save);
        dialog.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSaveButtonClick();
            }
        }).show();
    }

    private void showClearDateSelectDialog() {
        final DateTimeDialog dialog = new DateTimeDialog(mActivity);
        dialog.setTitle(R.string.title_select_date);
        dialog.showMode(1);
        // The picker starts at the current time.
        dialog.setTime(TimeUtils.nowLong(), 0);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        // Automatic dismissal is turned off so the listener below can store the date before it
        // closes the dialog itself.
        dialog.setRightButtonClickDismiss(false);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long time = dialog.getStartTime();
                // The chosen day is stored as text with 23:59:59 appended, marking the end of that
                // day.
                mMemberConfig.integralClearDate = TimeUtils.getDate(time) + " 23:59:59";
                mIntegralClearDateText.setText(ParseUtils.parseDefault(mMemberConfig.integralClearDate, ""));
                dialog.dismiss();
            }

        }).show();
    }

    private void showIntegralPayMaxAmountInputDialog() {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.input_amount);
        // Allows up to 8 characters including a decimal point. The parsed amount is stored as
        // entered, not inverted like the ratio fields.
        dialog.setMaxLength(8);
        dialog.setNumber("");
        dialog.enableDot();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double maxAmount = ParseUtils.parseDouble(dialog.getNumber());
                mMemberConfig.integralPayMaxAmount = maxAmount;
                mIntegralPayMaxAmountText.setText(ParseUtils.parseDouble(maxAmount));
            }
        }).show();
    }

    /**
     * The points count typed here is stored inverted. updateView shows 1 / integralPayRatio, so
     * the typed count reappears on the next load.
     */
    private void showIntegralPayRatioInputDialog() {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.input_points);
        dialog.setMaxLength(5);
        dialog.setNumber("");
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double ratio = ParseUtils.parseDouble(dialog.getNumber());
                // On zero or negative input the toast shows and mMemberConfig keeps its previous
                // ratio and text.
                if (ratio <= 0) {
                    ToastUtils.show(R.string.points_low_0);
                    return;
                }
                // Entering 100 points stores 1 / 100 = 0.01, while the field shows the 100 as
                // typed. The check above rejects zero and negatives before this division.
                mMemberConfig.integralPayRatio = UnitUtils.decimal5(1 / ratio);
                mIntegralPayRatioText.setText(ParseUtils.parseDouble(ratio));
            }
        }).show();
    }

    private void doCameraTypeClick() {
        // Offers every CameraTypeEnum value; each item carries its enum in data so the click
        // handler can read it back by position.
        final List<ListDialog.Item> itemList = Lists.newArrayList();

        for (CameraTypeEnum type : CameraTypeEnum.values()) {
            itemList.add(new ListDialog.Item(type.getName()).setData(type));
        }

        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_camera_type);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                CameraTypeEnum cameraType = (CameraTypeEnum) itemList.get(position).data;

                mCameraTypeText.setText(cameraType.getName());
                // The choice goes to the common config at once through startSaveCommonConfig, not
                // through the Save button, so leaving with Exit keeps it.
                StoreCommonConfig commonConfig = CommonConfigCache.getStoreCommonConfig();
                commonConfig.memberCameraType = cameraType.getId();
                startSaveCommonConfig(commonConfig);
            }
        }).show();
    }

    private void doFaceOrientationClick() {
        // Orientation is stored only in the local preference KEY_FACE_ORIENTATION as the enum's
        // id. updateView reads it back, with -1 meaning nothing saved.
        final List<ListDialog.Item> itemList = Lists.newArrayList();

        for (CameraFaceOrientationEnum t : CameraFaceOrientationEnum.values()) {
            itemList.add(new ListDialog.Item(t.getName()).setData(t));
        }

        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.please_select);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                CameraFaceOrientationEnum faceOrientationEnum = (CameraFaceOrientationEnum) itemList.get(position).data;
                mFaceOrientationText.setText(faceOrientationEnum.getName());
                SPUtils.putInt(null, "KEY_FACE_ORIENTATION", faceOrientationEnum.getId());
            }
        }).show();
    }

    private void showPointsStartingAmountInputDialog() {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.input_points_starting_amount);
        // Up to 8 characters with a decimal point. The parsed amount goes straight into
        // integralStartingAmount, and the text shows the same number.
        dialog.setMaxLength(8);
        dialog.setNumber("");
        dialog.enableDot();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double amount = ParseUtils.parseDouble(dialog.getNumber());
                mMemberConfig.integralStartingAmount = amount;
                mPointsStartingAmountText.setText(ParseUtils.parseDouble(amount));
            }
        }).show();
    }

    private void showPointsRuleInputDialog() {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.input_points_rule);
        // Allows up to 4 characters. Example: entering 4 stores integralRatio as 1 / 4 = 0.25, and
        // updateView later shows 1 / 0.25 = 4.
        dialog.setMaxLength(4);
        dialog.setNumber("");
        dialog.enableDot();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double rule = ParseUtils.parseDouble(dialog.getNumber());
                if (rule <= 0) {
                    ToastUtils.show(R.string.points_rule_low_0);
                    return;
                }
                mMemberConfig.integralRatio = UnitUtils.decimal5(1 / rule);
                mPointsRuleText.setText(ParseUtils.parseDouble(rule));
            }
        }).show();
    }

    private void showLevelRuleInputDialog() {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.input_level_rule);
        // Uses the same inversion as the points rule but stores into growthValueRatio and allows 8
        // characters. Example: entering 10 stores 0.1, shown again as 10.
        dialog.setMaxLength(8);
        dialog.setNumber("");
        dialog.enableDot();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double rule = ParseUtils.parseDouble(dialog.getNumber());
                if (rule <= 0) {
                    ToastUtils.show(R.string.level_rule_low_0);
                    return;
                }
                mMemberConfig.growthValueRatio = UnitUtils.decimal5(1 / rule);
                mLevelRuleText.setText(ParseUtils.parseDouble(rule));
            }
        }).show();
    }

    @Override
    public void onSetupViewFinish() {
        super.onSetupViewFinish();
        // Data loads only after setupView has run, so every view that updateView touches is
        // already bound.
        startQueryData();
    }

    private void startQueryData() {
        // Reads only the local cache, with no server request. If the cache has no config, no view
        // is filled and mMemberConfig stays null.
        StoreMemberConfig storeMemberConfig = MemberConfigCache.getMemberConfig();
        if (storeMemberConfig != null) {
            updateView(storeMemberConfig);
        }
    }

    private void updateView(StoreMemberConfig storeMemberConfig) {
        // Must come before switchMemberDiscountMethodView below, which writes into mMemberConfig
        // and needs it non-null.
        mMemberConfig = MappingUtils.mapping(storeMemberConfig, StoreMemberConfig.class);

        switchMemberDiscountMethodView(storeMemberConfig.payMethod);

        ViewUtils.setSelected(mLevelRechargeGetRadio, storeMemberConfig.rechargeGetToGrowthValue == 1);
        ViewUtils.setSelected(mLevelConsumeGetRadio, storeMemberConfig.consumeGetToGrowthValue == 1);
        ViewUtils.setSelected(mLevelRoundRule, storeMemberConfig.growthValueCalculateRule == 0);
        ViewUtils.setSelected(mLevelFloorRule, storeMemberConfig.growthValueCalculateRule == 1);
        // Ratios are stored inverted, so the screen shows 1 / ratio. A stored 0.0 shows empty text
        // rather than dividing by zero. Example: growthValueRatio 0.5 shows 2.
        mLevelRuleText.setText(storeMemberConfig.growthValueRatio == 0.0 ? "" : ParseUtils.parseDouble2(1 / storeMemberConfig.growthValueRatio));

        ViewUtils.setSelected(mPointsRechargeGetRadio, storeMemberConfig.rechargeGetToIntegral == 1);
        ViewUtils.setSelected(mPointsConsumeGetRadio, storeMemberConfig.consumeGetToIntegral == 1);
        ViewUtils.setSelected(mPointsRoundRule, storeMemberConfig.integralCalculateRule == 0);
        ViewUtils.setSelected(mPointsFloorRule, storeMemberConfig.integralCalculateRule == 1);
        mPointsRuleText.setText(storeMemberConfig.integralRatio == 0.0 ? "" : ParseUtils.parseDouble2(1 / storeMemberConfig.integralRatio));
        // Amounts are shown directly, since they are not stored inverted.
        mPointsStartingAmountText.setText(ParseUtils.parseDouble(storeMemberConfig.integralStartingAmount));

        // Each content layout is visible only while its switch is on, matching what the listener
        // does on later toggles.
        ViewUtils.setSwitchChecked(mIntegralPaySwitch, BooleanEnum.toBoolean(storeMemberConfig.integralPaySwitch));
        mIntegralPayContentLayout.setVisibility(BooleanEnum.toBoolean(storeMemberConfig.integralPaySwitch) ? View.VISIBLE : View.GONE);
        mIntegralPayRatioText.setText(storeMemberConfig.integralPayRatio == 0.0 ? "" : ParseUtils.parseDouble2(1 / storeMemberConfig.integralPayRatio));
        mIntegralPayMaxAmountText.setText(ParseUtils.parseDouble(storeMemberConfig.integralPayMaxAmount));
        ViewUtils.setSwitchChecked(mIntegralClearSwitch, BooleanEnum.toBoolean(storeMemberConfig.integralClearSwitch));
        mIntegralClearContentLayout.setVisibility(BooleanEnum.toBoolean(storeMemberConfig.integralClearSwitch) ? View.VISIBLE : View.GONE);
        mIntegralClearDateText.setText(ParseUtils.parseDefault(storeMemberConfig.integralClearDate, ""));
        // Face-pay and password states come from CommonConfigCache, matching where the listener
        // saves them, not from the member config.
        ViewUtils.setSwitchChecked(mMemberFacePaySwitch, CommonConfigCache.memberFaceSwitch());
        // The mirror preference defaults to SystemUtils.isHH3568() when none has been saved.
        ViewUtils.setSwitchChecked(mMemberFaceMirrorSwitch, SPUtils.getBoolean(null, "KEY_FACE_MIRROR", SystemUtils.isHH3568()));
        ViewUtils.setSwitchChecked(mPayConfirmSwitch, CommonConfigCache.memberPasswordSwitch());

        // The listener is attached only after the switch states above are set, so restoring them
        // on first load triggers no saves or events.
        setupSwitchView();

        // Reads the switch just restored above, so the camera options follow the saved face-pay
        // state.
        mCameraFaceContentLayout.setVisibility(mMemberFacePaySwitch.isChecked() ? View.VISIBLE : View.GONE);
        StoreCommonConfig commonConfig = CommonConfigCache.getStoreCommonConfig();
        mCameraTypeText.setText(CameraTypeEnum.getNameById(commonConfig.memberCameraType));

        // -1 means no orientation was saved; the text then keeps whatever the layout shows.
        int faceOrient = SPUtils.getInt(null, "KEY_FACE_ORIENTATION", -1);
        if (faceOrient != -1) {
            mFaceOrientationText.setText(CameraFaceOrientationEnum.getNameById(faceOrient));
        }

    }

    private void setupSwitchView() {
        ViewUtils.OnMCheckedChangeListener listener = new ViewUtils.OnMCheckedChangeListener() {
            @Override
            public void onMCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggling face pay saves the common config at once, shows or hides the camera
                // options and posts MemberFaceToggleEvent for subscribers elsewhere.
                if (buttonView == mMemberFacePaySwitch) {
                    StoreCommonConfig config = CommonConfigCache.getStoreCommonConfig();
                    config.memberFaceSwitch = isChecked;
                    startSaveCommonConfig(config);
                    mCameraFaceContentLayout.setVisibility(config.memberFaceSwitch ? View.VISIBLE : View.GONE);
                    EventBusUtils.post(new MemberFaceToggleEvent());
                } else if (buttonView == mPayConfirmSwitch) {
                    StoreCommonConfig config = CommonConfigCache.getStoreCommonConfig();
                    config.memberPasswordSwitch = isChecked;
                    startSaveCommonConfig(config);
                } else if (buttonView == mIntegralPaySwitch) {
                    // The points switches only change mMemberConfig, which is non-null here
                    // because updateView builds it before attaching this listener; the change is
                    // sent on Save.
                    mMemberConfig.integralPaySwitch = BooleanEnum.toInt(isChecked);
                    mIntegralPayContentLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                } else if (buttonView == mIntegralClearSwitch) {
                    mMemberConfig.integralClearSwitch = BooleanEnum.toInt(isChecked);
                    mIntegralClearContentLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                } else if (buttonView == mMemberFaceMirrorSwitch) {
                    // Mirroring is stored only locally and is never sent with either config.
                    SPUtils.putBoolean(null, "KEY_FACE_MIRROR", isChecked);
                }
            }
        };
        mMemberFacePaySwitch.setOnCheckedChangeListener(listener);
        mPayConfirmSwitch.setOnCheckedChangeListener(listener);
        mIntegralPaySwitch.setOnCheckedChangeListener(listener);
        mIntegralClearSwitch.setOnCheckedChangeListener(listener);
        mMemberFaceMirrorSwitch.setOnCheckedChangeListener(listener);
    }

    /**
     * Runs on the calling thread, the UI thread for the click and switch handlers here. An
     * MException is only printed, so the views keep their new state even if saving fails.
     */
    private void startSaveCommonConfig(StoreCommonConfig config) {
        try {
            mConfigController.saveCommonConfig(config);
        } catch (MException e) {
            e.printStackTrace();
        }
    }

    @LoginPrivilege(UserPrivilege2Enum.MEMBER_SETTING)
    private void doSaveButtonClick() {
        // The loading indicator stays up until onPostExecute dismisses it.
        showLoading(false);

        new AsyncTask<Void, Void, Result>() {

            @Override
            protected Result doInBackground(Void... params) {
                try {
                    // Runs off the UI thread; an MException from the controller becomes a failed
                    // Result instead of propagating.
                    String userId = LoginManager.getInstance().getUserID();
                    mMemberController.memberConfigUpdate(mMemberConfig, userId);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            protected void onPostExecute(Result result) {
                dismissLoading();
                // On failure the Result's message is shown and the screen stays open with its
                // edits; only success closes it.
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.operate_success);
                finish();
            }

        }.execute();
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_member_setting_base;
    }
}
