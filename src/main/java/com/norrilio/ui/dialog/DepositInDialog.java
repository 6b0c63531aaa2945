/*
 * Lets the user edit one deposit entry's quantity, deposit days, remark and chain-pickup flag.
 * setData copies a DepositAddItem into the fields and keeps a reference to it, so it must be
 * called before OK is pressed. The OK button checks the input and writes the values back into that
 * same item, adds an expiry time, closes the dialog and then calls the base dialog's OK listener
 * with a null view. The caller reads the result from the item it passed in.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.entity.DepositAddItem;
import com.norrilio.ui.view.QuantityOperateView;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

import java.util.Date;

/**
 * @Description：押金转入
 */
public class DepositInDialog extends CustomDialog {

    @ViewId(R.id.mCloseButton)
    private View mCloseButton;
    @ViewId(R.id.mOkButton)
    private View mOkButton;

    @ViewId(R.id.mMenuNameText)
    private TextView mMenuNameText;
    /**
     * Unlike the annotated fields, this widget is created by hand in setupView, wrapping the
     * dialog's found view.
     */
    private QuantityOperateView mQuantityOperateView;
    @ViewId(R.id.mDepositTimeEdit)
    private EditText mDepositTimeEdit;
    @ViewId(R.id.mRemarkText)
    private EditText mRemarkText;
    @ViewId(R.id.mChainPickupLayout)
    private View mChainPickupLayout;
    @ViewId(R.id.mChainPickupSwitch)
    private Switch mChainPickupSwitch;
    @ViewId(R.id.mChainPickupLine)
    private View mChainPickupLine;

    /**
     * This is the caller's own item, not a copy: doOkClick overwrites its fields in place, and it
     * stays null until setData runs.
     */
    private DepositAddItem mData;

    public DepositInDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 2.5F);

        setupView();
    }

    private void setupView() {
        setViewClick(mCloseButton, mOkButton);

        mQuantityOperateView = new QuantityOperateView(mFindView);
        mQuantityOperateView.setOnQuantityOperateListener(new QuantityOperateView.OnQuantityOperateListener() {
            @Override
            public void onQuantityOperate(View v, double quantity, boolean isInput) {
                // Only direct input on the quantity widget opens the keypad; any other quantity
                // change goes no further than the widget.
                if (isInput) {
                    showNumberInputDialog();
                }
            }
        });

        // For non-chain stores the pickup row is hidden, but doOkClick still reads the switch,
        // which keeps whatever state setData gave it.
        if (!StoreCache.isChain()) {
            mChainPickupLayout.setVisibility(View.GONE);
            mChainPickupLine.setVisibility(View.GONE);
        }
    }

    private void showNumberInputDialog() {
        NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.input_quantity);
        // The decimal point is enabled so fractional quantities can be typed, e.g. "1.5" becomes
        // 1.5.
        dialog.enableDot();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double buyNumber = ParseUtils.parseDouble(dialog.getNumber());
                mQuantityOperateView.setQuantity(buyNumber);
            }
        }).show();
    }

    /**
     * 设置数据
     */
    public void setData(DepositAddItem data) {
        mData = data;
        mMenuNameText.setText(CommUtils.getMenuName(data.menuName, data.menuUnitName));
        mQuantityOperateView.setQuantity(data.menuNumber);
        // A depositTime of 0 leaves the field blank so the user has to enter days; 30 is shown as
        // "30".
        mDepositTimeEdit.setText(data.depositTime == 0 ? "" : String.valueOf(data.depositTime));
        mRemarkText.setText(ParseUtils.parseDefault(data.remark, ""));
        mChainPickupSwitch.setChecked(BooleanEnum.toBoolean(mData.isChainPickup));
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mCloseButton) {
            dismiss();
        } else if (v == mOkButton) {
            doOkClick();
        }
    }

    private void doOkClick() {
        // Every input is read before validation, and an early return leaves mData untouched, so a
        // rejected OK changes nothing in the caller's item.
        double quantity = mQuantityOperateView.getQuantity();
        int daysLimit = ParseUtils.parseInt(mDepositTimeEdit.getText().toString());
        String remark = mRemarkText.getText().toString();
        int isChainPickup = BooleanEnum.toInt(mChainPickupSwitch.isChecked());
        if (quantity <= 0) {
            ToastUtils.show(R.string.input_quantity);
            return;
        }
        // Zero or negative day counts are rejected, just like a non-positive quantity.
        if (daysLimit <= 0) {
            ToastUtils.show(R.string.input_deposit_date);
            return;
        }
        mData.menuNumber = quantity;
        mData.depositTime = daysLimit;
        mData.remark = remark;
        mData.isChainPickup = isChainPickup;
        // The expiry is the end of the day that falls daysLimit days after now, e.g. daysLimit 7
        // on any day gives the end of the day one week later.
        mData.expireTime = TimeUtils.getDateEnd(TimeUtils.addDay(new Date(), daysLimit).getTime());

        // The dialog is dismissed before the listener runs; the listener gets null and must read
        // the updated item.
        dismiss();
        if (mOkClickListener != null) {
            mOkClickListener.onClick(null);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_deposit_in;
    }
}
