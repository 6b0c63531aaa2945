/*
 * Shows the details of one completed shift in a side dialog and lets the user reprint its shift
 * report. The constructor wires the back and print buttons, attaches an empty payment adapter to
 * each list section and applies the spare-cash switch. setData then fills every label from a
 * StoreShift and splits its payment rows by prepaidFlag into those adapters. Before anything is
 * shown, updateCountValue derives the exchange figures from flag 6 payments when the shift reports
 * none. Printing runs on a background task through the shift controller, using the ShiftID kept by
 * setData, so setData must come before the print button is used.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.IShiftController;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreShift;
import com.norrilio.model.dao.entity.StoreShiftPayment;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.template.entity.PrintShiftVo;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.MainFinanceShiftPaymentListAdapter;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 交班详情弹窗
 * 
 */
public class ShiftDetailDialog extends TitleDialog {
	
	/**
	 * Performs the reprint; it is used only from the background task in startPrint.
	 */
	@Autowired
	private IShiftController mShiftController;

	// --------------------------------------------------------------------
	@ViewId(R.id.mShiftIDText)
	private TextView mShiftIDText;
	
	/**
	 * Rows named ...Layout are hidden by setData when their value is zero, so only non-zero
	 * figures take up space.
	 */
	@ViewId(R.id.mOnDutyTimeLayout)
	private View mOnDutyTimeLayout;
	
	@ViewId(R.id.mOnDutyTimeText)
	private TextView mOnDutyTimeText;

	@ViewId(R.id.mShiftTimeText)
	private TextView mShiftTimeText;
	
	@ViewId(R.id.mManagerText)
	private TextView mManagerText;

	@ViewId(R.id.mBillCountText)
	private TextView mBillCountText;
	
	@ViewId(R.id.mBackCountLayout)
	private View mBackCountLayout;
	
	@ViewId(R.id.mBackCountText)
	private TextView mBackCountText;
	
	@ViewId(R.id.mChangeCountLayout)
	private View mChangeCountLayout;
	
	@ViewId(R.id.mChangeCountText)
	private TextView mChangeCountText;
	
	@ViewId(R.id.mTotalConsumeText)
	private TextView mTotalConsumeText;
	
	@ViewId(R.id.mServiceLayout)
	private View mServiceLayout;
	
	@ViewId(R.id.mServiceText)
	private TextView mServiceText;

	@ViewId(R.id.mListView)
	private ListView mListView;
	
	@ViewId(R.id.mBalconyCostLayout)
	private View mBalconyCostLayout;
	
	@ViewId(R.id.mBalconyCostText)
	private TextView mBalconyCostText;
	
	@ViewId(R.id.mCoverChargeLayout)
	private View mCoverChargeLayout;
	
	@ViewId(R.id.mCoverChargeText)
	private TextView mCoverChargeText;

	@ViewId(R.id.mTotalDiscountLayout)
	private View mTotalDiscountLayout;
	
	@ViewId(R.id.mTotalDiscountText)
	private TextView mTotalDiscountText;
	
	@ViewId(R.id.mPromoteActiveDiscountLayout)
	private View mPromoteActiveDiscountLayout;
	
	@ViewId(R.id.mPromoteActiveDiscountText)
	private TextView mPromoteActiveDiscountText;
	
	@ViewId(R.id.mCouponLayout)
	private View mCouponLayout;
	
	@ViewId(R.id.mCouponText)
	private TextView mCouponText;
	
	@ViewId(R.id.mReduceMantissaLayout)
	private View mReduceMantissaLayout;
	
	@ViewId(R.id.mReduceMantissaText)
	private TextView mReduceMantissaText;
	
	@ViewId(R.id.mTotalBackAmountLayout)
	private View mTotalBackAmountLayout;
	
	@ViewId(R.id.mTotalBackAmountText)
	private TextView mTotalBackAmountText;
	
	@ViewId(R.id.mTotalChangeAmountLayout)
	private View mTotalChangeAmountLayout;
	
	@ViewId(R.id.mTotalChangeAmountText)
	private TextView mTotalChangeAmountText;
	
	@ViewId(R.id.mReceivablesText)
	private TextView mReceivablesText;

	/**
	 * The divider lines for the counting-card, prepaid and repayment sections are shown only when
	 * their count is above zero.
	 */
	@ViewId(R.id.mCountingCardLine)
	private View mCountingCardLine;

