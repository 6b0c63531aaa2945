/*
 * Shows the totals of one bill summary in a panel that slides in from the right, and can send that
 * summary to a printer. Construction sets the member-card, counting-card and tax rows visible or
 * hidden once, from cached settings. The caller then calls setData, which fills every amount,
 * hides rows whose value is zero and rebuilds the four payment lists. The print button reads the
 * BillCollect and day flag that setData stored, builds a print object from them and hands it to
 * the print controller, reporting the outcome with a toast.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.SubjectCache;
import com.norrilio.controller.IPrintController;
import com.norrilio.controller.entity.PaymentCollect;
import com.norrilio.controller.entity.bill.BillCollect;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.template.PrintTemplateBuilder;
import com.norrilio.model.service.template.entity.PrintBillCollectVo;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.BillCollectDetailPaymentListAdapter;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ToastUtils;

import java.util.List;

public class BillCollectDetailDialog extends TitleDialog {

    @ViewId(R.id.mDateText)
    private TextView mDateText;
    @ViewId(R.id.mConsumeText)
    private TextView mConsumeText;
    @ViewId(R.id.mDiscountText)
    private TextView mDiscountText;
    @ViewId(R.id.mTaxText)
    private TextView mTaxText;
    @ViewId(R.id.mReceivablesText)
    private TextView mReceivablesText;
    @ViewId(R.id.mPromoteText)
    private TextView mPromoteText;
    @ViewId(R.id.mCouponText)
    private TextView mCouponText;
    @ViewId(R.id.mIntegralPayAmountText)
    private TextView mIntegralPayAmountText;

    @ViewId(R.id.mIntegralPayAmountLayout)
    private View mIntegralPayAmountLayout;
    @ViewId(R.id.mCouponLayout)
    private View mCouponLayout;

    @ViewId(R.id.mBackAmountText)
    private TextView mBackAmountText;
    @ViewId(R.id.mReduceMantissaText)
    private TextView mReduceMantissaText;


    @ViewId(R.id.mCapitalText)
    private TextView mCapitalText;
    @ViewId(R.id.mCapitalGiftText)
    private TextView mCapitalGiftText;

    @ViewId(R.id.mCapitalLayout)
    private View mCapitalLayout;
    @ViewId(R.id.mCapitalGiftLayout)
    private View mCapitalGiftLayout;


    @ViewId(R.id.mCountingCardText)
    private TextView mCountingCardText;
    @ViewId(R.id.mCountingCardLine)
    private View mCountingCardLine;
    @ViewId(R.id.mCountingCardLayout)
    private View mCountingCardLayout;

    @ViewId(R.id.mStartTimeText)
    private TextView mStartTimeText;
    @ViewId(R.id.mEndTimeText)
    private TextView mEndTimeText;
    @ViewId(R.id.mCoverChargeText)
    private TextView mCoverChargeText;
    @ViewId(R.id.mServiceText)
    private TextView mServiceText;
    @ViewId(R.id.mBalconyCostText)
    private TextView mBalconyCostText;
    @ViewId(R.id.mPackageFeeText)
    private TextView mPackageFeeText;
    @ViewId(R.id.mDeliveryFeeText)
    private TextView mDeliveryFeeText;


    @ViewId(R.id.mStartTimeLayout)
    private View mStartTimeLayout;
    @ViewId(R.id.mEndTimeLayout)
    private View mEndTimeLayout;
    @ViewId(R.id.mCoverChargeLayout)
    private View mCoverChargeLayout;
    @ViewId(R.id.mServiceLayout)
    private View mServiceLayout;
    @ViewId(R.id.mBalconyCostLayout)
    private View mBalconyCostLayout;
    @ViewId(R.id.mPackageFeeLayout)
    private View mPackageFeeLayout;
    @ViewId(R.id.mDeliveryFeeLayout)
    private View mDeliveryFeeLayout;

    @ViewId(R.id.mPaymentListView)
    private LinearLayout mPaymentListView;

    @ViewId(R.id.mPrepaidPaymentListView)
    private LinearLayout mPrepaidPaymentListView;

    @ViewId(R.id.mCountingCardPaymentListView)
    private LinearLayout mCountingCardPaymentListView;

    @ViewId(R.id.mBackPaymentListView)
    private LinearLayout mBackPaymentListView;

    @ViewId(R.id.mMemberLine)
    private View mMemberLine;

    @ViewId(R.id.mTaxLayout)
    private View mTaxLayout;

    @ViewId(R.id.mTaxLine)
    private View mTaxLine;


    @Autowired
    private IPrintController mPrintController;
    /**
     * Kept by setData so that printing uses the same summary and day-or-month choice the screen
     * shows; both stay unset until setData runs, so setData must come before any print tap.
     */
    private BillCollect mBillCollect;
    private boolean mIsDay;

    public BillCollectDetailDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getSettingLeftRate());
        setupView();
    }

    /**
     * These visibilities depend only on cached settings read once here; setData never changes the
     * visibility of any of these views.
     */
    private void setupView() {
        mOkButton.setVisibility(View.VISIBLE);
        mOkButton.setText(R.string.print);
        setViewClick(mBackButton,
                mOkButton);

        boolean enableMemberCard = SubjectCache.isEnableMemberCard();
        mMemberLine.setVisibility(enableMemberCard ? View.VISIBLE : View.GONE);
        mCapitalLayout.setVisibility(enableMemberCard ? View.VISIBLE : View.GONE);
        mCapitalGiftLayout.setVisibility(enableMemberCard ? View.VISIBLE : View.GONE);

        // business types that support counting cards
        boolean isCountingCard = CheckUtils.isOrEquals(StoreCache.getBusinessType(), new long[]{2L, 999L, 100L, 101L});
        mCountingCardLine.setVisibility(isCountingCard ? View.VISIBLE : View.GONE);
        mCountingCardLayout.setVisibility(isCountingCard ? View.VISIBLE : View.GONE);
        mCountingCardPaymentListView.setVisibility(isCountingCard ? View.VISIBLE : View.GONE);

        // The tax row and its divider hide together when the switch is off; setData still writes
        // mTaxText, which then just stays hidden.
        mTaxLayout.setVisibility(CommonConfigCache.taxRateSwitch()?View.VISIBLE:View.GONE);
        mTaxLine.setVisibility(CommonConfigCache.taxRateSwitch()?View.VISIBLE:View.GONE);
    }

    @Override
    protected void onViewClick(View v) {
        // The base handler runs first for every click; only the back and print buttons are handled
        // here.
        super.onViewClick(v);
        if (v == mBackButton) {
            dismiss();
        } else if (v == mOkButton) {
            doPrintClick();
        }
    }

    private void doPrintClick() {
        // The activity's loading indicator stays up until onPostExecute hides it, whether printing
        // succeeded or failed.
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                // Template building and printing both happen in the background step, using the
                // stored summary, mIsDay and DeviceUtils.devId.
                PrintBillCollectVo vo = PrintTemplateBuilder.buildPrintBillCollect(mBillCollect, mIsDay, DeviceUtils.devId);
                try {
                    mPrintController.printBillCollect(vo);
                } catch (MException e) {
                    // An MException becomes a failed Result carrying its message, which
                    // onPostExecute shows; no other exception type is caught here.
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
                return ResultHelper.success();
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();
                // On failure the Result's message is toasted and the success toast is skipped.
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.operate_success);
            }
        });
    }

    /**
     * Fills all views from billCollect and returns this for chaining, for example new
     * BillCollectDetailDialog(a).setData(c, true) followed by show. It can be called again,
     * because labels are overwritten and the payment lists are cleared before refilling.
     */
    public BillCollectDetailDialog setData(BillCollect billCollect, boolean isDay) {
        mBillCollect = billCollect;
        mIsDay = isDay;
        // isDay picks which counter is shown, dayNumber when true and monthNumber when false; the
        // same flag is passed to the print template later.
        mDateText.setText(String.valueOf(isDay ? billCollect.dayNumber : billCollect.monthNumber));
        // The consumption figure has totalBackAmount added back in: totalConsume 80 and
        // totalBackAmount 20 give 100 before decimal2, while the back amount alone goes to
        // mBackAmountText.
        mConsumeText.setText(ParseUtils.decimal2(billCollect.totalConsume + billCollect.totalBackAmount));
        mDiscountText.setText(ParseUtils.decimal2(billCollect.totalDiscount));
        mBackAmountText.setText(ParseUtils.decimal2(billCollect.totalBackAmount));
        mReceivablesText.setText(ParseUtils.decimal2(billCollect.actualPrice));
        mCapitalText.setText(ParseUtils.decimal2(billCollect.totalCapital));
        mCapitalGiftText.setText(ParseUtils.decimal2(billCollect.totalCashGift));
        mCountingCardText.setText(ParseUtils.decimal2(billCollect.totalCountingCard));
        mCoverChargeText.setText(ParseUtils.decimal2(billCollect.coverCharge));
        mServiceText.setText(ParseUtils.decimal2(billCollect.totalService));
        mBalconyCostText.setText(ParseUtils.decimal2(billCollect.balconyCost));
        mReduceMantissaText.setText(ParseUtils.decimal2(billCollect.reduceMantissa));
        mPromoteText.setText(ParseUtils.decimal2(billCollect.promoteActiveDiscount));
        mCouponText.setText(ParseUtils.decimal2(billCollect.couponAmount));
        mPackageFeeText.setText(ParseUtils.decimal2(billCollect.packageFee));
        mDeliveryFeeText.setText(ParseUtils.decimal2(billCollect.shippingFee));
        mTaxText.setText(ParseUtils.decimal2(billCollect.totalTax));

        mIntegralPayAmountText.setText(ParseUtils.decimal2(billCollect.integralPayAmount));

        mStartTimeText.setText(billCollect.businessStartTime);
        // The start and end time rows hide when their string is empty per CheckUtils.isEmpty;
        // otherwise the raw string is shown as given.
        mStartTimeLayout.setVisibility(CheckUtils.isEmpty(billCollect.businessStartTime) ? View.GONE : View.VISIBLE);
        mEndTimeText.setText(billCollect.businessEndTime);
        mEndTimeLayout.setVisibility(CheckUtils.isEmpty(billCollect.businessEndTime) ? View.GONE : View.VISIBLE);
        // Each optional fee and discount row appears only when its amount is nonzero. A
        // coverCharge of 0 hides its row, while any other value, including a negative one, shows
        // it.
        mCoverChargeLayout.setVisibility(billCollect.coverCharge != 0 ? View.VISIBLE : View.GONE);
        mServiceLayout.setVisibility(billCollect.totalService != 0 ? View.VISIBLE : View.GONE);
        mBalconyCostLayout.setVisibility(billCollect.balconyCost != 0 ? View.VISIBLE : View.GONE);
        mPackageFeeLayout.setVisibility(billCollect.packageFee != 0 ? View.VISIBLE : View.GONE);
        mDeliveryFeeLayout.setVisibility(billCollect.shippingFee != 0 ? View.VISIBLE : View.GONE);
        mCouponLayout.setVisibility(billCollect.couponAmount != 0 ? View.VISIBLE : View.GONE);
        mIntegralPayAmountLayout.setVisibility(billCollect.integralPayAmount != 0 ? View.VISIBLE : View.GONE);

        // Each of the four lists is rebuilt on its own; a list that is empty leaves its container
        // with no rows.
        updatePaymentListView(mPaymentListView, billCollect.billPaymentCollectList);
        updatePaymentListView(mPrepaidPaymentListView, billCollect.prepaidPaymentCollectList);
        updatePaymentListView(mCountingCardPaymentListView, billCollect.countingCardPaymentCollectList);
        updatePaymentListView(mBackPaymentListView, billCollect.backPaymentCollectList);
        return this;
    }

    /**
     * Inflates every adapter row straight into a LinearLayout, so all rows exist at once inside
     * the dialog's layout. removeAllViews comes first so that a repeated setData does not stack
     * new rows under old ones; an empty list returns right after the clearing.
     */
    private void updatePaymentListView(ViewGroup paymentListView, List<PaymentCollect> paymentList) {
        paymentListView.removeAllViews();
        if (CheckUtils.isEmpty(paymentList)) {
            return;
        }
        BillCollectDetailPaymentListAdapter adapter = new BillCollectDetailPaymentListAdapter(mActivity, paymentList);
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView asks the adapter for a fresh row each time, so no row is recycled
            // here.
            View convertView = adapter.getView(i, null, paymentListView);
            paymentListView.addView(convertView);
        }
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_bill_collect_detail;
    }
}
