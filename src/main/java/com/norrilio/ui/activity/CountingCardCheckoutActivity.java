/*
 * Runs checkout for buying counting cards on top of the shared checkout screen. It either renews
 * an existing card or opens a batch of new cards, depending on whether the bill carries a card.
 * The bill comes from the intent instead of the server, and member discount is applied directly as
 * a rate. A synchronous checkout calls the card controller and keeps the returned print data, and
 * the print button later sends that data to the printer on a background task. While the screen is
 * open, the background check for pending online card sales is paused, and it is restarted when the
 * screen is destroyed.
 */
package com.norrilio.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.CountingCardSellTypeEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.constant.res.OnlinePayWaitingRechargeStateEnum;
import com.norrilio.controller.ICountingCardController;
import com.norrilio.controller.IPrintController;
import com.norrilio.controller.entity.BillDiscountConfig;
import com.norrilio.controller.entity.CheckoutBillVo;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.controller.entity.countingCard.CountingCardBatchAddVo;
import com.norrilio.controller.entity.countingCard.CountingCardRechargeVo;
import com.norrilio.controller.manager.OnlinePayWaitingSellCardManager;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.OnlinePayWaitingCountingCardRecord;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.template.entity.PrintCountingCardSellVo;
import com.norrilio.model.service.template.entity.PrintCountingCardVo;
import com.norrilio.support.eventBus.OnlinePayWaitingSellCardChangeEvent;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

import java.util.List;

/**
 *
 * 计次卡购买结账界面
 *
 *
 */
public class CountingCardCheckoutActivity extends CheckoutActivity {

    @Autowired
    private ICountingCardController mCountingCardController;
    @Autowired
    private IPrintController mPrintController;

    /**
     * At most one of these two is set by a successful checkoutSync: the recharge result for a
     * renewal, or the sell result for new cards. doPrintCheckoutClick checks them in that order.
     */
    private PrintCountingCardVo mPrintCountingCard;
    private PrintCountingCardSellVo mPrintCountingCardSell;

    /**
     * 是否生成过待支付订单.
     */
    private boolean mHasOnlinePayWaitingBill = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 禁用计次卡售卡待支付线程
        OnlinePayWaitingSellCardManager.getInstance().stopCheckThread();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 重新开启计次卡售卡待支付线程
        OnlinePayWaitingSellCardManager.getInstance().startCheckThread();