	@ViewId(R.id.mCountingCardCountLayout)
	private View mCountingCardCountLayout;
	
	@ViewId(R.id.mCountingCardCountText)
	private TextView mCountingCardCountText;

	@ViewId(R.id.mCountingCardAmountLayout)
	private View mCountingCardAmountLayout;
	
	@ViewId(R.id.mCountingCardAmountText)
	private TextView mCountingCardAmountText;

	@ViewId(R.id.mCountingCardListView)
	private ListView mCountingCardListView;

	@ViewId(R.id.mPrepaidLine)
	private View mPrepaidLine;
	
	@ViewId(R.id.mPrepaidCountLayout)
	private View mPrepaidCountLayout;
	
	@ViewId(R.id.mPrepaidCountText)
	private TextView mPrepaidCountText;
	
	@ViewId(R.id.mPrepaidAmountLayout)
	private View mPrepaidAmountLayout;
	
	@ViewId(R.id.mPrepaidAmountText)
	private TextView mPrepaidAmountText;
	
	@ViewId(R.id.mPrepaidListView)
	private ListView mPrepaidListView;

	@ViewId(R.id.mPrepaidRevertCountLayout)
	private View mPrepaidRevertCountLayout;
	
	@ViewId(R.id.mPrepaidRevertCountText)
	private TextView mPrepaidRevertCountText;
	
	@ViewId(R.id.mPrepaidRevertAmountLayout)
	private View mPrepaidRevertAmountLayout;
	
	@ViewId(R.id.mPrepaidRevertAmountText)
	private TextView mPrepaidRevertAmountText;
	
	@ViewId(R.id.mPrepaidRevertListView)
	private ListView mPrepaidRevertListView;
	
	@ViewId(R.id.mAccountRepaymentLine)
	private View mAccountRepaymentLine;
	
	@ViewId(R.id.mAccountRepaymentCountLayout)
	private View mAccountRepaymentCountLayout;
	
	@ViewId(R.id.mAccountRepaymentCountText)
	private TextView mAccountRepaymentCountText;
	
	@ViewId(R.id.mAccountRepaymentAmountLayout)
	private View mAccountRepaymentAmountLayout;
	
	@ViewId(R.id.mAccountRepaymentAmountText)
	private TextView mAccountRepaymentAmountText;
	
	@ViewId(R.id.mRepaymentListView)
	private ListView mRepaymentListView;
	
	/**
	 * The spare-cash rows and their two divider lines are toggled together by
	 * updateSpareCashLayout from the global spare-cash switch, not by their values.
	 */
	@ViewId(R.id.mReceiveSpareCashLayout)
	private View mReceiveSpareCashLayout;
	@ViewId(R.id.mReceiveSpareCashText)
	private TextView mReceiveSpareCashText;
	@ViewId(R.id.mReserveSpareCashLayout)
	private View mReserveSpareCashLayout;
	@ViewId(R.id.mReserveSpareCashText)
    private TextView mReserveSpareCashText;
	
	@ViewId(R.id.mCashText)
	private TextView mCashText;
	
	@ViewId(R.id.mSpareCashLine1)
	private View mSpareCashLine1;
	@ViewId(R.id.mSpareCashLine2)
	private View mSpareCashLine2;
	
	/**
	 * This container is only ever made visible here, when flag 8 or flag 9 payments exist;
	 * otherwise it keeps the visibility given by the layout.
	 */
	@ViewId(R.id.mManualAccountContainer)
	private View mManualAccountContainer;
	
	@ViewId(R.id.mManualAccountInCountText)
	private TextView mManualAccountInCountText;
	@ViewId(R.id.mManualAccountInAmountText)
	private TextView mManualAccountInAmountText;
	@ViewId(R.id.mManualAccountInListView)
    private ListView mManualAccountInListView;
	
	
	@ViewId(R.id.mManualAccountOutCountText)
    private TextView mManualAccountOutCountText;
    @ViewId(R.id.mManualAccountOutAmountText)
    private TextView mManualAccountOutAmountText;
    @ViewId(R.id.mManualAccountOutListView)
    private ListView mManualAccountOutListView;
	
	private PrintShiftVo mPrintShift;

