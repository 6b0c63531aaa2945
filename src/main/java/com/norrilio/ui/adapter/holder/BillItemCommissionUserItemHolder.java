/*
 * Renders and edits one staff member's commission on a bill item. The record is the
 * StoreBillItemCommission in mData, and the bill item it belongs to is mBillItem. The constructor
 * reads the login privileges once to decide what is visible and whether editing is allowed.
 * updateView fills the views from a record and re-applies the per-record click rules. Each click
 * handler changes mData, passes it with mBillItem to CommissionManager.updateBillItemCommission,
 * and then calls updateView(mData) to redraw, so both public data fields must be assigned before
 * any click arrives.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.CommissionTypeEnum;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.manager.CommissionManager;
import com.norrilio.model.dao.entity.StoreBillItemCommission;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.UnitUtils;

/**
 * 订单明细提成人员Item
 */
public class BillItemCommissionUserItemHolder extends BaseHolder {

    @ViewId(R.id.mSpecifyImage)
    public ImageView mSpecifyImage;
    @ViewId(R.id.mUserNameText)
    public TextView mUserNameText;
    @ViewId(R.id.mUserPositionText)
    public TextView mUserPositionText;
    @ViewId(R.id.mDeductCostText)
    public TextView mDeductCostText;
    @ViewId(R.id.mTypeFixButton)
    public View mTypeFixButton;
    @ViewId(R.id.mTypeRateButton)
    public View mTypeRateButton;
    @ViewId(R.id.mTypeAmountLayout)
    public View mTypeAmountLayout;
    @ViewId(R.id.mTypeAmountText)
    public TextView mTypeAmountText;
    @ViewId(R.id.mTotalCommissionText)
    public TextView mTotalCommissionText;
    @ViewId(R.id.mDeleteButton)
    public View mDeleteButton;

    /**
     * Edited in place by the click handlers, which then pass this same object to updateView for
     * the redraw.
     */
    public StoreBillItemCommission mData;
    public BillItemVo mBillItem;

    /**
     * Set only when the user holds the edit privilege; updateView combines it with the record's
     * config ids to decide whether the type buttons keep their listeners.
     */
    private boolean mCanEdit = false;