        if (mHasOnlinePayWaitingBill) {
            EventBusUtils.post(new OnlinePayWaitingSellCardChangeEvent());
        }
    }

    @Override
    protected void startQueryData() {
        // 计次卡不需要再去服务器获取结账单

        CheckoutBillVo checkoutBill = (CheckoutBillVo) getIntent().getSerializableExtra("KEY_CHECKOUT_BILL");
        // The bill is read from the "KEY_CHECKOUT_BILL" extra, and coupon and remark entry are
        // hidden because this flow does not use them.
        updateView(checkoutBill);

        // 计次卡不支持优惠券
        mCouponButton.setVisibility(View.GONE);
        mRemarkButton.setVisibility(View.GONE);
    }

    @Override
    protected void onPaymentViewFinish() {
        // Once the payment view finishes, it is called with false and the mixed-pay subject id.
        mCheckoutPaymentView.enableView(false, MSubjectEnum.MIX_PAY.getId());
    }

    @Override
    protected void startSaveWaitingPayBill(double userPay, List<BillPaymentVo> billPayments) {
        // Builds a pending-payment record in the WAITING state. Its detailJson holds the same
        // request object that checkoutSync would send, without the payment entry, which is not
        // known yet.
        OnlinePayWaitingCountingCardRecord record = new OnlinePayWaitingCountingCardRecord();
        record.recordCode = IdUtils.newId();
        record.billId = mBillID;
        record.amount = userPay;
        record.state = OnlinePayWaitingRechargeStateEnum.WAITING.getId();
        record.userId = LoginManager.getInstance().getUserID();
        record.userName = LoginManager.getInstance().getUserName();
        record.createTime = TimeUtils.nowDateTime();

        // A non-null countingCard means renewal (RENEW type, card name from the card); otherwise
        // new cards are opened (OPEN type, card name from the config). The open branch therefore
        // needs a non-null countingCardConfig.
        if (mCheckoutBill.countingCard != null) {
            CountingCardRechargeVo countingCardRecharge = new CountingCardRechargeVo();
            countingCardRecharge.billId = mBillID;
            countingCardRecharge.userId = mLoginManager.getUserID();
            countingCardRecharge.userPay = userPay;
            countingCardRecharge.countingCard = mCheckoutBill.countingCard;
            countingCardRecharge.integralPayAmount = mCheckoutBill.AtLeaseCost;
            countingCardRecharge.member = mMember;
            record.cardName = countingCardRecharge.countingCard.cardName;
            record.type = CountingCardSellTypeEnum.RENEW.getId();
            record.detailJson = JsonUtils.to(countingCardRecharge);

        } else {
            CountingCardBatchAddVo countingCardBatchAdd = new CountingCardBatchAddVo();
            countingCardBatchAdd.billId = mBillID;
            countingCardBatchAdd.userId = mLoginManager.getUserID();
            countingCardBatchAdd.userPay = userPay;
            countingCardBatchAdd.config = mCheckoutBill.countingCardConfig;
            countingCardBatchAdd.addList = mCheckoutBill.countingCardAddList;
            countingCardBatchAdd.integralPayAmount = mCheckoutBill.AtLeaseCost;
            countingCardBatchAdd.member = mMember;
            record.cardName = countingCardBatchAdd.config.cardName;
            record.type = CountingCardSellTypeEnum.OPEN.getId();
            record.detailJson = JsonUtils.to(countingCardBatchAdd);
        }

        OnlinePayWaitingSellCardManager.getInstance().save(record);
        mHasOnlinePayWaitingBill = true;
    }

    @Override
    protected void doBillItemCalculate(StoreMember member) {
        // Without a member the full amount is due at rate 1 and no discount config is kept. With a
        // member, for example SumOfConsume 100 and discount 0.5, SumForDiscount is 100 × (1 − 0.5)
        // = 50 and SumToPay is 100 − 50 = 50, both passed through decimal2, and the discount
        // amount is recorded in a new config.
        if (member == null) {
            mCheckoutBill.SumToPay = mCheckoutBill.SumOfConsume;
            mCheckoutBill.DiscountRate = 1;
            mCheckoutBill.SumForDiscount = 0;
            mCheckoutBill.billDiscountConfig = null;
        } else {
            mCheckoutBill.DiscountRate = member.discount;
            mCheckoutBill.SumForDiscount = UnitUtils.decimal2(mCheckoutBill.SumOfConsume * (1.0 - mCheckoutBill.DiscountRate));
            mCheckoutBill.SumToPay = UnitUtils.decimal2(mCheckoutBill.SumOfConsume - mCheckoutBill.SumForDiscount);

            mCheckoutBill.billDiscountConfig = new BillDiscountConfig();
            mCheckoutBill.billDiscountConfig.memberDiscountAmount = mCheckoutBill.SumForDiscount;
        }
    }

    @Override
    public com.norrilio.model.http.Result checkoutSync(double userPay, List<BillPaymentVo> billPayments, String payExtraData) {
        // A repeated call after success returns success without calling the controller again.
        if (isCheckoutFinish()) {
            return ResultHelper.success();
        }

        // 标记结账成功，防止二次结账
        mIsCheckoutFinish = true;

        try {
            if (mCheckoutBill.countingCard != null) {
                CountingCardRechargeVo countingCardRecharge = new CountingCardRechargeVo();
                countingCardRecharge.billId = mBillID;
                countingCardRecharge.userId = mLoginManager.getUserID();
                countingCardRecharge.userPay = userPay;
                // Only the first payment entry is sent, so billPayments must contain at least one
                // entry.
                countingCardRecharge.billPayment = billPayments.get(0);
                countingCardRecharge.countingCard = mCheckoutBill.countingCard;
                countingCardRecharge.integralPayAmount = mCheckoutBill.AtLeaseCost;
                countingCardRecharge.member = mMember;
                // The returned print data is kept for the print button.
                mPrintCountingCard = mCountingCardController.rechargeCountingCard(countingCardRecharge);

            } else {
                CountingCardBatchAddVo countingCardBatchAdd = new CountingCardBatchAddVo();
                countingCardBatchAdd.billId = mBillID;
                countingCardBatchAdd.userId = mLoginManager.getUserID();
                countingCardBatchAdd.userPay = userPay;
                countingCardBatchAdd.billPayment = billPayments.get(0);
                countingCardBatchAdd.config = mCheckoutBill.countingCardConfig;
                countingCardBatchAdd.addList = mCheckoutBill.countingCardAddList;
                countingCardBatchAdd.integralPayAmount = mCheckoutBill.AtLeaseCost;
                countingCardBatchAdd.member = mMember;
                mPrintCountingCardSell = mCountingCardController.addBatchCountingCard(countingCardBatchAdd);
            }

            return ResultHelper.success();

        } catch (MException e) {
            e.printStackTrace();

            // 结账失败，可以二次结账
            mIsCheckoutFinish = false;

            return ResultHelper.result(e);
        }
    }

    @Override
    protected void doPrintCheckoutClick() {
        // Printing runs off the main thread while a loading dialog is shown. onPostExecute
        // dismisses the dialog and shows the error message or a success toast.
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, com.norrilio.model.http.Result>() {

            @Override
            protected com.norrilio.model.http.Result doInBackground(Void... voids) {
                try {
                    // If neither print result is set, nothing is printed, but the task still
                    // returns success and the success toast appears.
                    if (mPrintCountingCard != null) {
                        mPrintController.printCountingCardRecharge(mPrintCountingCard);

                    } else if (mPrintCountingCardSell != null) {
                        mPrintController.printCountingCardSell(mPrintCountingCardSell);
                    }
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            protected void onPostExecute(com.norrilio.model.http.Result result) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.operate_success);
            }
        }.execute();
    }
}
