/*
 * Shows a settings dialog that slides in from the right to add a new StoreMemberLevel or edit an
 * existing one. A null mData means add mode, and setData switches to edit mode. Save checks the
 * inputs, then runs memberLevelAdd or memberLevelUpdate on an AsyncTask background thread. Back on
 * the UI thread it hides the activity's loading indicator, dismisses the dialog and passes the
 * result to mSettingListener. The back button asks for confirmation before throwing away typed or
 * changed values. mLastLevelID, given by the caller, sets the default level and how many levels
 * the picker offers.
 */
package com.norrilio.ui.dialog;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.controller.IMemberController;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMemberLevel;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.setting.BaseSettingDialog;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;
import com.norrilio.util.ViewUtils;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MemberLevelSettingDialog extends BaseSettingDialog<StoreMemberLevel> {
    private static final int DEFAULT_LEVEL_COUNT = 8;
    private static JoinPoint.StaticPart constructorJoinPoint;

    @ViewId(R.id.mCustomRechargeSwitch)
    private Switch mCustomRechargeSwitch;

    @ViewId(R.id.mDiscountEditText)
    private EditText mDiscountEditText;
    /**
     * Highest existing level number, supplied by the caller. In add mode the picker offers one
     * level beyond it.
     */
    private int mLastLevelID;

    @ViewId(R.id.mLevelText)
    private TextView mLevelText;
    @Autowired
    private IMemberController mMemberController;

    @ViewId(R.id.mMinRechargeLayout)
    private View mMinRechargeLayout;

    @ViewId(R.id.mMinRechargeText)
    private TextView mMinRechargeText;

    @ViewId(R.id.mNameEditText)
    private EditText mNameEditText;

    @ViewId(R.id.mRechargeGiftSwitch)
    private Switch mRechargeGiftSwitch;

    @ViewId(R.id.mValueEditText)
    private EditText mValueEditText;

    static {
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory("MemberLevelSettingDialog.java", MemberLevelSettingDialog.class);
        constructorJoinPoint = factory.makeSJP("constructor-execution", factory.makeConstructorSig("1", "com.norrilio.ui.dialog.MemberLevelSettingDialog", "com.norrilio.ui.activity.base.BaseActivity", "activity", ""), 82);
    }

    public MemberLevelSettingDialog(BaseActivity baseActivity) {
        super(baseActivity, HDialog.ShowType.RIGHT_POP, CommUtils.getSettingLeftRate());
        // Runs the Autowired aspect before the views are set up
        JoinPoint joinPoint = Factory.makeJP(constructorJoinPoint, this, this, baseActivity);
        AutowiredAspect.aspectOf().beforeConstructor(joinPoint);
        setupView();
    }

    public void setLastLevelID(int lastLevelID) {
        this.mLastLevelID = lastLevelID;
        // Proposes the next free level, so 3 shows "4". A later setData call replaces this text
        // with the edited level's own ID.
        this.mLevelText.setText(String.valueOf(this.mLastLevelID + 1));
    }

    @Override
    public void show() {
        super.show();
        // Focus and keyboard are requested only after super.show(), once the dialog is on screen.
        this.mNameEditText.requestFocus();
        SystemUtils.showKeyboard(this.mNameEditText);
    }

    @Override
    public void setData(StoreMemberLevel storeMemberLevel) {
        // The base call comes first. The rest copies the level into the inputs, and isUpdate later
        // compares what the user typed against these loaded values.
        super.setData(storeMemberLevel);
        this.mLevelText.setText(storeMemberLevel.levelID);
        this.mNameEditText.setText(storeMemberLevel.levelName);
        this.mDiscountEditText.setText(String.valueOf(CommUtils.getDiscountFor100(storeMemberLevel.discount)));
        this.mValueEditText.setText(String.valueOf(storeMemberLevel.promotionValue));
        this.mRechargeGiftSwitch.setChecked(BooleanEnum.toBoolean(storeMemberLevel.isRechargeGift));
        this.mCustomRechargeSwitch.setChecked(BooleanEnum.toBoolean(storeMemberLevel.customRechargeSwitch));
        // The minimum recharge row exists only while custom recharge is on.
        this.mMinRechargeLayout.setVisibility(this.mCustomRechargeSwitch.isChecked() ? View.VISIBLE : View.GONE);
        this.mMinRechargeText.setText(ParseUtils.parseDouble2(storeMemberLevel.recharge));
    }

    private void setupView() {
        // With cancel turned off, the dialog is not closed through the cancel path, so leaving
        // goes through mBackButton and its confirmation logic.
        setCancelable(false);
        this.mOkButton.setText(R.string.save);
        // The level and minimum recharge texts are clickable because they are edited through
        // picker dialogs, not typed.
        setViewClick(this.mBackButton, this.mOkButton, this.mLevelText, this.mMinRechargeText);
        this.mCustomRechargeSwitch.setOnCheckedChangeListener(new ViewUtils.OnMCheckedChangeListener() {

            @Override
            public void onMCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (compoundButton == MemberLevelSettingDialog.this.mCustomRechargeSwitch) {
                    // Keeps the minimum recharge row in step with the switch while the user
                    // toggles it.
                    MemberLevelSettingDialog.this.mMinRechargeLayout.setVisibility(MemberLevelSettingDialog.this.mCustomRechargeSwitch.isChecked() ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Override
    protected void onViewClick(View view) {
        if (view == this.mBackButton) {
            doBackButtonClick();
        } else if (view == this.mOkButton) {
            doOkButtonClick();
        } else if (view == this.mLevelText) {
            doLevelTextClick();
        } else if (view == this.mMinRechargeText) {
            doMinRechargeTextClick();
        }
    }

    private void doMinRechargeTextClick() {
        final NumericKeyboardDialog numericKeyboardDialog = new NumericKeyboardDialog(this.mActivity);
        numericKeyboardDialog.setTitleText(R.string.min_recharge_money);
        numericKeyboardDialog.setNumber(this.mMinRechargeText.getText().toString());
        // The minimum recharge is a money amount, so a decimal point is allowed.
        numericKeyboardDialog.enableDot();
        numericKeyboardDialog.setOnOkListener(new View.OnClickListener() {

            public void onClick(View view) {
                // The typed number is parsed and reformatted the same way setData formats the
                // stored recharge.
                MemberLevelSettingDialog.this.mMinRechargeText.setText(ParseUtils.parseDouble2(ParseUtils.parseDouble(numericKeyboardDialog.getNumber())));
            }
        }).show();
    }

    private void doBackButtonClick() {
        // Edit mode: if values changed, ask first. The left button closes without saving and the
        // right button saves through the normal save path. With no changes the dialog simply
        // closes.
        if (this.mData != null) {
            if (isUpdate()) {
                ConfirmDialog confirmDialog = new ConfirmDialog(this.mActivity);
                confirmDialog.setTitle(R.string.ok_back_edit);
                confirmDialog.setLeftButton(R.string.need_no);
                confirmDialog.setRightButton(R.string.save);
                confirmDialog.setOnLeftButtonClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        MemberLevelSettingDialog.this.dismiss();
                    }
                }).show();
                confirmDialog.setOnRightButtonClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        MemberLevelSettingDialog.this.doOkButtonClick();
                    }
                }).show();
                return;
            }
            dismiss();
        } else if (isAdd()) {
            ConfirmDialog confirmDialog2 = new ConfirmDialog(this.mActivity);
            confirmDialog2.setTitle(R.string.ok_back_add);
            confirmDialog2.setLeftButton(R.string.cancel);
            confirmDialog2.setRightButton(R.string.ok);
            confirmDialog2.setOnRightButtonClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    MemberLevelSettingDialog.this.dismiss();
                }
            }).show();
        } else {
            dismiss();
        }
    }

    /**
     * Only the name, discount and growth value inputs count. The switches and the minimum recharge
     * are not checked.
     */
    private boolean isAdd() {
        String name = this.mNameEditText.getText().toString();
        String discountText = this.mDiscountEditText.getText().toString();
        String valueText = this.mValueEditText.getText().toString();
        if (!CheckUtils.isEmpty(name)) {
            return true;
        }
        if (!CheckUtils.isEmpty(discountText)) {
            return true;
        }
        if (!CheckUtils.isEmpty(valueText)) {
            return true;
        }
        return false;
    }

    /**
     * Only level, name, discount and growth value are compared. Level and name count only when not
     * empty, so clearing one of them does not register as a change.
     */
    private boolean isUpdate() {
        String levelID = this.mLevelText.getText().toString();
        String name = this.mNameEditText.getText().toString();
        int discountPercent = ParseUtils.parseInt(this.mDiscountEditText.getText().toString());
        int value = ParseUtils.parseInt(this.mValueEditText.getText().toString());
        if (!CheckUtils.isEmpty(levelID) && !CheckUtils.isEquals(this.mData.levelID, levelID)) {
            return true;
        }
        if (!CheckUtils.isEmpty(name) && !CheckUtils.isEquals(this.mData.levelName, name)) {
            return true;
        }
        // The percent goes through the same conversion as on save before the exact comparison, so
        // input "90" gives 0.9 and matches a stored 0.9.
        if (this.mData.discount != UnitUtils.decimal2(((double) discountPercent) / 100.0d)) {
            return true;
        }
        return this.mData.promotionValue != value;
    }

    private void doLevelTextClick() {
        int maxLevel;
        SystemUtils.hideKeyboard(this.mActivity);
        final List itemList = Lists.newArrayList();
        // Add mode counts the level being created, edit mode does not. With mLastLevelID 10, add
        // lists 11 levels and edit lists 10.
        if (this.mData == null) {
            maxLevel = this.mLastLevelID + 1;
        } else {
            maxLevel = this.mLastLevelID;
        }
        // At least 8 levels are always offered, so with mLastLevelID 3 the list still runs from 1
        // to 8.
        if (maxLevel < 8) {
            maxLevel = 8;
        }
        for (int level = 1; level <= maxLevel; level++) {
            itemList.add(new ListDialog.Item(ResUtils.getString(R.string.level_fmt, Integer.valueOf(level))).setKey(level));
        }
        ListDialog listDialog = new ListDialog(this.mActivity);
        listDialog.setTitle(R.string.please_select_member_level);
        listDialog.setData(itemList);
        listDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Shows the item's numeric key, not its formatted label, so the text stays a plain
                // level ID for saving and comparing.
                MemberLevelSettingDialog.this.mLevelText.setText(String.valueOf(((ListDialog.Item) itemList.get(position)).key));
            }
        }).show();
    }

    private void doOkButtonClick() {
        String levelID = this.mLevelText.getText().toString();
        String name = this.mNameEditText.getText().toString();
        int discountPercent = ParseUtils.parseInt(this.mDiscountEditText.getText().toString());
        int value = ParseUtils.parseInt(this.mValueEditText.getText().toString());
        int isRechargeGift = BooleanEnum.toInt(this.mRechargeGiftSwitch.isChecked());
        int customRechargeSwitch = BooleanEnum.toInt(this.mCustomRechargeSwitch.isChecked());
        double minRechargeMoney = ParseUtils.parseDouble(this.mMinRechargeText.getText().toString());
        // Checks run in order: name, discount in 0..100, growth value above 0. The first failure
        // shows a toast and nothing is saved.
        if (CheckUtils.isEmpty(name)) {
            ToastUtils.show(R.string.name_null);
        } else if (discountPercent < 0 || discountPercent > 100) {
            ToastUtils.show(R.string.toast_discount_rate_limit);
        } else if (value <= 0) {
            ToastUtils.show(R.string.growth_value_low_0);
        } else {
            // Turns the whole percent into a fraction, so 85 becomes 0.85 before it is sent.
            double discount = UnitUtils.decimal2(((double) discountPercent) / 100.0d);
            // A null mData means the dialog was never given an existing level, so this is an add.
            if (this.mData == null) {
                startAddMemberLevel(levelID, name, discount, value, isRechargeGift, customRechargeSwitch, minRechargeMoney);
            } else {
                startUpdateMemberLevel(levelID, name, discount, value, isRechargeGift, customRechargeSwitch, minRechargeMoney);
            }
        }
    }

    private void startAddMemberLevel(final String levelID, final String name, final double discount, final int value, final int isRechargeGift, final int customRechargeSwitch, final double minRechargeMoney) {
        final StoreMemberLevel storeMemberLevel = new StoreMemberLevel();
        // The loading indicator is hidden in onPostExecute on both success and failure.
        this.mActivity.showLoading(false);
        new AsyncTask<Void, Void, com.norrilio.model.http.Result>() {

            @Override
            protected com.norrilio.model.http.Result doInBackground(Void... voidArr) {
                storeMemberLevel.levelID = levelID;
                storeMemberLevel.levelName = name;
                storeMemberLevel.discount = discount;
                // Automatic promotion is always turned on for levels saved here.
                storeMemberLevel.isAutomaticPromotion = 1;
                storeMemberLevel.promotionValue = value;
                storeMemberLevel.isRechargeGift = isRechargeGift;
                storeMemberLevel.customRechargeSwitch = customRechargeSwitch;
                storeMemberLevel.recharge = minRechargeMoney;
                String userID = LoginManager.getInstance().getUserID();
                try {
                    MemberLevelSettingDialog.this.mMemberController.memberLevelAdd(storeMemberLevel, userID);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            protected void onPostExecute(com.norrilio.model.http.Result result) {
                MemberLevelSettingDialog.this.mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                MemberLevelSettingDialog.this.dismiss();
                ToastUtils.show(R.string.add_success);
                if (MemberLevelSettingDialog.this.mSettingListener != null) {
                    // The listener receives the newly built object, not mData, which stays null in
                    // add mode.
                    MemberLevelSettingDialog.this.mSettingListener.onSetting(storeMemberLevel);
                }
            }
        }.execute();
    }

    private void startUpdateMemberLevel(final String levelID, final String name, final double discount, final int value, final int isRechargeGift, final int customRechargeSwitch, final double minRechargeMoney) {
        final StoreMemberLevel storeMemberLevel = new StoreMemberLevel();
        this.mActivity.showLoading(false);
        new AsyncTask<Void, Void, com.norrilio.model.http.Result>() {

            @Override
            protected com.norrilio.model.http.Result doInBackground(Void... voidArr) {
                // The request keeps the stored ID as the level's identity. A changed ID goes
                // separately as newLevelID.
                storeMemberLevel.levelID = MemberLevelSettingDialog.this.mData.levelID;
                storeMemberLevel.levelName = name;
                storeMemberLevel.discount = discount;
                storeMemberLevel.isAutomaticPromotion = 1;
                storeMemberLevel.promotionValue = value;
                storeMemberLevel.isRechargeGift = isRechargeGift;
                storeMemberLevel.customRechargeSwitch = customRechargeSwitch;
                storeMemberLevel.recharge = minRechargeMoney;
                String userID = LoginManager.getInstance().getUserID();
                // Null when the level ID was not changed
                String newLevelID = CheckUtils.isEquals(MemberLevelSettingDialog.this.mData.levelID, levelID) ? null : levelID;
                try {
                    MemberLevelSettingDialog.this.mMemberController.memberLevelUpdate(storeMemberLevel, userID, newLevelID);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            protected void onPostExecute(com.norrilio.model.http.Result result) {
                MemberLevelSettingDialog.this.mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                MemberLevelSettingDialog.this.dismiss();
                ToastUtils.show(R.string.update_success);
                // The request object still holds the old ID, so the chosen ID is set before
                // mapping and before the listener receives mData.
                storeMemberLevel.levelID = levelID;
                MappingUtils.mappingObject(storeMemberLevel, MemberLevelSettingDialog.this.mData);
                if (MemberLevelSettingDialog.this.mSettingListener != null) {
                    MemberLevelSettingDialog.this.mSettingListener.onSetting(MemberLevelSettingDialog.this.mData);
                }
            }
        }.execute();
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_member_level_setting;
    }
}