	// --------------------------------------------------------------------
	private MainFinanceShiftPaymentListAdapter mShiftPaymentListAdapter;
	/**
	 * Both flag 4 and flag 7 rows feed this adapter, so they share one list.
	 */
	private MainFinanceShiftPaymentListAdapter mCountingCardPaymentListAdapter;
	private MainFinanceShiftPaymentListAdapter mPrepaidPaymentListAdapter;
	private MainFinanceShiftPaymentListAdapter mRevertPaymentListAdapter;
	private MainFinanceShiftPaymentListAdapter mAccountRepaymentListAdapter;
	private MainFinanceShiftPaymentListAdapter mManualAccountInListAdapter;
	private MainFinanceShiftPaymentListAdapter mManualAccountOutListAdapter;
	
	/**
	 * Set by setData. updateCountValue may already have changed its exchange fields, and
	 * startPrint reads its ShiftID.
	 */
	private StoreShift mStoreShift;

	public ShiftDetailDialog(BaseActivity activity) {
		super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getSettingLeftRate());

		// setupView dereferences the injected views and the base buttons, so it can only run after
		// the super constructor has returned.
		setupView();
	}
	
	@Override
	protected void onViewClick(View v) {
		// The base handler runs first. The back button then closes the dialog, and the OK button,
		// relabelled Print in setupView, asks for confirmation.
		super.onViewClick(v);
		if (v == mBackButton) {
			dismiss();
		} else if (v == mOkButton) {
			showPrintConfirmDialog();
		}
	}

	/**
	 * The confirmation dialog is handed to startPrint so that it is closed only after a successful
	 * print.
	 */
	private void showPrintConfirmDialog() {
		final PrintShiftConfirmDialog dialog = new PrintShiftConfirmDialog(mActivity);
		dialog.setOnOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startPrint(dialog);
			}
		}).show();
	}

	/**
	 * Reads the two print options and calls the controller off the UI thread. Success is wrapped
	 * as a print_success result, and any MException is turned into a failure result. The loading
	 * indicator is dismissed in both cases. On failure only a toast is shown and the confirm
	 * dialog stays open for another try; on success the dialog closes and the success message is
	 * shown.
	 */
	private void startPrint(final PrintShiftConfirmDialog dialog) {
		mActivity.showLoading(false);

		AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
			@Override
			public Result doInBackground() {
				Result result;

				// Both preferences are read on every print, so a change to either one applies to
				// the next print without reopening this dialog.
				boolean hasBills = SPUtils.getBoolean(mActivity, "SHIFT_PRINT_BILL");
				boolean hasConsumption = SPUtils.getBoolean(mActivity, "SHIFT_PRINT_SALE");

				try {
					mShiftController.startPrint(mStoreShift.ShiftID, hasBills, hasConsumption);
					result = ResultHelper.success(R.string.print_success);
				} catch (MException e) {
					e.printStackTrace();
					result = ResultHelper.result(e);
				}

				return result;
			}

			@Override
			public void onPostExecute(Result result) {
				mActivity.dismissLoading();

				if (ResultHelper.isFailed(result)) {
					ToastUtils.show(result.message);
					return;
				}

				dialog.dismiss();
				
				ToastUtils.show(result.message);
			}
		});
	}

	/**
	 * Each list gets its own adapter over a fresh empty list, which setData later fills with
	 * addAll.
	 */
	private void setupView() {
		
		mOkButton.setVisibility(View.VISIBLE);
		mOkButton.setText(R.string.print);
		
		setViewClick(mBackButton, mOkButton);

		mShiftPaymentListAdapter = new MainFinanceShiftPaymentListAdapter(mActivity, new ArrayList<StoreShiftPayment>());
		mListView.setAdapter(mShiftPaymentListAdapter);
		
		mPrepaidPaymentListAdapter = new MainFinanceShiftPaymentListAdapter(mActivity, new ArrayList<StoreShiftPayment>());
		mPrepaidListView.setAdapter(mPrepaidPaymentListAdapter);
		
		mRevertPaymentListAdapter = new MainFinanceShiftPaymentListAdapter(mActivity, new ArrayList<StoreShiftPayment>());
		mPrepaidRevertListView.setAdapter(mRevertPaymentListAdapter);
		
		mAccountRepaymentListAdapter = new MainFinanceShiftPaymentListAdapter(mActivity, new ArrayList<StoreShiftPayment>());
		mRepaymentListView.setAdapter(mAccountRepaymentListAdapter);
		
		mCountingCardPaymentListAdapter = new MainFinanceShiftPaymentListAdapter(mActivity, new ArrayList<StoreShiftPayment>());
		mCountingCardListView.setAdapter(mCountingCardPaymentListAdapter);
		
		mManualAccountInListAdapter= new MainFinanceShiftPaymentListAdapter(mActivity, new ArrayList<StoreShiftPayment>());
		mManualAccountInListView.setAdapter(mManualAccountInListAdapter);
		
		mManualAccountOutListAdapter= new MainFinanceShiftPaymentListAdapter(mActivity, new ArrayList<StoreShiftPayment>());
		mManualAccountOutListView.setAdapter(mManualAccountOutListAdapter);
		
		updateSpareCashLayout();
	}

	/**
	 * The switch is read only here, during construction, so a later change to it is not reflected
	 * in an open dialog.
	 */
	private void updateSpareCashLayout() {
		mReceiveSpareCashLayout.setVisibility(CommonConfigCache.spareCashSwitch() ? View.VISIBLE : View.GONE);
		mReserveSpareCashLayout.setVisibility(CommonConfigCache.spareCashSwitch() ? View.VISIBLE : View.GONE);
		mSpareCashLine1.setVisibility(CommonConfigCache.spareCashSwitch() ? View.VISIBLE : View.GONE);
		mSpareCashLine2.setVisibility(CommonConfigCache.spareCashSwitch() ? View.VISIBLE : View.GONE);
	}

	/**
	 * When paymentSubjectList is null or empty, getShiftPaymentList returns null and every list
	 * section stays empty. Rows are appended to the adapters with addAll, not swapped in.
	 */
	public void setData(StoreShift storeShift, List<StoreShiftPayment> paymentSubjectList) {
		mStoreShift = storeShift;
		// This must run before the labels are filled. It may set changeCount and
		// totalChangeAmount, which the bill count, the consumption total and the exchange rows
		// below all read.
		updateCountValue(mStoreShift, paymentSubjectList);

		mShiftIDText.setText(storeShift.ShiftID);
		mOnDutyTimeText.setText(TimeUtils.getDateTimeNoSec(storeShift.onDutyTime));
		// onDutyTime is formatted regardless; its row is simply hidden when the value is empty.
		mOnDutyTimeLayout.setVisibility(CheckUtils.isEmpty(mStoreShift.onDutyTime) ? View.GONE : View.VISIBLE);
		mShiftTimeText.setText(TimeUtils.getDateTimeNoSec(storeShift.ShiftTime));
		mManagerText.setText(storeShift.ShiftPerson);

		// Shows only ordinary bills, because returns and exchanges are subtracted from the total.
		// For example, BillCount 10, backCount 2 and changeCount 1 give 7.
		mBillCountText.setText(String.valueOf(storeShift.BillCount - storeShift.backCount - storeShift.changeCount));
		mBackCountText.setText(String.valueOf(storeShift.backCount));
		mBackCountLayout.setVisibility(storeShift.backCount == 0 ? View.GONE : View.VISIBLE);
		mChangeCountText.setText(String.valueOf(storeShift.changeCount));
		// The consumption total that follows rebuilds gross sales. It adds back the absolute
		// returned amount and removes the exchange amount, for example 100 + |-20| - 5 = 115.00.
		mChangeCountLayout.setVisibility(storeShift.changeCount == 0 ? View.GONE : View.VISIBLE);

		// 营业消费
		mTotalConsumeText.setText(ParseUtils.decimal2(storeShift.SumOfConsume + Math.abs(storeShift.totalBackAmount) - storeShift.totalChangeAmount));
		mServiceText.setText(ParseUtils.decimal2(storeShift.SumOfService));
		mServiceLayout.setVisibility(storeShift.SumOfService == 0 ? View.GONE : View.VISIBLE);
		
		mBalconyCostText.setText(ParseUtils.decimal2(storeShift.BalconyCost));
		mBalconyCostLayout.setVisibility(storeShift.BalconyCost == 0 ? View.GONE : View.VISIBLE);	
		
		mCoverChargeText.setText(ParseUtils.decimal2(storeShift.coverCharge));
		mCoverChargeLayout.setVisibility(storeShift.coverCharge == 0 ? View.GONE : View.VISIBLE);	
		
		// Deduction rows put a minus sign in front of the formatted value, while the zero test on
		// the raw value hides unused ones.
		mTotalDiscountText.setText("-" + ParseUtils.decimal2(storeShift.SumForDiscount));
		mTotalDiscountLayout.setVisibility(storeShift.SumForDiscount == 0 ? View.GONE : View.VISIBLE);
		
		mPromoteActiveDiscountText.setText("-" + ParseUtils.decimal2(storeShift.promoteActiveDiscount));
		mPromoteActiveDiscountLayout.setVisibility(storeShift.promoteActiveDiscount == 0 ? View.GONE : View.VISIBLE);
		
		mCouponText.setText("-" + ParseUtils.decimal2(storeShift.couponAmount));
		mCouponLayout.setVisibility(storeShift.couponAmount == 0 ? View.GONE : View.VISIBLE);
		
		// Taking the absolute value keeps a single minus sign whether totalBackAmount is stored as
		// negative or positive. The row is hidden only at exactly zero.
		mTotalBackAmountText.setText("-" + ParseUtils.decimal2(Math.abs(storeShift.totalBackAmount)));
		mTotalBackAmountLayout.setVisibility(storeShift.totalBackAmount == 0 ? View.GONE : View.VISIBLE);
		
		// Unlike the deductions around it, the exchange amount is shown without a sign.
		mTotalChangeAmountText.setText(ParseUtils.decimal2(storeShift.totalChangeAmount));
		mTotalChangeAmountLayout.setVisibility(storeShift.totalChangeAmount == 0 ? View.GONE : View.VISIBLE);
		
		mReduceMantissaText.setText("-" + ParseUtils.decimal2(storeShift.ReduceMantissa));
		mReduceMantissaLayout.setVisibility(storeShift.ReduceMantissa == 0 ? View.GONE : View.VISIBLE);

		// SumPaid is shown as receivables, and this row is never hidden.
		mReceivablesText.setText(ParseUtils.decimal2(storeShift.SumPaid));

		// 计次卡数据
		mCountingCardLine.setVisibility(storeShift.cardPayPerUseSellCount > 0 ? View.VISIBLE : View.GONE);
		// The count row, the amount row and the list for counting cards are all hidden on a zero
		// count, including the amount row.
		mCountingCardCountText.setText(String.valueOf(storeShift.cardPayPerUseSellCount));
		mCountingCardCountLayout.setVisibility(storeShift.cardPayPerUseSellCount == 0 ? View.GONE : View.VISIBLE);
		mCountingCardAmountText.setText(ParseUtils.decimal2(storeShift.cardPayPerUseSellAmount));
		mCountingCardAmountLayout.setVisibility(storeShift.cardPayPerUseSellCount == 0 ? View.GONE : View.VISIBLE);
		mCountingCardListView.setVisibility(storeShift.cardPayPerUseSellCount == 0 ? View.GONE : View.VISIBLE);

		// 充值数据
		mPrepaidLine.setVisibility(storeShift.prepaidCount > 0 || storeShift.prepaidRevertCount > 0 ? View.VISIBLE : View.GONE);
		// The prepaid divider shows when either top-ups or top-up refunds exist. The amount rows
		// and lists below follow the amounts rather than the counts.
		mPrepaidCountText.setText(String.valueOf(storeShift.prepaidCount));
		mPrepaidCountLayout.setVisibility(storeShift.prepaidCount == 0 ? View.GONE : View.VISIBLE);
		mPrepaidRevertCountText.setText(String.valueOf(storeShift.prepaidRevertCount));
		mPrepaidRevertCountLayout.setVisibility(storeShift.prepaidRevertCount == 0 ? View.GONE : View.VISIBLE);
		mPrepaidAmountText.setText(ParseUtils.decimal2(storeShift.prepaidAmount));
		mPrepaidAmountLayout.setVisibility(storeShift.prepaidAmount == 0 ? View.GONE : View.VISIBLE);
		mPrepaidListView.setVisibility(storeShift.prepaidAmount == 0 ? View.GONE : View.VISIBLE);
		mPrepaidRevertAmountText.setText(ParseUtils.decimal2(storeShift.prepaidRevertAmount));
		mPrepaidRevertAmountLayout.setVisibility(storeShift.prepaidRevertAmount == 0 ? View.GONE : View.VISIBLE);
		mPrepaidRevertListView.setVisibility(storeShift.prepaidRevertAmount == 0 ? View.GONE : View.VISIBLE);

		//会费回款
		mAccountRepaymentLine.setVisibility(storeShift.accountRepaymentCount > 0 ? View.VISIBLE : View.GONE);
		// The repayment amount row and list follow the amount, while the divider above follows the
		// count.
		mAccountRepaymentCountText.setText(String.valueOf(storeShift.accountRepaymentCount));
		mAccountRepaymentCountLayout.setVisibility(storeShift.accountRepaymentCount == 0 ? View.GONE : View.VISIBLE);
		mAccountRepaymentAmountText.setText(ParseUtils.decimal2(storeShift.accountRepaymentAmount));
		mAccountRepaymentAmountLayout.setVisibility(storeShift.accountRepaymentAmount == 0 ? View.GONE : View.VISIBLE);
		mRepaymentListView.setVisibility(storeShift.accountRepaymentAmount == 0 ? View.GONE : View.VISIBLE);
		
		// 备用金
		mReceiveSpareCashText.setText(ParseUtils.decimal2(storeShift.receiveSpareCash));
		// Both spare-cash values are written even when updateSpareCashLayout has hidden their
		// rows.
		mReserveSpareCashText.setText(ParseUtils.decimal2(storeShift.reserveSpareCash));
		
		//现金账户
		mCashText.setText(ParseUtils.decimal2(storeShift.SumInCash));

		// Asking for flag 0 also collects flag 2 and flag 6 rows, so refund and exchange payments
		// appear in the main payment list.
		List<StoreShiftPayment> paymentSubjects = getShiftPaymentList(paymentSubjectList, 0);
		if (!CheckUtils.isEmpty(paymentSubjects)) {
			mShiftPaymentListAdapter.addAll(paymentSubjects);
		}

		// Flag 4 rows are added first, then flag 7 rows are appended to the same counting-card
		// list.
		paymentSubjects = getShiftPaymentList(paymentSubjectList, 4);
		if (!CheckUtils.isEmpty(paymentSubjects)) {
			mCountingCardPaymentListAdapter.addAll(paymentSubjects);
		}
		
		paymentSubjects = getShiftPaymentList(paymentSubjectList, 7);
		if (!CheckUtils.isEmpty(paymentSubjects)) {
			mCountingCardPaymentListAdapter.addAll(paymentSubjects);
		}

		// Flags 1, 3 and 5 each map to one list. Flag 2 and flag 6 rows reach only the main list.
		paymentSubjects = getShiftPaymentList(paymentSubjectList, 1);
		if (!CheckUtils.isEmpty(paymentSubjects)) {
			mPrepaidPaymentListAdapter.addAll(paymentSubjects);
		}
		
		paymentSubjects = getShiftPaymentList(paymentSubjectList, 3);
		if (!CheckUtils.isEmpty(paymentSubjects)) {
			mRevertPaymentListAdapter.addAll(paymentSubjects);
		}
		
		paymentSubjects = getShiftPaymentList(paymentSubjectList, 5);
		if (!CheckUtils.isEmpty(paymentSubjects)) {
			mAccountRepaymentListAdapter.addAll(paymentSubjects);
		}
		
		paymentSubjects = getShiftPaymentList(paymentSubjectList, 8);// 人工其他收入
		if (!CheckUtils.isEmpty(paymentSubjects)) {
			mManualAccountContainer.setVisibility(View.VISIBLE);
			// These totals are built from the rows, not taken from StoreShift, and the running
			// amount goes through UnitUtils.decimal2 after each addition. For example, a row of
			// amount 10.00 with subjectCount 2 and a row of 5.50 with subjectCount 1 give count 3
			// and amount 15.50.
			double manualAccountInAmount =0;
			int manualAccountInCount = 0;
			for (StoreShiftPayment payment : paymentSubjects) {
				manualAccountInAmount = UnitUtils.decimal2(manualAccountInAmount + payment.amount);
				manualAccountInCount = manualAccountInCount + payment.subjectCount;
			}
			
			mManualAccountInCountText.setText(String.valueOf(manualAccountInCount));
			mManualAccountInAmountText.setText((ParseUtils.decimal2(manualAccountInAmount)));
			
			mManualAccountInListAdapter.addAll(paymentSubjects);
		}
	
		paymentSubjects = getShiftPaymentList(paymentSubjectList, 9);// 人工其他支出
		if (!CheckUtils.isEmpty(paymentSubjects)) {
			// Totalled the same way as flag 8. Either flag on its own makes the shared container
			// visible.
			mManualAccountContainer.setVisibility(View.VISIBLE);
			double manualAccountOutAmount =0;
			int manualAccountOutCount = 0;
			for (StoreShiftPayment payment : paymentSubjects) {
				manualAccountOutAmount = UnitUtils.decimal2(manualAccountOutAmount + payment.amount);
				manualAccountOutCount = manualAccountOutCount + payment.subjectCount;
			}
			mManualAccountOutCountText.setText(String.valueOf(manualAccountOutCount));
			mManualAccountOutAmountText.setText(ParseUtils.decimal2(manualAccountOutAmount));
			
			mManualAccountOutListAdapter.addAll(paymentSubjects);
		}
		
	}

	/**
	 * Derives the exchange figures from flag 6 payments when changeCount is not above zero,
	 * changing the passed StoreShift in place. Each flag 6 row counts as one exchange and adds its
	 * amount to totalChangeAmount; rows whose SubjectID equals the cash subject id also add to
	 * totalChangeCash. For example, a cash row of 3.00 and another row of 2.50 on a zero count
	 * give changeCount 2, totalChangeAmount 5.50 and totalChangeCash 3.00.
	 */
	private void updateCountValue(StoreShift storeShift, List<StoreShiftPayment> paymentSubjectList2) {
		// A positive count means the exchange values came with the shift, so they are left
		// untouched.
		if (storeShift.changeCount > 0) {
			return;
		}

		List<StoreShiftPayment> paymentSubjects = getShiftPaymentList(paymentSubjectList2, 6);

		if (CheckUtils.isEmpty(paymentSubjects)) {
			return;
		}


		// Both totals are reset before summing, but changeCount is not reset and is incremented
		// from its current value.
		storeShift.totalChangeAmount = 0;
		storeShift.totalChangeCash = 0;
		for (StoreShiftPayment paymentSubject : paymentSubjects) {
			storeShift.changeCount++;
			storeShift.totalChangeAmount += paymentSubject.amount;
			if (CheckUtils.isEquals(paymentSubject.SubjectID, MSubjectEnum.CASH.getId())) {
				storeShift.totalChangeCash += paymentSubject.amount;
			}
		}

		// Each total goes through UnitUtils.decimal2 once, after the loop.
		storeShift.totalChangeAmount = UnitUtils.decimal2(storeShift.totalChangeAmount);
		storeShift.totalChangeCash = UnitUtils.decimal2(storeShift.totalChangeCash);
	}

	/**
	 * 按预付款类型筛选交班支付明细
	 * 
	 * @param storeShiftPayments
	 * @param prepaidFlag
	 *            预付款类型 0=普通营业收入 1=充值 2=营业退款 3=充值退款 4=计次卡 5=会费充值 6=商品换货 7=计时卡
	 * @return 为空时返回 null
	 */
	private List<StoreShiftPayment> getShiftPaymentList(List<StoreShiftPayment> storeShiftPayments,
			int prepaidFlag) {
		// Null is returned for null or empty input, but an empty list is returned when nothing
		// matches. Callers test the result with CheckUtils.isEmpty before using it.
		if (CheckUtils.isEmpty(storeShiftPayments)) {
			return null;
		}

		List<StoreShiftPayment> paymentSubjects = Lists.newArrayList();

		for (StoreShiftPayment storeShiftPayment : storeShiftPayments) {
			// Flag 0 is a group query, while any other value is an exact match. Asking for 2 or 6
			// therefore returns only those rows, and a flag 6 row is returned for both 0 and 6.
			if (prepaidFlag == 0) {
				// 普通营业收入包含营业退款(2)和商品换货(6)
				if (CheckUtils.isOrEquals(storeShiftPayment.prepaidFlag, 0, 2, 6)) {
					paymentSubjects.add(storeShiftPayment);
				}
			} else {
				if (prepaidFlag == storeShiftPayment.prepaidFlag) {
					paymentSubjects.add(storeShiftPayment);
				}
			}
		}
		// Matching rows keep their input order.
		return paymentSubjects;
	}
	
	@Override
	protected int getContentViewRes() {
		// This layout must contain every view named in the @ViewId fields above.
		return R.layout.dialog_shift_detail;
	}

}
