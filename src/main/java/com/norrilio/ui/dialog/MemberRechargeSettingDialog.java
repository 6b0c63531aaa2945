/*
 * Edits one member recharge rule in a dialog that slides in from the right, either creating a new
 * rule or changing the one passed to setData. The form holds a recharge amount, a remark, a bonus
 * entered as a fixed amount or a percentage, and member levels that are either all levels or a
 * picked subset. Save checks the input, turns a percentage into a fraction, then an AsyncTask
 * calls IMemberController off the UI thread and reports the saved rule to mSettingListener. Back
 * asks for confirmation when the form holds edits or new input, using mData to tell the two modes
 * apart.
 */
package com.norrilio.ui.dialog;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.MemberLevelCache;
import com.norrilio.constant.res.MemberRechargeRuleGiveTypeEnum;
import com.norrilio.constant.res.MemberRechargeRuleLevelTypeEnum;
import com.norrilio.controller.IMemberController;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMemberLevel;
import com.norrilio.model.dao.entity.StoreMemberRechargeRule;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.NameMultiSelectListAdapter;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.setting.BaseSettingDialog;
import com.norrilio.ui.entity.NameItem;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

import java.util.ArrayList;
import java.util.List;

public class MemberRechargeSettingDialog extends BaseSettingDialog<StoreMemberRechargeRule> {

    /**
     * Does the add and update calls; it is used only inside doInBackground, never on the UI
     * thread.
     */
    @Autowired
    private IMemberController mMemberController;

    @ViewId(R.id.mRechargeNumEditText)
    private EditText mRechargeNumEditText;

    @ViewId(R.id.mRemarkEditText)
    private EditText mRemarkEditText;

    /**
     * The two give-type tabs act as a radio pair: switchGiveTypeView marks exactly one as
     * selected, and doOkButtonClick reads the fixed tab's state to pick the type.
     */
    @ViewId(R.id.mGiveTypeFixedTab)
    private View mGiveTypeFixedTab;
    @ViewId(R.id.mGiveTypeRateTab)
    private View mGiveTypeRateTab;

    /**
     * Label and input for the bonus value; their text and hint follow the selected give type.
     */
    @ViewId(R.id.mGiveNumberIndex)
    private TextView mGiveNumberIndex;
    @ViewId(R.id.mGiveNumberEditText)
    private EditText mGiveNumberEditText;

    /**
     * The level-type tabs work the same way; the custom tab's selected state decides whether
     * mLevelLayout shows.
     */
    @ViewId(R.id.mLevelTypeAllTab)
    private View mLevelTypeAllTab;
    @ViewId(R.id.mLevelTypeCustomTab)
    private View mLevelTypeCustomTab;

    @ViewId(R.id.mLevelLayout)
    private View mLevelLayout;
    @ViewId(R.id.mLevelGridView)
    private GridView mLevelGridView;

    /**
     * Holds one NameItem per cached member level; each item's data is the StoreMemberLevel, and
     * isSelect carries the user's pick.
     */
    private NameMultiSelectListAdapter mLevelAdapter;

