/*
 * Collects a reason and a quantity for returning an ordered dish, in a right-side pop-up. setData
 * must be called before the quantity button is used, because it stores the bill item whose ordered
 * amount caps the quantity. Tapping a preset reason copies it into the text field, and the
 * quantity button opens a numeric keyboard. The OK button passes the text and amount to the
 * OnMenuBackReasonListener without dismissing. The back button dismisses and then notifies the
 * cancel listener.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.MenuBackReasonListAdapter;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.ui.view.EditView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;

import java.util.List;

/**
 * 退菜输入理由对话框
 */
public class MenuBackReasonInputDialog extends TitleDialog {

    private MenuBackReasonListAdapter mAdapter;
    private OnMenuBackReasonListener mMenuBackReasonListener;

    private EditView mEditView;

    private BillItemVo mBillItem;
    private double mAmount;//退菜数量

    //=================== view start ======================
    @ViewId(R.id.mGridView)
    private GridView mGridView;
    @ViewId(R.id.mNameText)
    private TextView mNameText;
    @ViewId(R.id.mAmountText)
    private TextView mAmountText;
    @ViewId(R.id.mAmountEditButton)
    private View mAmountEditButton;
    //=================== view end ========================

    public MenuBackReasonInputDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, 6.25f);
        setupView();
    }

    private void setupView() {
        setViewClick(mBackButton, mOkButton, mAmountEditButton);

        mEditView = new EditView(mTitleContentView);
        mEditView.setHint(ResUtils.getString(R.string.input_back_menu_reason));

        // Preset reasons come from the menu_back_reason string array resource, copied into a list
        // for the adapter.
        List<String> reasonList = getReasonList();
        mAdapter = new MenuBackReasonListAdapter(mActivity, reasonList);
        mGridView.setAdapter(mAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = mAdapter.getItem(position);
                // A preset reason overwrites whatever text was typed; it can still be edited
                // afterwards.
                mEditView.setText(item);
            }
        });
    }

    private List<String> getReasonList() {
        String[] array = ResUtils.getStringArray(R.array.menu_back_reason);
        return Lists.newArrayList(array);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_menu_back_reason_input;
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            dismiss();
            // The cancel listener is optional and is notified only after the dialog has been
            // dismissed.
            if (mCancelClickListener != null) {
                mCancelClickListener.onClick(mBackButton);
            }
        } else if (v == mOkButton) {
            doOkButtonClick();
        } else if (v == mAmountEditButton) {
            doAmountEditClick();
        }
    }

    private void doAmountEditClick() {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.input_quantity);
        dialog.setNumber(ParseUtils.parseDouble(mAmount));
        dialog.enableDot();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double result = ParseUtils.parseDouble(dialog.getNumber());
                // Caps the entry at the ordered amount: with AmountOrder 3, typing 5 gives 3.
                if (result >= mBillItem.AmountOrder) {
                    result = mBillItem.AmountOrder;
                }
                // A zero entry keeps the previous quantity instead of setting it to zero: with
                // mAmount 2, entering 0 leaves 2.
                if (result == 0) {
                    result = mAmount;
                }

                mAmount = result;
                mAmountText.setText(ResUtils.getString(R.string.back_menu_amount_index) + "x" + ParseUtils.parseDouble(mAmount));
            }
        }).show();
    }

    /**
     * Stores the item that caps later quantity edits, and shows its name and the starting
     * quantity.
     */
    public void setData(BillItemVo billItem, double amount) {
        mBillItem = billItem;
        mAmount = amount;

        mNameText.setText(ResUtils.getString(R.string.bac_menu_index) + billItem.MenuName);
        mAmountText.setText(ResUtils.getString(R.string.back_menu_amount_index) + "x" + ParseUtils.parseDouble(mAmount));
    }

    private void doOkButtonClick() {
        String reason = mEditView.getText();
        // An empty reason is rejected with a toast, and the listener is not called.
        if (CheckUtils.isEmpty(reason)) {
            ToastUtils.show(R.string.reason_null);
            return;
        }
        if (mMenuBackReasonListener != null) {
            // The dialog is not dismissed here; it stays open after the listener returns unless
            // the listener closes it.
            mMenuBackReasonListener.OnMenuBackReason(reason, mAmount);
        }
    }

    public void setOnMenuBackReasonListener(OnMenuBackReasonListener listener) {
        mMenuBackReasonListener = listener;
    }

    public interface OnMenuBackReasonListener {
        void OnMenuBackReason(String reason, double amount);
    }
}
