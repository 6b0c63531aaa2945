/*
 * Lets the user switch employee privileges on or off, one switch per privilege, in a dialog that
 * pops in from the right. The caller first calls setData to turn a list of privilege ids into
 * switch states. When the user presses OK, doOkButton reads the switches back into a new id list,
 * dismisses the dialog and passes the list to the registered listener. At construction the dialog
 * reads the store business type from StoreCache and adjusts which rows are shown and which hint
 * texts appear. A listener set any time before OK is pressed receives the result.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.UserPrivilegeEnum;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;

import java.util.List;

/**
 * 角色权限选择 对话框
 */
public class EmployeePrivilegeSelectDialog extends TitleDialog {

    /**
     * The table row and its divider line are hidden together for some business types. mTableSwitch
     * is still read in doOkButton, so a table privilege set through setData is kept even when its
     * row is hidden.
     */
    @ViewId(R.id.mTableLayout)
    private View mTableLayout;
    @ViewId(R.id.mTableLine)
    private View mTableLine;
    @ViewId(R.id.mTableSwitch)
    private Switch mTableSwitch;

    @ViewId(R.id.mGoodsHintText)
    private TextView mGoodsHintText;
    @ViewId(R.id.mGoodsSwitch)
    private Switch mGoodsSwitch;

    @ViewId(R.id.mBillHintText)
    private TextView mBillHintText;
    @ViewId(R.id.mBillSwitch)
    private Switch mBillSwitch;

    @ViewId(R.id.mMemberSwitch)
    private Switch mMemberSwitch;

    @ViewId(R.id.mSettingHintText)
    private TextView mSettingHintText;
    @ViewId(R.id.mSettingSwitch)
    private Switch mSettingSwitch;

    @ViewId(R.id.mCheckoutHintText)
    private TextView mCheckoutHintText;
    @ViewId(R.id.mCheckoutSwitch)
    private Switch mCheckoutSwitch;

    @ViewId(R.id.mStockSwitch)
    private Switch mStockSwitch;

    @ViewId(R.id.mLookHintText)
    private TextView mLookHintText;
    @ViewId(R.id.mLookSwitch)
    private Switch mLookSwitch;

    @ViewId(R.id.mPromoteLayout)
    private View mPromoteLayout;
    @ViewId(R.id.mPromoteLine)
    private View mPromoteLine;
    @ViewId(R.id.mPromoteSwitch)
    private Switch mPromoteSwitch;

    /**
     * This stays null until setOnEmployeePrivilegeSelectListener is called. If it is still null
     * when OK is pressed, the selection is built and then dropped.
     */
    private OnEmployeePrivilegeSelectListener mListener;

