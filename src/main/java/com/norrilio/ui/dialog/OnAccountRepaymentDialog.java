/*
 * Records a repayment against one store account balance, by a directly chosen payment method or by
 * a QR payment run through a CheckoutBarcodeDialog. setData supplies the account and defaults the
 * amount to the full balance and the method to cash, and it must run before OK is pressed because
 * doOk and repayment dereference the account. doOk checks 0 < amount <= balance and then routes to
 * the QR dialog or to a background repayment. Both routes end in repayment, which builds the
 * request from the dialog state. One id generated per instance is shared by the barcode dialog and
 * the QR result polling that runs between show() and dismissFinish().
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.SubjectCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.IAccountController;
import com.norrilio.controller.entity.QrPayResult;
import com.norrilio.controller.entity.account.RepaymentAddVo;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.controller.manager.QrPayResultManager;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreAccount;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.entity.SubjectVo;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.ui.dialog.base.HDialog.ShowType;

import java.util.List;

/**
 * 赊账还款对话框
 *
 */
public class OnAccountRepaymentDialog extends CustomDialog {
    @ViewId(R.id.mTitleText)
    private TextView mTitleText;
    @ViewId(R.id.mCloseButton)
    private View mCloseButton;
    @ViewId(R.id.mAmountText)
    private TextView mAmountText;
    @ViewId(R.id.mEditButton)
    private View mEditButton;
    @ViewId(R.id.mPaymentText)
    private TextView mPaymentText;
    @ViewId(R.id.mPaymentNextButton)
    private View mPaymentNextButton;
    @ViewId(R.id.mRemarkEdit)
    private EditText mRemarkEdit;
    @ViewId(R.id.mOkButton)
    private View mOkButton;

    /**
     * Set only by setData; null until then.
     */
    private StoreAccount mAccount;
    /**
     * Changed only through updateAmount, so the stored value and the displayed text stay in step.
     */
    private double mPaymentAmount;
    /**
     * Set to cash by setData and replaced by the method picker; doOk reads its SubjectID.
     */
    private SubjectVo mSubjectVo;
    /**
     * Generated once in the constructor, so every QR payment attempt in this dialog uses the same
     * bill id for the barcode dialog and for result polling.
     */
    private String mBillId;

    @Autowired
    private IAccountController mAccountController;

    public OnAccountRepaymentDialog(BaseActivity activity) {
        super(activity, ShowType.CENTER_FADE, 3f);
        mBillId = IdUtils.newId();
        setupView();
    }

