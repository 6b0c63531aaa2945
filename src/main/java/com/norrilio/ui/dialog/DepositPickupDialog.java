/*
 * Shows a pickup dialog for one deposit order: setData fills the item name, the remaining count
 * and a default pickup quantity equal to that count, and later quantity edits are capped at it.
 * When the store's pickup-verify switch is on, the user requests a pickup code through Api. That
 * starts a 60-second countdown on the CountDownManager and keeps the send text disabled until
 * onReset. When the switch is off, the code section is hidden. OK checks the code and quantity,
 * builds a DepositPickupVo and runs IDepositController.pickup off the main thread, then shows a
 * toast, dismisses and calls mOkClickListener. setData must run before any quantity edit or OK
 * press, since those read mDepositOrder.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.DepositConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.IDepositController;
import com.norrilio.controller.entity.deposit.DepositPickupVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.DepositOrder;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.manager.CountDownManager;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.QuantityOperateView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;

public class DepositPickupDialog extends CustomDialog {
    @ViewId(R.id.mCloseButton)
    private View mCloseButton;
    @ViewId(R.id.mMenuNameText)
    private TextView mMenuNameText;
    @ViewId(R.id.mRemainNumberText)
    private TextView mRemainNumberText;
    @ViewId(R.id.mOkButton)
    private View mOkButton;
    @Autowired
    private IDepositController mDepositController;

    @ViewId(R.id.mVerifyLayout)
    private View mVerifyLayout;
    @ViewId(R.id.mVerifyLine)
    private View mVerifyLine;
    @ViewId(R.id.mPickupCodeEdit)
    private EditText mPickupCodeEdit;
    @ViewId(R.id.mRemarkText)
    private EditText mRemarkText;
    @ViewId(R.id.mSendPickupCodeText)
    private TextView mSendPickupCodeText;


    /**
     * Countdown length in seconds; it also sets the first label text, so the text shows before the
     * first tick arrives.
     */
    private static final int COUNT_DOWN = 60;

    private CountDownManager mCountDownManager;

    private QuantityOperateView mQuantityOperateView;

    /**
     * Order passed to setData; its id and remainNumber drive the quantity cap, the code request
     * and the pickup.
     */
    private DepositOrder mDepositOrder;

    public DepositPickupDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 2.5f);
        setupView();
    }

    private void setupView() {
        setViewClick(mCloseButton, mSendPickupCodeText, mOkButton);

        // The countdown manager comes from getInstance, so its count and listener are set here and
        // it is cleared in dismissFinish when the dialog closes.
        mCountDownManager = CountDownManager.getInstance();
        mCountDownManager.setDefaultCount(COUNT_DOWN);
        mCountDownManager.setOnCountDownListener(new CountDownManager.OnCountDownListener() {
            @Override
            public void onCountDown(int second) {
                mSendPickupCodeText.setText(ResUtils.getString(R.string.send_later_format, second));
            }

            @Override
            public void onReset() {
                mSendPickupCodeText.setEnabled(true);
                mSendPickupCodeText.setText(R.string.resend_pickup_code);
            }
        });

        mQuantityOperateView = new QuantityOperateView(mFindView);
        mQuantityOperateView.setOnQuantityOperateListener(new QuantityOperateView.OnQuantityOperateListener() {
            @Override
            public void onQuantityOperate(View view, double quantity, boolean isSingleClick) {
                if (isSingleClick) {
                    showNumberInputDialog();
                    return;
                }
                if (quantity > mDepositOrder.remainNumber) {
                    quantity = mDepositOrder.remainNumber;
                    mQuantityOperateView.setQuantity(quantity);
                }
            }
        });

        // With verification off, the code input and its divider are hidden, and doOkClick skips
        // the empty-code check.
        if (!DepositConfigCache.pickupVerifySwitch()) {
            mVerifyLayout.setVisibility(View.GONE);
            mVerifyLine.setVisibility(View.GONE);
        }
    }

    private void showNumberInputDialog() {
        NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.input_quantity);
        dialog.enableDot();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decimal input is allowed through enableDot, and the typed value is capped the
                // same way as the step buttons, e.g. 7.5 against a remaining 2 becomes 2.
                double quantity = ParseUtils.parseDouble(dialog.getNumber());
                if (quantity > mDepositOrder.remainNumber) {
                    quantity = mDepositOrder.remainNumber;
                }

                mQuantityOperateView.setQuantity(quantity);
            }
        }).show();
    }

    public void setData(DepositOrder depositOrder) {
        this.mDepositOrder = depositOrder;

        // The item label is the name alone, or name(unit) when a unit name exists, e.g.
        // Wine(bottle).
        if (CheckUtils.isEmpty(mDepositOrder.menuUnitName)) {
            mMenuNameText.setText(mDepositOrder.menuName);
        } else {
            mMenuNameText.setText(String.format("%s(%s)", mDepositOrder.menuName, mDepositOrder.menuUnitName));
        }
        // The pickup quantity defaults to the whole remaining amount.
        mQuantityOperateView.setQuantity(depositOrder.remainNumber);
        mRemainNumberText.setText(ResUtils.getString(R.string.remain_index) + ParseUtils.parseDouble(depositOrder.remainNumber));
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_deposit_pickup;
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mCloseButton) {
            dismiss();
        } else if (view == mOkButton) {
            doOkClick();
        } else if (view == mSendPickupCodeText) {
            doSendPickupCodeClick();
        }
    }

    private void doSendPickupCodeClick() {
        mActivity.showLoading(false);
        Api.sendDepositPickupCode(StoreCache.getStoreId(), mDepositOrder.id, new OnApiCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                mActivity.dismissLoading();
                // A reply that arrives but reports failure shows the server message and leaves the
                // send text enabled, so the user can retry.
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }

                // The countdown starts and the text is disabled only after a successful send;
                // onReset re-enables it with the resend label.
                mCountDownManager.startCountDown();
                mSendPickupCodeText.setText(ResUtils.getString(R.string.send_later_format, COUNT_DOWN));
                mSendPickupCodeText.setEnabled(false);
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    @Override
    public void dismissFinish() {
        super.dismissFinish();

        mCountDownManager.clear();
    }

    private void doOkClick() {
        double quantity = mQuantityOperateView.getQuantity();
        String pickupCode = mPickupCodeEdit.getText().toString();
        String remark = mRemarkText.getText().toString();
        // Checks run in order, so a missing code is reported before a zero or negative quantity.
        if (DepositConfigCache.pickupVerifySwitch() && CheckUtils.isEmpty(pickupCode)) {
            ToastUtils.show(R.string.input_pickup_code);
            return;
        }
        if (quantity <= 0) {
            ToastUtils.show(R.string.input_quantity);
            return;
        }

        final DepositPickupVo depositPickupVo = new DepositPickupVo();
        depositPickupVo.id = mDepositOrder.id;
        depositPickupVo.pickupNumber = quantity;
        depositPickupVo.pickupCode = pickupCode;
        depositPickupVo.remark = remark;

        // The operator's id and name come from the current login and travel with the request,
        // together with the whole order.
        depositPickupVo.userId = LoginManager.getInstance().getUserID();
        depositPickupVo.userName = LoginManager.getInstance().getUserName();
        depositPickupVo.depositOrder = mDepositOrder;

        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    mDepositController.pickup(depositPickupVo);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }

                // Dismiss comes before the listener, which receives null instead of a view.
                ToastUtils.show(R.string.operate_success);
                dismiss();

                if (mOkClickListener != null) {
                    mOkClickListener.onClick(null);
                }
            }
        });
    }
}