    public BillItemCommissionUserItemHolder(View itemView) {
        super(itemView);
        setViewClick(mSpecifyImage, mTypeFixButton, mTypeRateButton, mTypeAmountText);

        // Start from the no-privilege state, with cost, amount and total hidden. The edit
        // privilege is checked first, so it wins when the user holds both privileges.
        mDeductCostText.setVisibility(View.GONE);
        mTypeAmountLayout.setVisibility(View.GONE);
        mTotalCommissionText.setVisibility(View.GONE);
        mTypeFixButton.setEnabled(true);
        mTypeRateButton.setEnabled(true);
        mTypeAmountText.setEnabled(true);

        if (LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.COMMISSION_ORDER_EDIT)) {
            mDeductCostText.setVisibility(View.VISIBLE);
            mTypeAmountLayout.setVisibility(View.VISIBLE);
            mTotalCommissionText.setVisibility(View.VISIBLE);
            mCanEdit = true;
        } else if (LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.COMMISSION_ORDER_LOOK)) {
            mDeductCostText.setVisibility(View.VISIBLE);
            mTypeAmountLayout.setVisibility(View.VISIBLE);
            mTotalCommissionText.setVisibility(View.VISIBLE);

            // View-only: the figures are shown, but the type buttons and the amount field lose
            // their listeners and are disabled, and mCanEdit stays false.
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
        if (v == mSpecifyImage) {
            // Flip the specify switch and store it as an int through BooleanEnum; the redraw then
            // reads the specify or the unspecify fields to match.
            mSpecifyImage.setSelected(!mSpecifyImage.isSelected());
            mData.specifySwitch = BooleanEnum.toInt(mSpecifyImage.isSelected());
            CommissionManager.getInstance().updateBillItemCommission(mBillItem, mData);
            updateView(mData);

        } else if (v == mTypeFixButton) {
            // Switching type resets all four amounts to 0 across the specify, unspecify, member
            // and non-member slots. Rates are stored as fractions and shown multiplied by 100, so
            // a kept fixed amount of 5 would otherwise read as 500%.
            mTypeFixButton.setSelected(true);
            mTypeRateButton.setSelected(false);
            mTypeAmountText.setText("0");
            mData.specifyType = CommissionTypeEnum.FIX_AMOUNT.getId();
            mData.specifyAmount = 0;
            mData.memberSpecifyType = CommissionTypeEnum.FIX_AMOUNT.getId();
            mData.memberSpecifyAmount = 0;

            mData.unspecifyType = CommissionTypeEnum.FIX_AMOUNT.getId();
            mData.unspecifyAmount = 0;
            mData.memberUnspecifyType = CommissionTypeEnum.FIX_AMOUNT.getId();
            mData.memberUnspecifyAmount = 0;
            CommissionManager.getInstance().updateBillItemCommission(mBillItem, mData);
            updateView(mData);

        } else if (v == mTypeRateButton) {
            mTypeFixButton.setSelected(false);
            mTypeRateButton.setSelected(true);
            mTypeAmountText.setText("0%");
            mData.specifyType = CommissionTypeEnum.PROPORTIONAL.getId();
            mData.specifyAmount = 0;
            mData.memberSpecifyType = CommissionTypeEnum.PROPORTIONAL.getId();
            mData.memberSpecifyAmount = 0;

            mData.unspecifyType = CommissionTypeEnum.PROPORTIONAL.getId();
            mData.unspecifyAmount = 0;
            mData.memberUnspecifyType = CommissionTypeEnum.PROPORTIONAL.getId();
            mData.memberUnspecifyAmount = 0;
            CommissionManager.getInstance().updateBillItemCommission(mBillItem, mData);
            updateView(mData);

        } else if (v == mTypeAmountText) {
            doTypeAmountClick();
        }
    }

    /**
     * Opens a numeric keypad with decimals allowed, titled for an amount or a rate depending on
     * which type button is currently selected.
     */
    private void doTypeAmountClick() {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(mTypeFixButton.isSelected() ? R.string.input_amount : R.string.input_rate);
        dialog.enableDot();
        dialog.setOnOkListener(new View.OnClickListener() {
            public void onClick(View v) {
                double amount = ParseUtils.parseDouble(dialog.getNumber());
                // Rates are typed as percentages and stored as fractions rounded by decimal4.
                // Typing 12.5 stores 0.125, which updateView turns back into 12.5, formats with
                // parseDouble2 and follows with a percent sign.
                if (mTypeRateButton.isSelected()) {
                    amount = UnitUtils.decimal4(amount / 100);
                }
                // The same value goes into all four slots, so the display agrees whichever slot
                // updateView ends up reading.
                mData.memberSpecifyAmount = amount;
                mData.specifyAmount = amount;

                mData.memberUnspecifyAmount = amount;
                mData.unspecifyAmount = amount;
                CommissionManager.getInstance().updateBillItemCommission(mBillItem, mData);
                updateView(mData);
            }
        }).show();
    }

    /**
     * Fills the row from data and is also called after each edit. The final block resets the
     * enabled states and listeners, because the holder may be rebound to a different record.
     */
    public void updateView(StoreBillItemCommission data) {
        mUserNameText.setText(data.userName);
        mUserPositionText.setText(ParseUtils.parseDefault(data.positionName, "-"));
        mSpecifyImage.setSelected(BooleanEnum.toBoolean(data.specifySwitch));
        mDeductCostText.setText(ParseUtils.parseDouble2(data.totalDeductCost));
        mTotalCommissionText.setText(ParseUtils.parseDouble2(data.totalCommission));

        // Member slots apply only when both memberSwitch and isMember are true. Within either
        // pair, the specify switch picks the specify or the unspecify type and amount, and a
        // proportional amount is shown multiplied by 100 with a percent sign.
        if (BooleanEnum.toBoolean(data.memberSwitch) && BooleanEnum.toBoolean(data.isMember)) {
            if (BooleanEnum.toBoolean(data.specifySwitch)) {
                mTypeRateButton.setSelected(CommissionTypeEnum.PROPORTIONAL.getId() == data.memberSpecifyType);
                mTypeFixButton.setSelected(CommissionTypeEnum.FIX_AMOUNT.getId() == data.memberSpecifyType);
                mTypeAmountText.setText(CommissionTypeEnum.PROPORTIONAL.getId() == data.memberSpecifyType ? ParseUtils.parseDouble2(data.memberSpecifyAmount * 100) + "%" : ParseUtils.parseDouble2(data.memberSpecifyAmount));
            } else {
                mTypeRateButton.setSelected(CommissionTypeEnum.PROPORTIONAL.getId() == data.memberUnspecifyType);
                mTypeFixButton.setSelected(CommissionTypeEnum.FIX_AMOUNT.getId() == data.memberUnspecifyType);
                mTypeAmountText.setText(CommissionTypeEnum.PROPORTIONAL.getId() == data.memberUnspecifyType ? ParseUtils.parseDouble2(data.memberUnspecifyAmount * 100) + "%" : ParseUtils.parseDouble2(data.memberUnspecifyAmount));
            }
        } else {
            if (BooleanEnum.toBoolean(data.specifySwitch)) {
                mTypeRateButton.setSelected(CommissionTypeEnum.PROPORTIONAL.getId() == data.specifyType);
                mTypeFixButton.setSelected(CommissionTypeEnum.FIX_AMOUNT.getId() == data.specifyType);
                mTypeAmountText.setText(CommissionTypeEnum.PROPORTIONAL.getId() == data.specifyType ? ParseUtils.parseDouble2(data.specifyAmount * 100) + "%" : ParseUtils.parseDouble2(data.specifyAmount));
            } else {
                mTypeRateButton.setSelected(CommissionTypeEnum.PROPORTIONAL.getId() == data.unspecifyType);
                mTypeFixButton.setSelected(CommissionTypeEnum.FIX_AMOUNT.getId() == data.unspecifyType);
                mTypeAmountText.setText(CommissionTypeEnum.PROPORTIONAL.getId() == data.unspecifyType ? ParseUtils.parseDouble2(data.unspecifyAmount * 100) + "%" : ParseUtils.parseDouble2(data.unspecifyAmount));
            }
        }

        // Re-enable everything first so a disabled state left by a previous record does not carry
        // over.
        mTypeFixButton.setEnabled(true);
        mTypeRateButton.setEnabled(true);
        mTypeAmountText.setEnabled(true);
        // When editing is allowed and there is no menu or category config, the type buttons get
        // their listeners back. With a positive config id the type is fixed, so only the selected
        // button stays enabled, without a listener, and the amount stays editable. Every other
        // case, including no edit right, also disables the amount field.
        if (mCanEdit && data.menuConfigId == 0 && data.categoryConfigId == 0) {
            setViewClick(mTypeFixButton, mTypeRateButton);
        } else if (mCanEdit && (data.menuConfigId > 0 || data.categoryConfigId > 0)) {
            mTypeFixButton.setOnClickListener(null);
            mTypeRateButton.setOnClickListener(null);
            mTypeFixButton.setEnabled(mTypeFixButton.isSelected());
            mTypeRateButton.setEnabled(mTypeRateButton.isSelected());
        } else {
            mTypeFixButton.setOnClickListener(null);
            mTypeRateButton.setOnClickListener(null);
            mTypeFixButton.setEnabled(mTypeFixButton.isSelected());
            mTypeRateButton.setEnabled(mTypeRateButton.isSelected());
            mTypeAmountText.setEnabled(false);
        }
    }
}