    private void setupView() {
        setViewClick(mCloseButton, mOkButton, mEditButton, mPaymentNextButton);
        // The barcode dialog is created once here and reused by every QR payment and polled
        // result.
        setupCheckoutBarcodeDialog();
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_on_account_repayment;
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mCloseButton) {
            dismiss();
        } else if (v == mOkButton) {
            doOk();
        } else if (v == mEditButton) {
            showInputDialog();
        } else if (v == mPaymentNextButton) {
            showPaymentSelectDialog();
        }
    }

    /**
     * Each list item carries its SubjectVo as data, so the clicked position maps straight back to
     * the selected method.
     */
    private void showPaymentSelectDialog() {
        List<ListDialog.Item> itemList = Lists.newArrayList();
        List<SubjectVo> list = getDefaultPaymentList();
        for (SubjectVo subVo : list) {
            itemList.add(new ListDialog.Item(subVo.SubjectName).setData(subVo));
        }

        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_repayment_method);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        SubjectVo subjectVo = (SubjectVo) itemList.get(position).data;
                        updatePayment(subjectVo);
                    }
                }).show();
    }

    /**
     * Disabled subjects are skipped, and member card, on-account, mix pay and group-buy coupon are
     * excluded. For example, an enabled cash subject is kept and an enabled member card is
     * dropped. The remaining order follows SubjectCache.
     */
    private List<SubjectVo> getDefaultPaymentList() {
        List<SubjectVo> list = SubjectCache.getSubjectVoList();
        List<SubjectVo> resultList = Lists.newArrayList();
        for (SubjectVo subVo : list) {
            if (!BooleanEnum.toBoolean(subVo.isEnable)) continue;
            if (!CheckUtils.isOrEquals(subVo.SubjectID,
                    MSubjectEnum.MEMBER_CARD.getId(),
                    MSubjectEnum.ON_ACCOUNT.getId(),
                    MSubjectEnum.MIX_PAY.getId(),
                    MSubjectEnum.TUANGOU_COUPON.getId())) {
                resultList.add(subVo);
            }
        }
        return resultList;
    }

    private CheckoutBarcodeDialog mCheckoutBarcodeDialog;

    private void setupCheckoutBarcodeDialog() {
        mCheckoutBarcodeDialog = new CheckoutBarcodeDialog(mActivity);
        mCheckoutBarcodeDialog.setCancelable(false);
        mCheckoutBarcodeDialog.hideReprintButton();
        // Finishing closes both dialogs and fires mOkClickListener with a null view, the same
        // ending as a successful direct repayment.
        mCheckoutBarcodeDialog.setOnFinishClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckoutBarcodeDialog.dismiss();
                dismiss();
                if (mOkClickListener != null) {
                    mOkClickListener.onClick(null);
                }
            }
        });
    }

    private void updatePayment(SubjectVo vo) {
        mSubjectVo = vo;
        mPaymentText.setText(vo.SubjectName);
    }

    private void showInputDialog() {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.input_repayment_amount);
        // The keyboard starts with the current amount, and the dot is enabled so fractional
        // amounts can be entered.
        dialog.setNumber(ParseUtils.parseDouble(mPaymentAmount));
        dialog.enableDot();
        dialog.setOnOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        double amount = ParseUtils.parseDouble(dialog.getNumber());
                        updateAmount(amount);
                    }
                })
                .show();
    }

    private void updateAmount(double value) {
        mPaymentAmount = value;
        // The unrounded value is stored; only the displayed text is formatted.
        mAmountText.setText(ParseUtils.decimal2(value));
    }

    private void doOk() {
        String remark = mRemarkEdit.getText().toString();
        // Checks run in this order: for example, with a balance of 100, an amount of 0 fails the
        // first check, 120 fails the second, and 100 passes.
        if (mPaymentAmount <= 0) {
            ToastUtils.show(R.string.amount_low_0);
            return;
        }
        if (mPaymentAmount > mAccount.Balance) {
            ToastUtils.show(R.string.repayment_amount_error);
            return;
        }

        // Only the QR pay subject goes through the barcode dialog; every other method repays
        // directly.
        if (CheckUtils.isEquals(mSubjectVo.SubjectID, MSubjectEnum.QR_PAY.getId())) {
            showQrPayDialog(mPaymentAmount, remark);
        } else {
            startRepayment(mPaymentAmount, mSubjectVo, remark);
        }
    }

    @Override
    public void show() {
        super.show();
        // Polling starts on each show, keyed by mBillId.
        startQueryQrPayResult();
    }

    @Override
    public void dismissFinish() {
        super.dismissFinish();
        // Both the barcode dialog's query and the QR polling are stopped so that no result
        // callback opens a dialog after this one has closed.
        mCheckoutBarcodeDialog.stopQueryBarcodePayResult();
        stopQueryQrPayResult();
    }

    /**
     * 开始查询扫码支付成功
     *
     */
    private void startQueryQrPayResult() {
        QrPayResultManager.getInstance().startQueryQrPayResult(mBillId, new QrPayResultManager.OnQueryQrPayResultListener() {
            @Override
            public void onResult(QrPayResult result) {
                LogUtils.d("startQueryQrPayResult:" + result);
                // The bill id and receivable amount are set before show so that the barcode dialog
                // opens already showing the polled payment as successful. Its finish button then
                // closes both dialogs.
                mCheckoutBarcodeDialog.mBillID = mBillId;
                mCheckoutBarcodeDialog.setReceivables(mPaymentAmount);
                mCheckoutBarcodeDialog.show();
                mCheckoutBarcodeDialog.showLoadingLayout();
                mCheckoutBarcodeDialog.showCheckoutSuccess(result.amount,
                        MSubjectEnum.getSubjectById(result.subjectID), MSubjectEnum.QR_PAY, null);
            }
        });
    }

    private void stopQueryQrPayResult() {
        QrPayResultManager.getInstance().stopQueryQrPayResult();
    }

    /**
     * 显示扫码支付对话框
     */
    private void showQrPayDialog(double amount, final String remark) {
        mCheckoutBarcodeDialog.mBillID = mBillId;
        mCheckoutBarcodeDialog.setReceivables(amount);
        mCheckoutBarcodeDialog.show();

        // The listener is replaced on every QR attempt; its checkout callback performs the actual
        // repayment.
        mCheckoutBarcodeDialog.setOnBarcodePayFinishListener(new CheckoutBarcodeDialog.OnBarcodePayFinishListener() {
            @Override
            public boolean isCheckoutFinish() {
                return false;
            }

            @Override
            public Result onBarcodePayCheckout(boolean enableDiscount, double shouldReceivable, List<BillPaymentVo> paymentList, String remark1) {
                // Requires a non-empty paymentList. The subject comes from its first entry, the
                // amount from shouldReceivable, and the remark is the one captured in doOk rather
                // than remark1.
                String subjectId = paymentList.get(0).SubjectID;
                return repayment(shouldReceivable, subjectId, remark);
            }

            @Override
            public void onBarcodePaySuccess(boolean enableDiscount, double shouldReceivable, List<BillPaymentVo> paymentList) {
            }
        });
    }

    /**
     * Example: an account with a balance of 250 opens with an amount of 250 and cash selected.
     */
    public void setData(StoreAccount account) {
        mAccount = account;
        updateAmount(account.Balance);
        updatePayment(MSubjectEnum.CASH.getSubjectVo());
    }

    /**
     * 开始还款
     */
    private void startRepayment(final double amount, final SubjectVo subjectEnum, final String remark) {
        // The repayment runs off the UI thread. On success the dialog shows a toast, dismisses
        // itself and fires mOkClickListener with a null view; on failure it stays open.
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                return repayment(amount, subjectEnum.SubjectID, remark);
            }

            @Override
            public void onPostExecute(Result rsp) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                }
                ToastUtils.show(R.string.operate_success);
                dismiss();
                if (mOkClickListener != null) {
                    mOkClickListener.onClick(null);
                }
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread and is called from the startRepayment background
     * task and from the barcode checkout callback. The request combines the account, the logged-in
     * user id and the device id. An MException becomes a failed Result; other exceptions are not
     * caught.
     */
    private Result repayment(double amount, String subjectId, String remark) {
        RepaymentAddVo vo = new RepaymentAddVo();
        vo.accountId = mAccount.AccountID;
        vo.amount = amount;
        vo.subjectId = subjectId;
        vo.userId = LoginManager.getInstance().getUserID();
        vo.remark = remark;
        vo.devId = DeviceUtils.devId;
        vo.storeAccount = mAccount;
        try {
            mAccountController.repayment(vo);
            return ResultHelper.success();
        } catch (MException e) {
            e.printStackTrace();
            return ResultHelper.result(e);
        }
    }
}
