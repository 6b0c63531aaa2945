/*
 * Shows one staff member's commission on a member recharge and lets the user switch between fixed
 * amount and rate and enter the value. The constructor sets the edit mode once from the login
 * privileges. updateView draws a StoreMemberRechargeCommission and, for each record, decides which
 * controls stay clickable. Each change is written into mData, saved through CommissionManager and
 * redrawn by updateView, so mData must be assigned before any click arrives.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.constant.res.CommissionTypeEnum;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.manager.CommissionManager;
import com.norrilio.model.dao.entity.StoreMemberRechargeCommission;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.UnitUtils;

/**
 *
 * android api用于动态更新ListView中item中的数据
 */
public class MemberRechargeCommissionUserItemHolder extends BaseHolder {
    @ViewId(R.id.mTypeRateButton)
    public View mTypeRateButton;
    @ViewId(R.id.mTypeFixButton)
    public View mTypeFixButton;
    @ViewId(R.id.mTypeAmountText)
    public TextView mTypeAmountText;
    @ViewId(R.id.mTotalCommissionText)
    public TextView mTotalCommissionText;
    @ViewId(R.id.mUserNameText)
    public TextView mUserNameText;
    @ViewId(R.id.mDeleteButton)
    public View mDeleteButton;
    @ViewId(R.id.mUserPositionText)
    public TextView mUserPositionText;
    @ViewId(R.id.mTypeAmountLayout)
    public View mTypeAmountLayout;

    /**
     * Set only in the constructor, when the login has the edit privilege. updateView reads it to
     * choose which controls stay clickable.
     */
    private boolean mCanEdit = false;// 当前登录类型是否可编辑

    public MemberRechargeCommissionUserItemHolder(View convertView) {
        super(convertView);
        setViewClick(mTypeFixButton, mTypeRateButton, mTypeAmountText);

        // Hidden by default, so a login with neither the edit nor the look privilege never sees
        // the type, amount or total.
        mTypeAmountLayout.setVisibility(View.GONE);
        mTotalCommissionText.setVisibility(View.GONE);
        // 按照当前登录类型
        mTypeFixButton.setEnabled(true);
        mTypeRateButton.setEnabled(true);
        mTypeAmountText.setEnabled(true);

        // Edit is checked before look, so a login holding both is treated as an editor.
        if (LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.COMMISSION_ORDER_EDIT)) {
            mTypeAmountLayout.setVisibility(View.VISIBLE);
            mTotalCommissionText.setVisibility(View.VISIBLE);
            mCanEdit = true;
        } else if (LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.COMMISSION_ORDER_LOOK)) {
            mTypeAmountLayout.setVisibility(View.VISIBLE);
            mTotalCommissionText.setVisibility(View.VISIBLE);

            // A look-only login sees the values but cannot change them.
            mTypeFixButton.setOnClickListener(null);
            mTypeRateButton.setOnClickListener(null);
            mTypeAmountText.setOnClickListener(null);

            mTypeFixButton.setEnabled(false);
            mTypeRateButton.setEnabled(false);
            mTypeAmountText.setEnabled(false);
        }
    }

    @Override
    protected void onViewClick(View v) {
        // Switching type resets the amount to zero in both the text and mData, so a value entered
        // under one type never carries over to the other.
        if (v == mTypeFixButton) {
            mTypeFixButton.setSelected(true);
            mTypeRateButton.setSelected(false);

            mTypeAmountText.setText("0");

            mData.commissionType = CommissionTypeEnum.FIX_AMOUNT.getId();
            mData.commissionAmount = 0.0d;

            // The record is saved before the row is redrawn, and updateView then rewrites the
            // amount text from mData.
            CommissionManager.getInstance().updateMemberRechargeCommission(mData);
            updateView(mData);
        } else if (v == mTypeRateButton) {
            mTypeFixButton.setSelected(false);
            mTypeRateButton.setSelected(true);

            mTypeAmountText.setText("0%");

            mData.commissionType = CommissionTypeEnum.PROPORTIONAL.getId();
            mData.commissionAmount = 0.0d;

            CommissionManager.getInstance().updateMemberRechargeCommission(mData);
            updateView(mData);
        } else if (v == mTypeAmountText) {
            doTypeAmountClick();
        }
    }

    /**
     * The record this row edits. The click handlers read and write it without a null check.
     */
    public StoreMemberRechargeCommission mData;

    /**
     * 点击输入
     * 打开数字键盘
     */
    private void doTypeAmountClick() {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        // The title follows the selected type. If neither button is selected, the rate title is
        // shown.
        dialog.setTitleText(mTypeFixButton.isSelected() ? R.string.input_amount : R.string.input_rate);
        dialog.enableDot();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strNumber = dialog.getNumber();
                double number = ParseUtils.parseDouble(strNumber);
                // A rate is entered as a percentage and stored as a fraction: typing 15 stores
                // 0.15 after decimal4. A fixed amount is stored as typed.
                number = mTypeRateButton.isSelected() ? UnitUtils.decimal4(number / 100f) : number;
                mData.commissionAmount = number;

                CommissionManager.getInstance().updateMemberRechargeCommission(mData);
                updateView(mData);
            }
        }).show();
    }

    /**
     * Every call re-sets enabled state and listeners, so a reused holder does not keep the
     * previous record's locking.
     */
    public void updateView(final StoreMemberRechargeCommission data) {
        mUserNameText.setText(data.userName);
        mUserPositionText.setText(ParseUtils.parseDefault(data.positionName, "-"));

        mTotalCommissionText.setText(ParseUtils.parseDouble2(data.totalCommission));

        mTypeRateButton.setSelected(CommissionTypeEnum.PROPORTIONAL.getId() == data.commissionType);
        mTypeFixButton.setSelected(CommissionTypeEnum.FIX_AMOUNT.getId() == data.commissionType);

        // A stored rate of 0.15 is shown as parseDouble2 of 15 plus a % suffix.
        mTypeAmountText.setText(CommissionTypeEnum.PROPORTIONAL.getId() == data.commissionType ?
                ParseUtils.parseDouble2(data.commissionAmount * 100) + "%" : ParseUtils.parseDouble2(data.commissionAmount));

        // 按照当前登录类型
        mTypeFixButton.setEnabled(true);
        mTypeRateButton.setEnabled(true);
        mTypeAmountText.setEnabled(true);

        // With no linked config, the type buttons become clickable again, and the amount text
        // keeps its listener from the constructor.
        if (mCanEdit && data.rechargeConfigId == 0 && data.defaultConfigId == 0) {
            setViewClick(mTypeFixButton, mTypeRateButton);
        } else if (mCanEdit && (data.rechargeConfigId > 0 || data.defaultConfigId > 0)) {
            // A linked config locks the type: only the selected button stays enabled, as a
            // highlight, while the amount remains editable.
            mTypeFixButton.setOnClickListener(null);
            mTypeRateButton.setOnClickListener(null);
            // 禁用/高亮
            mTypeFixButton.setEnabled(mTypeFixButton.isSelected());
            mTypeRateButton.setEnabled(mTypeRateButton.isSelected());
        } else {
            // Any other case, including a login without the edit privilege or negative ids, also
            // disables the amount text, so it gets no clicks.
            mTypeFixButton.setOnClickListener(null);
            mTypeRateButton.setOnClickListener(null);
            // 禁用/高亮
            mTypeFixButton.setEnabled(mTypeFixButton.isSelected());
            mTypeRateButton.setEnabled(mTypeRateButton.isSelected());
            // 禁用
            mTypeAmountText.setEnabled(false);
        }
    }
}