    public MemberRechargeSettingDialog(BaseActivity activity) {
        // setupView reads the @ViewId fields, so it runs only after the superclass constructor has
        // finished.
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getSettingLeftRate());
        setupView();
    }

    @Override
    public void show() {
        // Focus and the keyboard are requested after super.show() so the field is on screen when
        // they are applied.
        super.show();
        // 弹框弹出时，显示软键盘
        mRechargeNumEditText.requestFocus();
        SystemUtils.showKeyboard(mRechargeNumEditText);
    }

    /**
     * Loads an existing rule into the form; without this call mData stays null and saving creates
     * a new rule.
     */
    @Override
    public void setData(StoreMemberRechargeRule data) {
        super.setData(data);

        mRechargeNumEditText.setText(ParseUtils.decimal2(data.rechargeNum));
        mRemarkEditText.setText(CheckUtils.isEmpty(data.remark) ? "" : data.remark);

        // switchGiveTypeView clears the bonus field, so the stored value is written only after the
        // tab is switched, never before.
        if (data.giveType == MemberRechargeRuleGiveTypeEnum.FIXED.getId()) {
            // 固定金额
            switchGiveTypeView(mGiveTypeFixedTab);
            mGiveNumberEditText.setText(ParseUtils.parseDouble(data.giveNumber));
        } else {
            // 百分比比率
            switchGiveTypeView(mGiveTypeRateTab);
            // A rate is stored as a fraction and shown as a percent, so a stored 0.05 appears as
            // 5.
            mGiveNumberEditText.setText(ParseUtils.parseDouble(data.giveNumber * 100));
        }

        if (data.levelType == MemberRechargeRuleLevelTypeEnum.ALL.getId()) {
            // 全部
            switchLevelTypeView(mLevelTypeAllTab);
        } else {
            // 指定
            switchLevelTypeView(mLevelTypeCustomTab);

            // The rule keeps its level IDs as a JSON array of strings; each adapter item is then
            // marked selected exactly when its levelID appears in that list.
            List<String> levelIDList = JsonUtils.fromType(data.levelIdArrayJson, new TypeToken<List<String>>() {
            }.getType());
            // If the list is empty or no levels are cached, the items keep whatever selection they
            // already had.
            if (!CheckUtils.isEmpty(levelIDList) && !mLevelAdapter.isEmpty()) {
                List<NameItem> list = mLevelAdapter.getList();
                for (NameItem item : list) {
                    StoreMemberLevel memberLevel = (StoreMemberLevel) item.data;
                    if (levelIDList.contains(memberLevel.levelID)) {
                        item.isSelect = true;
                    } else {
                        item.isSelect = false;
                    }
                }

                mLevelAdapter.notifyDataSetChanged();
            }
        }
    }

    private void setupView() {
        // Not cancelable, so back and outside taps do not close the dialog; leaving goes through
        // doBackButtonClick and its confirmation.
        setCancelable(false);
        mOkButton.setText(R.string.save);
        setViewClick(mBackButton, mOkButton, mGiveTypeFixedTab, mGiveTypeRateTab, mLevelTypeAllTab, mLevelTypeCustomTab);

        // Defaults for a new rule: a fixed bonus that applies to all levels.
        switchGiveTypeView(mGiveTypeFixedTab);
        switchLevelTypeView(mLevelTypeAllTab);

        // 会员等级
        List<StoreMemberLevel> memberLevelList = MemberLevelCache.getMemberLevelList();
        List<NameItem> list = new ArrayList<>();
        // With no cached levels the grid stays empty, and a custom level type can never pass the
        // check in doOkButtonClick.
        if (!CheckUtils.isEmpty(memberLevelList)) {
            for (StoreMemberLevel item : memberLevelList) {
                list.add(new NameItem(item.levelName, false, item));
            }
        }
        mLevelAdapter = new NameMultiSelectListAdapter(mActivity, list);
        mLevelGridView.setAdapter(mLevelAdapter);
        // A tap flips one item's selection; several levels can be selected at once.
        mLevelGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NameItem item = mLevelAdapter.getItem(position);
                item.isSelect = !item.isSelect;
                mLevelAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            doBackButtonClick();
        } else if (v == mOkButton) {
            doOkButtonClick();
        } else if (v == mGiveTypeFixedTab || v == mGiveTypeRateTab) {
            switchGiveTypeView(v);
        } else if (v == mLevelTypeAllTab || v == mLevelTypeCustomTab) {
            switchLevelTypeView(v);
        }
    }

    /**
     * Besides marking the tab, this empties the bonus field, so a value typed under one type is
     * not carried over to the other.
     */
    private void switchGiveTypeView(View v) {
        mGiveTypeFixedTab.setSelected(v == mGiveTypeFixedTab);
        mGiveTypeRateTab.setSelected(v == mGiveTypeRateTab);

        if (v == mGiveTypeFixedTab) {
            mGiveNumberIndex.setText(R.string.give_type_fixed);
            mGiveNumberEditText.setHint(R.string.give_type_fixed);
            mGiveNumberEditText.setText("");
        } else {
            mGiveNumberIndex.setText(R.string.give_type_rate);
            mGiveNumberEditText.setHint(R.string.give_type_rate);
            mGiveNumberEditText.setText("");
        }
    }

    private void switchLevelTypeView(View v) {
        mLevelTypeAllTab.setSelected(v == mLevelTypeAllTab);
        mLevelTypeCustomTab.setSelected(v == mLevelTypeCustomTab);

        // Visibility comes from the custom tab's new selected state, so the level grid hides
        // whenever All is chosen.
        mLevelLayout.setVisibility(mLevelTypeCustomTab.isSelected() ? View.VISIBLE : View.GONE);
    }

    /**
     * mData decides the mode: non-null means editing an existing rule, null means adding one.
     */
    private void doBackButtonClick() {
        if (mData != null) {
            // 更新
            if (isUpdate()) {
                // 提示退出编辑？
                ConfirmDialog confirmDialog = new ConfirmDialog(mActivity);
                confirmDialog.setTitle(R.string.ok_back_edit);
                confirmDialog.setLeftButton(R.string.need_no);
                confirmDialog.setRightButton(R.string.save);

                confirmDialog.setOnLeftButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                }).show();
                confirmDialog.setOnRightButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doOkButtonClick();
                    }
                }).show();
            } else {
                dismiss();
            }
        } else {
            // 添加
            if (isAdd()) {
                // 提示退出编辑？
                ConfirmDialog confirmDialog = new ConfirmDialog(mActivity);
                confirmDialog.setTitle(R.string.ok_back_add);
                confirmDialog.setLeftButton(R.string.cancel);
                confirmDialog.setRightButton(R.string.ok);

                confirmDialog.setOnRightButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                }).show();
            } else {
                dismiss();
            }
        }
    }

    // 返回判断是否添加内容
    private boolean isAdd() {
        // Reports new input when any one of the three text fields is non-empty; the tabs and level
        // picks are not checked.
        String rechargeNumS = mRechargeNumEditText.getText().toString();
        String giveNumS = mGiveNumberEditText.getText().toString();
        String remarkS = mRemarkEditText.getText().toString();
        if (!CheckUtils.isEmpty(rechargeNumS))
            return true;
        if (!CheckUtils.isEmpty(giveNumS))
            return true;
        return !CheckUtils.isEmpty(remarkS);

    }

    // 返回判断是否更新内容
    private boolean isUpdate() {
        // Compares the form with mData to see whether an edit has been made.
        double rechargeNum = ParseUtils.parseDouble(mRechargeNumEditText.getText().toString());
        double giveNumber = ParseUtils.parseDouble(mGiveNumberEditText.getText().toString());
        String remark = mRemarkEditText.getText().toString();

        // A rate goes through the same division and UnitUtils.decimal3 step as saving does, so an
        // unchanged 5 compares equal to a stored 0.05.
        if (mGiveTypeRateTab.isSelected()) {
            // 百分比比率类型，与保存时一样换算后再比较
            giveNumber = UnitUtils.decimal3(giveNumber / 100);
        }

        if (mData.rechargeNum != rechargeNum) {
            return true;
        }
        if (mData.giveNumber != giveNumber) {
            return true;
        }

        // A blank remark never counts as a change, so clearing an existing remark alone returns
        // false; giveType, levelType and the level picks are not compared.
        return !CheckUtils.isEmpty(remark) && !CheckUtils.isEquals(mData.remark, remark);
    }

    /**
     * Reads the form, checks it, converts it, then starts an add or an update depending on whether
     * mData is set.
     */
    private void doOkButtonClick() {
        double rechargeNum = ParseUtils.parseDouble(mRechargeNumEditText.getText().toString());
        double giveNumber = ParseUtils.parseDouble(mGiveNumberEditText.getText().toString());
        String remark = mRemarkEditText.getText().toString();

        // The type comes from the tab states: if the fixed tab is not selected, the rule is a
        // rate.
        MemberRechargeRuleGiveTypeEnum giveTypeEnum = mGiveTypeFixedTab.isSelected() ? MemberRechargeRuleGiveTypeEnum
                .FIXED : MemberRechargeRuleGiveTypeEnum.RATE;
        int giveType = giveTypeEnum.getId();
        MemberRechargeRuleLevelTypeEnum levelTypeEnum = mLevelTypeAllTab.isSelected() ?
                MemberRechargeRuleLevelTypeEnum.ALL : MemberRechargeRuleLevelTypeEnum.CUSTOM;
        int levelType = levelTypeEnum.getId();

        // Selected level IDs are collected even when All is chosen, so a rule for all levels can
        // still carry them.
        List<String> levelIDList = new ArrayList<>();
        List<NameItem> list = mLevelAdapter.getList();
        for (NameItem item : list) {
            StoreMemberLevel data = (StoreMemberLevel) item.data;
            if (item.isSelect) {
                levelIDList.add(data.levelID);
            }
        }
        // Checks run in this order and stop at the first failure: a custom type with no level
        // picked, then a recharge amount of zero or less, then a negative bonus.
        if (levelType == MemberRechargeRuleLevelTypeEnum.CUSTOM.getId() && CheckUtils.isEmpty(levelIDList)) {
            ToastUtils.show(R.string.select_level);
            return;
        }

        if (rechargeNum <= 0) {
            ToastUtils.show(R.string.input_recharge_amount);
            return;
        }
        if (giveNumber < 0) {
            ToastUtils.show(R.string.credit_amount_low_0);
            return;
        }

        // Example: 10 typed as a rate becomes UnitUtils.decimal3(0.1) before sending; a fixed
        // amount is sent as typed.
        if (giveType == MemberRechargeRuleGiveTypeEnum.RATE.getId()) {
            // 百分比比率类型,赋值转化
            giveNumber = UnitUtils.decimal3(giveNumber / 100);
        }
        if (mData == null) {
            // 添加
            startAddMemberRechargeRule(rechargeNum, giveNumber, remark, giveType, levelType, levelIDList);
        } else {
            // 更新
            startUpdateMemberRechargeRule(rechargeNum, giveNumber, remark, giveType, levelType, levelIDList);
        }
    }

    /**
     * 后台添加
     */
    private void startAddMemberRechargeRule(final double rechargeNum, final double giveNumber, final String remark,
                                            final int giveType, final int levelType, final List<String> levelIDList) {
        // The rule is final and built outside the task so onPostExecute can pass the same object
        // to the listener.
        final StoreMemberRechargeRule rule = new StoreMemberRechargeRule();

        // The loading indicator opens here on the UI thread and closes in onPostExecute whatever
        // the outcome.
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                rule.rechargeNum = rechargeNum;
                rule.giveNumber = giveNumber;
                rule.remark = remark;
                rule.giveType = giveType;
                rule.levelType = levelType;
                rule.levelIdArrayJson = JsonUtils.to(levelIDList);

                // A controller MException becomes an error Result, which onPostExecute shows as a
                // toast while leaving the dialog open for another try.
                String userID = LoginManager.getInstance().getUserID();
                try {
                    // The id returned by the controller is stored on the rule, so the listener
                    // gets a rule that carries its new rechargeId.
                    rule.rechargeId = mMemberController.memberRechargeRuleAdd(rule, userID);
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }

                return ResultHelper.success();
            }

            @Override
            protected void onPostExecute(Result result) {
                mActivity.dismissLoading();

                if (ResultHelper.isSuccess(result)) {
                    ToastUtils.show(R.string.add_success);
                    // The dialog is dismissed before the listener is called, and only on success.
                    dismiss();
                    if (mSettingListener != null) {
                        mSettingListener.onSetting(rule);
                    }
                } else {
                    ToastUtils.show(result.message);
                }
            }
        }.execute();
    }

    /**
     * 后台更新
     */
    private void startUpdateMemberRechargeRule(final double rechargeNum, final double giveNumber, final String remark,
                                               final int giveType, final int levelType, final List<String> levelIDList) {
        // Update works like add, but keeps the existing rechargeId so the controller changes that
        // rule rather than creating another.
        final StoreMemberRechargeRule rule = new StoreMemberRechargeRule();

        mActivity.showLoading(false);
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                rule.rechargeId = mData.rechargeId;
                rule.rechargeNum = rechargeNum;
                rule.giveNumber = giveNumber;
                rule.remark = remark;
                rule.giveType = giveType;
                rule.levelType = levelType;
                rule.levelIdArrayJson = JsonUtils.to(levelIDList);

                String userID = LoginManager.getInstance().getUserID();
                try {
                    mMemberController.memberRechargeRuleUpdate(rule, userID);
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }

                return ResultHelper.success();
            }

            @Override
            protected void onPostExecute(Result result) {
                mActivity.dismissLoading();

                if (ResultHelper.isSuccess(result)) {
                    ToastUtils.show(R.string.update_success);
                    dismiss();
                    // After success, MappingUtils.mappingObject is applied with the sent rule and
                    // mData, and the listener receives mData, the same object given to setData.
                    MappingUtils.mappingObject(rule, mData);
                    if (mSettingListener != null) {
                        mSettingListener.onSetting(mData);
                    }
                } else {
                    ToastUtils.show(result.message);
                }
            }
        }.execute();
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_member_recharge_setting;
    }
}