    /**
     * setupView dereferences the annotated views and the back and OK buttons, so they must already
     * be bound when the super constructor returns.
     */
    public EmployeePrivilegeSelectDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getSettingLeftRate());
        setupView();
    }

    private void setupView() {
        setViewClick(mBackButton, mOkButton);
        setupBusinessTypeView();
    }

    /**
     * Business type 2 or 999 hides the table row and swaps four hint texts. Type 11 hides the
     * table row, uses the retail goods, bill and setting hints plus the retail look hint, and
     * keeps the shared checkout hint. Types 100 and 101 get the same texts as 11 except the look
     * hint, which keeps its layout default. Any other value leaves the layout exactly as inflated.
     */
    private void setupBusinessTypeView() {
        int businessType = StoreCache.getBusinessType();
        if (businessType == 2 || businessType == 999) {
            mTableLayout.setVisibility(View.GONE);
            mTableLine.setVisibility(View.GONE);
            mGoodsHintText.setText(R.string.employee_privilege_goods_hint);
            mBillHintText.setText(R.string.employee_privilege_bill_hint);
            mSettingHintText.setText(R.string.employee_privilege_setting_hint);
            mCheckoutHintText.setText(R.string.employee_privilege_checkout_hint);

        } else if (businessType == 11) {
            mTableLayout.setVisibility(View.GONE);
            mTableLine.setVisibility(View.GONE);
            mGoodsHintText.setText(R.string.retail_employee_privilege_goods_hint);
            mBillHintText.setText(R.string.retail_employee_privilege_bill_hint);
            mSettingHintText.setText(R.string.retail_employee_privilege_setting_hint);
            mCheckoutHintText.setText(R.string.employee_privilege_checkout_hint);
            mLookHintText.setText(R.string.retail_hint_user_privilege_look);

        } else if (CheckUtils.isOrEquals(businessType, new long[]{101L, 100L})) {
            mTableLayout.setVisibility(View.GONE);
            mTableLine.setVisibility(View.GONE);
            mGoodsHintText.setText(R.string.retail_employee_privilege_goods_hint);
            mBillHintText.setText(R.string.retail_employee_privilege_bill_hint);
            mSettingHintText.setText(R.string.retail_employee_privilege_setting_hint);
            mCheckoutHintText.setText(R.string.employee_privilege_checkout_hint);
        }
    }

    /**
     * Each switch is on only if the list contains that privilege's id, so ids the dialog does not
     * know are ignored. For example, a list holding only the GOODS and BILL ids turns those two
     * switches on and the other seven off. A list that CheckUtils.isEmpty reports as empty returns
     * early, so the switches keep their current or default states instead of all turning off.
     */
    public void setData(List<String> roleList) {
        if (CheckUtils.isEmpty(roleList)) {
            return;
        }
        mTableSwitch.setChecked(roleList.contains(UserPrivilegeEnum.TABLE.getId()));
        mGoodsSwitch.setChecked(roleList.contains(UserPrivilegeEnum.GOODS.getId()));
        mBillSwitch.setChecked(roleList.contains(UserPrivilegeEnum.BILL.getId()));
        mMemberSwitch.setChecked(roleList.contains(UserPrivilegeEnum.MEMBER.getId()));
        mSettingSwitch.setChecked(roleList.contains(UserPrivilegeEnum.SETTING.getId()));
        mCheckoutSwitch.setChecked(roleList.contains(UserPrivilegeEnum.CHECKOUT.getId()));
        mStockSwitch.setChecked(roleList.contains(UserPrivilegeEnum.STOCK.getId()));
        mLookSwitch.setChecked(roleList.contains(UserPrivilegeEnum.LOOK.getId()));
        mPromoteSwitch.setChecked(roleList.contains(UserPrivilegeEnum.PROMOTE.getId()));
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            dismiss();


        } else if (v == mOkButton) {
            doOkButton();
        }
    }

    /**
     * The list is always freshly built, and its order follows the fixed switch order (table,
     * goods, bill, member, setting, checkout, stock, look, promote), not the order passed to
     * setData. When nothing is checked, an empty list is delivered. The dialog is dismissed before
     * the listener runs, so the callback executes after dismissal has started.
     */
    private void doOkButton() {
        List<String> roleList = Lists.newArrayList();
        if (mTableSwitch.isChecked()) {
            roleList.add(UserPrivilegeEnum.TABLE.getId());
        }
        if (mGoodsSwitch.isChecked()) {
            roleList.add(UserPrivilegeEnum.GOODS.getId());
        }
        if (mBillSwitch.isChecked()) {
            roleList.add(UserPrivilegeEnum.BILL.getId());
        }
        if (mMemberSwitch.isChecked()) {
            roleList.add(UserPrivilegeEnum.MEMBER.getId());
        }
        if (mSettingSwitch.isChecked()) {
            roleList.add(UserPrivilegeEnum.SETTING.getId());
        }
        if (mCheckoutSwitch.isChecked()) {
            roleList.add(UserPrivilegeEnum.CHECKOUT.getId());
        }
        if (mStockSwitch.isChecked()) {
            roleList.add(UserPrivilegeEnum.STOCK.getId());
        }
        if (mLookSwitch.isChecked()) {
            roleList.add(UserPrivilegeEnum.LOOK.getId());
        }
        if (mPromoteSwitch.isChecked()) {
            roleList.add(UserPrivilegeEnum.PROMOTE.getId());
        }
        dismiss();
        if (mListener != null) {
            mListener.onEmployeePrivilegeSelect(roleList);
        }
    }

    public void setOnEmployeePrivilegeSelectListener(OnEmployeePrivilegeSelectListener l) {
        mListener = l;
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_employee_privilege_select;
    }

    /**
     * 员工权限选择监听
     */
    public interface OnEmployeePrivilegeSelectListener {
        /**
         * roleList holds only the ids of checked privileges, in the fixed order used by
         * doOkButton.
         */
        void onEmployeePrivilegeSelect(List<String> roleList);
    }
}
