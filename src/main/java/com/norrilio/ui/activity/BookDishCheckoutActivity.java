/*
 * Checkout for a pre-ordered dish bill. The bill comes from the intent, the coupon and remark
 * buttons are hidden, and the mix-pay option is disabled once the payment view is ready. A
 * member's discount rate is applied to SumOfConsume to set SumToPay. checkoutSync then packs the
 * amount, payments, member and booked bill into one request, and keeps the returned print bill in
 * mPrintBill for the print button, which prints it on a background task.
 */
package com.norrilio.ui.activity;

import android.os.AsyncTask;
import android.view.View;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.IBookDishController;
import com.norrilio.controller.IPrintController;
import com.norrilio.controller.entity.BillDiscountConfig;
import com.norrilio.controller.entity.CheckoutBillVo;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.controller.entity.bookDish.BookDishCheckoutVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

import java.util.List;

/**
 * 预定点菜 结账打印
 */
public class BookDishCheckoutActivity extends CheckoutActivity {

    @Autowired
    private IBookDishController mBookDishController;
    @Autowired
    private IPrintController mPrintController;

    /**
     * Filled by checkoutSync and read by doPrintCheckoutClick, so printing depends on a checkout
     * having run first.
     */
    private PrintBillVo mPrintBill;

    @Override
    protected void startQueryData() {
        updateView((CheckoutBillVo) getIntent().getSerializableExtra("KEY_CHECKOUT_BILL"));
        mCouponButton.setVisibility(View.GONE);
        mRemarkButton.setVisibility(View.GONE);
    }

    @Override
    protected void onPaymentViewFinish() {
        // Disables the mix-pay entry in the payment view after the view finishes building.
        mCheckoutPaymentView.enableView(false, MSubjectEnum.MIX_PAY.getId());
    }

    @Override
    protected void doBillItemCalculate(StoreMember member) {
        // Without a member the bill goes back to its undiscounted total, and any earlier member
        // discount is cleared.
        if (member == null) {
            mCheckoutBill.SumToPay = mCheckoutBill.SumOfConsume;
            mCheckoutBill.DiscountRate = 1;
            mCheckoutBill.SumForDiscount = 0;
            mCheckoutBill.billDiscountConfig = null;
        } else {
            mCheckoutBill.DiscountRate = member.discount;
            // The discount is taken from SumOfConsume, so a second member does not discount an
            // already discounted amount. For example, SumOfConsume 100 with rate 0.9 gives
            // SumForDiscount 10.00, then SumToPay 90.00.
            mCheckoutBill.SumForDiscount = UnitUtils.decimal2(mCheckoutBill.SumOfConsume * (1 - mCheckoutBill.DiscountRate));
            mCheckoutBill.SumToPay = UnitUtils.decimal2(mCheckoutBill.SumOfConsume - mCheckoutBill.SumForDiscount);
            // A fresh discount config records the member discount amount so that it travels with
            // the bill.
            mCheckoutBill.billDiscountConfig = new BillDiscountConfig();
            mCheckoutBill.billDiscountConfig.memberDiscountAmount = mCheckoutBill.SumForDiscount;
        }
    }

    @Override
    protected void startSaveWaitingPayBill(double userPay, List<BillPaymentVo> billPaymentList) {
    }

    @Override
    public com.norrilio.model.http.Result checkoutSync(double userPay, List<BillPaymentVo> billPaymentList, String payTime) {
        // The checkout runs on the caller's thread, and an MException is returned as a failed
        // Result rather than thrown.
        try {
            BookDishCheckoutVo checkoutVo = new BookDishCheckoutVo();
            checkoutVo.UserID = LoginManager.getInstance().getUserID();
            checkoutVo.userPay = userPay;
            checkoutVo.SumToPay = mReceivables;
            // The change due is worked out from what the customer handed over against
            // mReceivables.
            checkoutVo.SumOfCashBack = getCashChangeBack(userPay, mReceivables);
            checkoutVo.billPaymentList = billPaymentList;
            checkoutVo.member = mMember;
            checkoutVo.account = mAccount;
            checkoutVo.bookDishBill = mCheckoutBill.bookDishBill;
            checkoutVo.payTime = payTime;

            mPrintBill = mBookDishController.bookDishCheckout(checkoutVo);
            return ResultHelper.success();
        } catch (MException e) {
            e.printStackTrace();
            return ResultHelper.result(e);
        }
    }

    @Override
    protected void doPrintCheckoutClick() {
        mActivity.showLoading(false);
        // Printing runs off the main thread, and the loading view shown just before is dismissed
        // in onPostExecute whatever the outcome.
        new AsyncTask<Void, Void, com.norrilio.model.http.Result>() {
            @Override
            protected com.norrilio.model.http.Result doInBackground(Void... voids) {
                try {
                    mPrintController.printCheckout(mPrintBill);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            protected void onPostExecute(com.norrilio.model.http.Result result) {
                mActivity.dismissLoading();
                // A failure shows the exception's message, while success shows the generic
                // operate-success text.
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.operate_success);
            }
        }.execute();
    }
}
