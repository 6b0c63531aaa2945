/*
 * Runs the screen where a cashier returns or exchanges goods from a settled bill passed in through
 * the intent, and posts the result as a new bill. Related bills are loaded into the upper list.
 * Quantity edits there are debounced through mHandler, which rebuilds the selected-item list, the
 * payment choices and the totals. Money state is kept in fields shared by the total and discount
 * calculators: original value, replacement value and the signed amount to pay or refund. The
 * confirm button sends that state to ICheckoutController, either directly or after a QR or
 * POS-terminal payment succeeds; success finishes with RESULT_OK.
 */
package com.norrilio.ui.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.SubjectCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.CommissionConfigTypeEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.IBillQueryController;
import com.norrilio.controller.ICheckoutController;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.controller.entity.checkout.BackGoodsCheckoutVo;
import com.norrilio.controller.entity.checkout.ChangeGoodsCheckoutAddVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.support.thirdpart.yunzhuo.YunPosResult;
import com.norrilio.support.thirdpart.yunzhuo.YunZhuoPosManager;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.ChangeBackMenuOperateListAdapter;
import com.norrilio.ui.adapter.ChangeBackMenuOrderListAdapter;
import com.norrilio.ui.adapter.ChangeBackMenuPaymentListAdapter;
import com.norrilio.ui.adapter.base.RecyclerAdapter;
import com.norrilio.ui.dialog.BillItemCommissionDialog;
import com.norrilio.ui.dialog.CheckoutBarcodeDialog;
import com.norrilio.ui.dialog.MenuSelectDialog;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.dialog.YunPosPayDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.EditDialog;
import com.norrilio.ui.entity.SubjectVo;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.ui.view.QuantityOperateView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;
import com.norrilio.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 退换操作
 */
public class ChangeBackBillOperateActivity extends BaseActivity {

    @Autowired
    private IBillQueryController mBillQueryController;
    /**
     * Injected controller that posts the finished return or exchange bill; both checkout paths
     * call it inside a background task.
     */
    @Autowired
    private ICheckoutController mCheckoutController;

    @ViewId(R.id.mBackButton)
    private View mBackButton;
    @ViewId(R.id.mLeftTitleText)
    private TextView mLeftTitleText;
    @ViewId(R.id.mRightTitleText)
    private TextView mRightTitleText;
    @ViewId(R.id.mBillIDText)
    private TextView mBillIDText;
    @ViewId(R.id.mDateText)
    private TextView mDateText;
    @ViewId(R.id.mOperateText)
    private TextView mOperateText;
    @ViewId(R.id.mAllBackMenuText)
    private TextView mAllBackMenuText;
    @ViewId(R.id.mBillListView)
    private ListView mBillListView;
    /**
     * Upper list of the source bill and its related bills; editing an item's quantity here drives
     * every recalculation.
     */
    private ChangeBackMenuOperateListAdapter mBillAdapter;
    @ViewId(R.id.mOrderListView)
    private ListView mOrderListView;
    /**
     * Lower list of the chosen original items, followed by any replacement items in the exchange
     * flow.
     */
    private ChangeBackMenuOrderListAdapter mOrderAdapter;
    private NoDataView mNoDataView;
    @ViewId(R.id.mSellerLayout)
    private View mSellerLayout;
    @ViewId(R.id.mRelationSellerButton)
    private View mRelationSellerButton;
    @ViewId(R.id.mSrcPayMoneyLayout)
    private View mSrcPayMoneyLayout;
    @ViewId(R.id.mSrcPayMoneyText)
    private TextView mSrcPayMoneyText;
    @ViewId(R.id.mChangePayMoneyLayout)
    private View mChangePayMoneyLayout;
    @ViewId(R.id.mChangePayMoneyText)
    private TextView mChangePayMoneyText;
    @ViewId(R.id.mChangePayMoneyDiscountText)
    private TextView mChangePayMoneyDiscountText;
    @ViewId(R.id.mRealBackMoneyLayout)
    private View mRealBackMoneyLayout;
    @ViewId(R.id.mRealPayIndex)
    private TextView mRealPayIndex;
    @ViewId(R.id.mRealPayText)
    private TextView mRealPayText;
    @ViewId(R.id.mPaymentRecyclerView)
    private RecyclerView mPaymentRecyclerView;
    private ChangeBackMenuPaymentListAdapter mPaymentAdapter;
    @ViewId(R.id.mRemarkText)
    private TextView mRemarkText;
    @ViewId(R.id.mRemarkDotImage)
    private View mRemarkDotImage;
    @ViewId(R.id.mTicketPrintText)
    private TextView mTicketPrintText;
    @ViewId(R.id.mAddReplaceMenuButton)
    private View mAddReplaceMenuButton;
    @ViewId(R.id.mTotalConsumeText)
    private TextView mTotalConsumeText;

    private BillVo mData;
    /**
     * 1 runs the return flow; any other value runs the exchange flow, and 3 also requires
     * replacement items before confirming.
     */
    private int mBillType;
    /**
     * Free-text reason sent with the checkout; starts empty and only changes to a non-empty value.
     */
    private String mRemark = "";
    /**
     * Payment method the user picked; null means none chosen, and every rebuild of the payment
     * list resets it to null.
     */
    private SubjectVo mPayment;
    /**
     * Signed settlement amount. Return flow: the refund, at most mSrcPayMoney. Exchange flow:
     * positive means the customer pays the difference and negative means the store refunds it.
     */
    private double mRealPayMoney;
    /**
     * Discounted value of the selected original items, recomputed from the selection by the total
     * calculators.
     */
    private double mSrcPayMoney;
    /**
     * Value of the replacement items in the exchange flow, the sum of their SumOfConsume.
     */
    private double mChangePayMoney;
    /**
     * ID of the bill this screen creates; the QR dialog polls with it, and a successful POS
     * payment replaces it with the ID from YunZhuoPosManager.
     */
    private String mBillID = IdUtils.newId();
    /**
     * Sent only with exchange checkouts as srcNewBillID, alongside the source bill's own ID.
     */
    private String mSrcNewBillID = IdUtils.newId();// 原单的新单ID
    /**
     * Sum of MenuCost × selected quantity over the returned items, sent as integralPayAmount with
     * a return checkout.
     */
    private double mIntegralPayAmount;
    /**
     * Replacement items picked in the menu dialog; added to the order list after the original
     * items and cleared by the "all" toggle.
     */
    private List<BillItemVo> mChangeBillItemList;
    /**
     * Built once in setupView and reused for each QR payment; its result polling must be stopped
     * in onDestroy.
     */
    private CheckoutBarcodeDialog mCheckoutBarcodeDialog;
    private YunPosPayDialog mYunPosPayDialog;
    /**
     * Set by getDefaultSubjectVoList when the list it builds holds a QR or POS-terminal method;
     * resetPaymentAdapter uses it to detect a list that no longer matches the sign of
     * mRealPayMoney.
     */
    private boolean mHasQrPayPayment;
    /**
     * True when a selected item belongs to a bill other than the source bill; this hides
     * member-card payment.
     */
    private boolean mHasMixMenuSelect;// 是否有混退换的菜

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_back_bill_operate);
        // Without the extra the screen defaults to the return flow.
        mBillType = getIntent().getIntExtra("KEY_BILL_TYPE", 1);
        // setupView reads mData.BillID right away, so the KEY_BILL extra must be present before
        // setupView runs.
        mData = (BillVo) getIntent().getSerializableExtra("KEY_BILL");
        setupView();
        startQueryData();
    }

    private void setupView() {
        setViewClick(mBackButton, mAllBackMenuText, mTicketPrintText, mRemarkText, mTotalConsumeText, mAddReplaceMenuButton, mRealPayText, mRelationSellerButton);
        mNoDataView = new NoDataView(getWindow().getDecorView());

        mOrderAdapter = new ChangeBackMenuOrderListAdapter(mActivity, new ArrayList<BillItemVo>());
        mOrderAdapter.setBillType(mBillType);
        mOrderListView.setAdapter(mOrderAdapter);

        // Starts with QR payment left out and nothing selected; resetPaymentAdapter rebuilds the
        // list once totals exist.
        mPaymentAdapter = new ChangeBackMenuPaymentListAdapter(mActivity, getDefaultSubjectVoList(true));
        mPaymentAdapter.setSelectPosition(-1);
        mPaymentRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mPaymentRecyclerView.setAdapter(mPaymentAdapter);
        // Each tap makes the tapped row the only selection and records it as the payment for
        // confirmation.
        mPaymentAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(RecyclerAdapter adapter, RecyclerView.ViewHolder holder, int position) {
                mPaymentAdapter.setSelectPosition(position);
                mPayment = mPaymentAdapter.getItem(position);
            }
        });

        mBillAdapter = new ChangeBackMenuOperateListAdapter(mActivity, new ArrayList<BillVo>());
        mBillAdapter.setBillType(mBillType);
        mBillListView.setAdapter(mBillAdapter);
        // Every quantity change only schedules a recalculation. Removing the pending message first
        // means a burst of taps within 200 ms leads to a single rebuild of the lists and totals.
        mBillAdapter.setOnQuantityPositionListener(new QuantityOperateView.OnQuantityPositionListener() {
            @Override
            public void OnOrderQuantityPosition(View view, double value, int i, boolean operate) {
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessageDelayed(0, 200);
            }
        });

        mBillIDText.setText(ResUtils.getString(R.string.bill_number_index) + mData.BillID);
        mDateText.setText(ResUtils.getString(R.string.date_index) + TimeUtils.getNoYear(mData.CheckOutTime));
        mOperateText.setText(ResUtils.getString(R.string.cashier_index3) + mData.CheckOutPerson);

        // Only the labels differ between the flows here; the flow's behaviour is chosen later by
        // the same mBillType test.
        if (mBillType == 1) {
            mNoDataView.setTopText(R.string.select_menu_modify_back_number);
            mLeftTitleText.setText(R.string.title_bill_back);
            mRightTitleText.setText(R.string.title_select_back);

            mAllBackMenuText.setText(R.string.all_bill_back_menu);
        } else {
            mNoDataView.setTopText(R.string.select_menu_modify_change_number);
            mLeftTitleText.setText(R.string.title_bill_change);
            mRightTitleText.setText(R.string.title_select_change);
            mRealPayIndex.setText(R.string.difference_price_index2);

            mAllBackMenuText.setText(R.string.all_bill_change_menu);
        }
        // Reflects the stored print preference, which defaults to on, on the toggle when the
        // screen opens.
        updateTicketPrintView();
        setupCheckoutBarcodeDialog();
        showOrderNoDataView(true);
    }

    private void setupCheckoutBarcodeDialog() {
        mCheckoutBarcodeDialog = new CheckoutBarcodeDialog(mActivity);
        mCheckoutBarcodeDialog.setCancelable(false);
        mCheckoutBarcodeDialog.hideReprintButton();
        // Closing the barcode dialog ends the screen as successful, because it is only closed
        // after the exchange was posted.
        mCheckoutBarcodeDialog.setOnFinishClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckoutBarcodeDialog.dismiss();
                finish(Activity.RESULT_OK);
            }
        });
        // Polling for a QR payment result under mBillID starts as soon as the screen is built, not
        // only when the dialog is shown.
        mCheckoutBarcodeDialog.startQueryQrPayResult(mBillID);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both kinds of result polling that the barcode dialog may have started, so they do
        // not run after the screen is gone.
        mCheckoutBarcodeDialog.stopQueryBarcodePayResult();
        mCheckoutBarcodeDialog.stopQueryQrPayResult();
    }

    private void updateTicketPrintView() {
        // The same preference key is read again when each checkout is built, so the toggle state
        // at confirm time decides printing.
        boolean isPrint = SPUtils.getBoolean(null, "IS_PRINT_CHANGE_BACK_MENU_TICKET", true);
        ViewUtils.setSelected(mTicketPrintText, isPrint);
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mBackButton) {
            doBackClick();
        } else if (view == mAllBackMenuText) {
            doAllBackMenuClick();
        } else if (view == mTicketPrintText) {
            doTicketPrintClick();
        } else if (view == mRemarkText) {
            doRemarkClick();
        } else if (view == mRealPayText) {
            doRealPayClick();
        } else if (view == mTotalConsumeText) {
            doTotalConsumeClick();
        } else if (view == mAddReplaceMenuButton) {
            doAddReplaceMenuClick();
        } else if (view == mRelationSellerButton) {
            doRelationSellerClick();
        }
    }

    private void doRelationSellerClick() {
        // A bill with a member ID gets a newly created StoreMember object; otherwise null is
        // passed to the dialog.
        StoreMember member = CheckUtils.isEmpty(mData.MemberID) ? null : new StoreMember();
        List<BillItemVo> list = new ArrayList<>();
        // Only items whose changeMenuType is 1 are offered for the shopping-guide assignment.
        for (BillItemVo vo : mOrderAdapter.getList()) {
            if (1 == vo.changeMenuType) {
                list.add(vo);
            }
        }
        BillItemCommissionDialog dialog = new BillItemCommissionDialog(mActivity);
        dialog.setTitle(R.string.setting_shopping_guide);
        dialog.setData(list, member, null);
        dialog.show();
    }

    private void doAddReplaceMenuClick() {
        // The current replacement items are turned back into menu entries so the dialog opens with
        // them already chosen.
        List<MenuVo> list = CommUtils.parseToMenuVoListForBillItem(mChangeBillItemList);
        final MenuSelectDialog dialog = new MenuSelectDialog(mActivity);
        dialog.setIncludeMenuSet(true);
        dialog.setData(list);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                List<MenuVo> selectList = dialog.getSelectMenuList();
                // Confirming replaces the whole replacement list instead of adding to it, so items
                // left unchosen are dropped.
                mChangeBillItemList = CommUtils.parseToChangeMenuBillItemVoListForMenu(selectList);

                // The order list must be rebuilt first, because the totals read the items in
                // mOrderAdapter.
                updateOrderAdapterData();
                updateTotalConsumeView();
            }
        }).show();
    }

    /**
     * 合计退款/补差价
     */
    private void doTotalConsumeClick() {
        // Confirmation is blocked until a payment method is chosen, in both flows.
        if (mPayment == null) {
            ToastUtils.show(R.string.select_payment);
            return;
        }
        // For bill type 3 an exchange with no replacement items cannot be confirmed.
        if (mBillType == 3 && CheckUtils.isEmpty(mChangeBillItemList)) {
            ToastUtils.show(R.string.please_add_src_replace_menu);
            return;
        }
        final ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitleHtml(mBillType == 1 ? R.string.confirm_back_menu : R.string.confirm_change_menu);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.confirm);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A return posts at once with the signed refund. An exchange first checks the
                // payment type: QR and POS payments charge the absolute difference before posting.
                if (mBillType == 1) {
                    startBackGoodsCheckout(mRealPayMoney, mRemark, mOrderAdapter.getList(), mPayment);
                } else {
                    // External payment needs a positive amount, so for example a difference of
                    // -12.50 is charged as 12.50.
                    double payAmount = Math.abs(mRealPayMoney);
                    if (CheckUtils.isEquals(mPayment.SubjectID, MSubjectEnum.QR_PAY.getId())) {
                        showQrPayDialog(payAmount, mRemark, mOrderAdapter.getList());
                    } else if (CheckUtils.isEquals(mPayment.SubjectID, MSubjectEnum.YUN_POS_BANK_PAY.getId())) {
                        doYunPosBankClick(payAmount);
                    } else if (CheckUtils.isEquals(mPayment.SubjectID, MSubjectEnum.YUN_POS_QRCODE_PAY.getId())) {
                        doYunPosQrcodeClick(payAmount);
                    } else {
                        // Other methods post right away, with no payment time; the payment row
                        // carries the signed mRealPayMoney.
                        startChangeGoodsCheckout(mRemark, mOrderAdapter.getList(), mPayment, null);
                    }
                }
            }
        });
        dialog.show();
    }

    private void startBackGoodsCheckout(final double backAmount, final String reason, final List<BillItemVo> billItemVoList, final SubjectVo subjectVo) {
        // The loading indicator stays up until onPostExecute, which runs on the main thread.
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... voids) {
                try {
                    // Collects the new and source bill IDs, the chosen items, the refund, the
                    // discount spread by the discount calculators and the integral amount in one
                    // request.
                    BackGoodsCheckoutVo vo = new BackGoodsCheckoutVo();
                    vo.BillID = mBillID;
                    vo.srcBillID = mData.BillID;
                    vo.billItemVoList = billItemVoList;
                    vo.backAmount = backAmount;
                    vo.changeBackDiscount = mData.changeBackDiscount;
                    vo.backReason = reason;
                    vo.subject = subjectVo;
                    vo.UserID = LoginManager.getInstance().getUserID();
                    vo.isPrint = SPUtils.getBoolean(null, "IS_PRINT_CHANGE_BACK_MENU_TICKET", true);
                    vo.integralPayAmount = mIntegralPayAmount;
                    vo.devId = DeviceUtils.devId;

                    // MException from the controller becomes a failed Result below, so the screen
                    // stays open and shows its message.
                    mCheckoutController.backGoodsCheckout(vo);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            protected void onPostExecute(Result result) {
                mActivity.dismissLoading();
                // On failure the screen stays open with the same state, so the user can confirm
                // again.
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.back_goods_success);
                finish(Activity.RESULT_OK);
            }
        }.execute();
    }

    private void showQrPayDialog(double payAmount, final String reason, final List<BillItemVo> billItemVoList) {
        // The shared dialog gets the current bill ID each time, because mBillID can change after a
        // POS payment.
        mCheckoutBarcodeDialog.mBillID = mBillID;
        mCheckoutBarcodeDialog.setReceivables(payAmount);
        mCheckoutBarcodeDialog.show();
        // The dialog calls onBarcodePayCheckout after a payment succeeds and uses the returned
        // Result. Only the first payment in the list is posted with the exchange.
        mCheckoutBarcodeDialog.setOnBarcodePayFinishListener(new CheckoutBarcodeDialog.OnBarcodePayFinishListener() {
            @Override
            public Result onBarcodePayCheckout(boolean isQrPay, double receivables, List<BillPaymentVo> list, String payTime) {
                BillPaymentVo vo = list.get(0);
                return changeGoodsCheckout(reason, vo, billItemVoList, payTime);
            }

            @Override
            public void onBarcodePaySuccess(boolean isQrPay, double receivables, List<BillPaymentVo> list) {

            }

            @Override
            public boolean isCheckoutFinish() {
                // Always reports the checkout as not finished.
                return false;
            }
        });
    }

    private void startChangeGoodsCheckout(final String reason, final List<BillItemVo> billItemVoList, final SubjectVo subjectVo, final String payTime) {
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... voids) {
                // A null subject posts the exchange without any payment row.
                BillPaymentVo vo = null;
                if (subjectVo != null) {
                    vo = new BillPaymentVo();
                    vo.SubjectID = subjectVo.SubjectID;
                    vo.SubjectName = subjectVo.SubjectName;
                    // The paid sum is the signed difference, not the absolute value charged
                    // through a POS terminal.
                    vo.SumPaid = mRealPayMoney;
                    vo.BillID = mBillID;
                }
                return changeGoodsCheckout(reason, vo, billItemVoList, payTime);
            }

            @Override
            protected void onPostExecute(Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.operate_success);
                finish(Activity.RESULT_OK);
            }
        }.execute();
    }

    private Result changeGoodsCheckout(String reason, BillPaymentVo vo, List<BillItemVo> billItemList, String payTime) {
        // Shared by the direct path and the QR dialog callback; it calls the controller
        // synchronously and turns MException into a failed Result instead of throwing.
        try {
            ChangeGoodsCheckoutAddVo addVo = new ChangeGoodsCheckoutAddVo();
            addVo.BillID = mBillID;
            addVo.srcBillID = mData.BillID;
            addVo.srcNewBillID = mSrcNewBillID;
            addVo.reason = reason;
            // Signed: positive when the customer pays the difference, negative when it is
            // refunded.
            addVo.userPay = mRealPayMoney;
            addVo.changeBackDiscount = mData.changeBackDiscount;
            addVo.isPrint = SPUtils.getBoolean(null, "IS_PRINT_CHANGE_BACK_MENU_TICKET", true);
            // The list is null, not empty, when no payment row is given.
            addVo.billPaymentList = vo != null ? Lists.newArrayList(vo) : null;
            addVo.UserID = LoginManager.getInstance().getUserID();
            addVo.billItemList = billItemList;
            addVo.devId = DeviceUtils.devId;
            addVo.payTime = payTime;

            mCheckoutController.changeGoodsCheckout(addVo);
            return ResultHelper.success();
        } catch (MException e) {
            e.printStackTrace();
            return ResultHelper.result(e);
        }
    }

    private void doRealPayClick() {
        if (mBillType == 1) {// 实退金额
            doRealPayClickForBack();
        } else {// 应补差价
            doRealPayClickForChange();
        }
    }

    private void doRealPayClickForBack() {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.enableDot();
        dialog.setTitleText(R.string.input_amount);
        // The dialog opens with the current amount formatted to two decimals.
        dialog.setNumber(ParseUtils.decimal2(mRealPayMoney));
        // Keeps the keyboard open after OK so an invalid amount can be corrected; the listener
        // dismisses it only once the amount is accepted.
        dialog.setClickOkDismiss(false);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double money = ParseUtils.parseDouble(dialog.getNumber());
                // A refund above the discounted value of the selected items is rejected; for
                // example 30 against a source value of 25 shows a toast.
                if (money > mSrcPayMoney) {
                    ToastUtils.show(R.string.money_more_than_src_money);
                    return;
                }
                dialog.dismiss();
                // The entered value replaces the magnitude only. A zero or positive current amount
                // stays non-negative; otherwise the value is stored negated.
                mRealPayMoney = mRealPayMoney >= 0 ? money : -money;

                updateChangeBackDiscountData();
            }
        }).show();
    }

    private void doRealPayClickForChange() {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.enableDot();
        dialog.showTabView(true);
        // Tab 0 means the customer pays and tab 1 means a refund; the tab shown first follows the
        // current sign.
        dialog.switchTabButton(mRealPayMoney >= 0 ? 0 : 1);
        dialog.setTitleText(R.string.input_amount);
        dialog.setNumber(ParseUtils.decimal2(mRealPayMoney));
        dialog.setClickOkDismiss(false);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double  money = ParseUtils.parseDouble(dialog.getNumber());
                int position = dialog.getTabIndex();
                // The tab sets the sign: entering 15 on tab 1 stores -15.
                mRealPayMoney = position == 0 ? money : -money;

                dialog.dismiss();
                updateChangeBackDiscountData();
            }
        }).show();
    }

    private void doRemarkClick() {
        final EditDialog dialog = new EditDialog(mActivity);
        dialog.setTitle(R.string.input_remark);
        dialog.setEditTextHint(R.string.input_remark);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setEditText(mRemark);
        // Limits the remark to 100 characters.
        dialog.setMaxLength(100);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String remark = dialog.getEditTextString();
                // Blank input is ignored, so an existing remark cannot be cleared here and the dot
                // indicator stays on.
                if (CheckUtils.isEmpty(remark)) {
                    return;
                }
                mRemark = remark;
                mRemarkDotImage.setVisibility(View.VISIBLE);
            }
        }).show();
    }

    private void doTicketPrintClick() {
        // Stores the opposite of the toggle's current state, then redraws from the stored value,
        // so the preference is the single source of truth.
        SPUtils.putBoolean(null, "IS_PRINT_CHANGE_BACK_MENU_TICKET", !mTicketPrintText.isSelected());
        updateTicketPrintView();
    }

    /**
     * 全部退菜
     */
    private void doAllBackMenuClick() {
        // The toggle selects or clears every remaining quantity of all loaded bills at once.
        boolean isSelect = !mAllBackMenuText.isSelected();
        ViewUtils.setSelected(mAllBackMenuText, isSelect);

        // Replacement items are also cleared, so the exchange starts again from the original
        // items.
        mOrderAdapter.clear();
        if (!CheckUtils.isEmpty(mChangeBillItemList)) {
            mChangeBillItemList.clear();
        }
        List<BillItemVo> list = new ArrayList<>();
        for (BillVo vo : mBillAdapter.getList()) {
            for (BillItemVo itemVo : vo.billItemList) {
                if (isSelect) {
                    // What is left to return or exchange: for example ordered 3, returned 1 and
                    // exchanged 0.5 gives 1.5; items with nothing left get 0 and are not listed.
                    double number = UnitUtils.decimal2(itemVo.AmountOrder - itemVo.amountBack - itemVo.amountChange);
                    itemVo.selectNumber = number;
                    if (number > 0) {
                        list.add(itemVo);
                    }
                } else {
                    itemVo.selectNumber = 0;
                }
            }
        }
        if (!CheckUtils.isEmpty(list)) {
            mOrderAdapter.addAll(list);
        }

        // selectNumber was changed on the upper list's own items, so that list must redraw to show
        // the new quantities.
        mBillAdapter.notifyDataSetChanged();
        showOrderNoDataView(mOrderAdapter.isEmpty());
        updateTotalConsumeView();
    }

    private void doBackClick() {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(mBillType == 1 ? R.string.confirm_back_menu_operate : R.string.confirm_change_menu_operate);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.exit);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(Activity.RESULT_CANCELED);
            }
        }).show();
    }

    /**
     * Handles the debounced message from the quantity listener. The order of the calls matters:
     * resetPaymentAdapter reads mHasMixMenuSelect set by updateOrderAdapterData, and it runs
     * before the totals are recomputed, so in the exchange flow it sees the previous
     * mRealPayMoney.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            TimeUtils.nowLong();
            updateOrderAdapterData();
            resetPaymentAdapter();
            updateTotalConsumeView();
        }
    };

    /**
     * 更新订单列表数据
     */
    private void updateOrderAdapterData() {
        // Any discount spread earlier is cleared, because a changed selection makes the old shares
        // meaningless.
        mData.changeBackDiscount = 0d;
        mHasMixMenuSelect = false;
        List<BillItemVo> list = new ArrayList<>();
        for (BillVo vo : mBillAdapter.getList()) {
            for (BillItemVo itemVo : vo.billItemList) {
                itemVo.changeBackDiscount = 0d;
                itemVo.tempChangeMenuType = 0;
                // An item is chosen when its selectNumber is positive; the flags above are reset
                // on every item first so stale values do not carry over.
                if (itemVo.selectNumber > 0) {
                    list.add(itemVo);
                    // 选择多个单据的菜，说明是混退换
                    if (!mData.BillID.equals(itemVo.BillID)) {
                        mHasMixMenuSelect = true;
                    }
                }
            }
        }
        // Replacement items are shown only while at least one original item is chosen; with none
        // chosen they stay in mChangeBillItemList but are hidden.
        mOrderAdapter.clear();
        if (!CheckUtils.isEmpty(list)) {
            mOrderAdapter.addAll(list);
            if (!CheckUtils.isEmpty(mChangeBillItemList)) {
                mOrderAdapter.addAll(mChangeBillItemList);
            }
        }
        showOrderNoDataView(mOrderAdapter.isEmpty());
    }

    /**
     * 更新底部总计视图
     */
    private void updateTotalConsumeView() {
        if (mBillType == 1) {// 退货单
            updateTotalConsumeViewForBack();
        } else {// 换货单
            updateTotalConsumeViewForChange();
        }
    }

    private void updateTotalConsumeViewForBack() {
        // With nothing chosen the summary, refund and payment views are hidden and confirmation is
        // disabled.
        if (mOrderAdapter.isEmpty()) {
            mSrcPayMoneyLayout.setVisibility(View.GONE);
            mRealBackMoneyLayout.setVisibility(View.GONE);
            mPaymentRecyclerView.setVisibility(View.GONE);
            mTotalConsumeText.setEnabled(false);
            mTotalConsumeText.setText(R.string.back_money2);
            return;
        }
        mSrcPayMoneyLayout.setVisibility(View.VISIBLE);
        mRealBackMoneyLayout.setVisibility(View.VISIBLE);
        mPaymentRecyclerView.setVisibility(View.VISIBLE);
        mTotalConsumeText.setEnabled(true);

        double money = 0;
        // Both sums restart from zero and are rounded to two decimals after each item is added.
        mIntegralPayAmount = 0;
        for (BillItemVo vo : mOrderAdapter.getList()) {
            double price = CommUtils.getBillItemDiscountPrice2(vo);
            // For example 2 × 10.00 plus 1 × 5.00 gives 25.00.
            money = UnitUtils.decimal2(money + vo.selectNumber * price);// 计算原单退款金额
            mIntegralPayAmount = UnitUtils.decimal2(mIntegralPayAmount + vo.MenuCost * vo.selectNumber);// 计算原单积分抵扣金额
        }
        mSrcPayMoney = money;
        // Any refund typed in earlier is overwritten with the full value whenever the selection
        // changes.
        mRealPayMoney = money;
        mSrcPayMoneyText.setText(ParseUtils.decimal2(money));
        mRealPayText.setText(ParseUtils.decimal2(mRealPayMoney));
        mTotalConsumeText.setText(ResUtils.getString(R.string.back_money_fmt, ParseUtils.decimal2(mRealPayMoney)));
    }

    private void updateTotalConsumeViewForChange() {
        if (mOrderAdapter.isEmpty()) {
            mSellerLayout.setVisibility(View.GONE);
            mSrcPayMoneyLayout.setVisibility(View.GONE);
            mRealBackMoneyLayout.setVisibility(View.GONE);
            mPaymentRecyclerView.setVisibility(View.GONE);
            mChangePayMoneyLayout.setVisibility(View.GONE);
            mAddReplaceMenuButton.setVisibility(View.GONE);
            mTotalConsumeText.setEnabled(false);
            mTotalConsumeText.setText(R.string.back_money2);
            return;
        }
        // The shopping-guide row appears only when commission is on and configured by position.
        if (CommonConfigCache.commissionSwitch() && CommissionConfigTypeEnum.BY_POSITION.getId() == CommonConfigCache.commissionConfigType()) {
            mSellerLayout.setVisibility(View.VISIBLE);
        }
        mChangePayMoneyLayout.setVisibility(View.VISIBLE);
        mAddReplaceMenuButton.setVisibility(View.VISIBLE);
        mSrcPayMoneyLayout.setVisibility(View.VISIBLE);
        mRealBackMoneyLayout.setVisibility(View.VISIBLE);
        mPaymentRecyclerView.setVisibility(View.VISIBLE);
        mTotalConsumeText.setEnabled(true);

        double srcMoney = 0;
        double changeMoney = 0;
        boolean hasChangeMenu = false;
        for (BillItemVo vo : mOrderAdapter.getList()) {
            // Items with tempChangeMenuType 1 count as replacements by their SumOfConsume; all
            // others count as original goods by quantity × discounted price.
            if (vo.tempChangeMenuType == 1) {
                changeMoney = UnitUtils.decimal2(changeMoney + vo.SumOfConsume);// 计算换货菜金额
                hasChangeMenu = true;
            } else {
                double price = CommUtils.getBillItemDiscountPrice2(vo);
                srcMoney = UnitUtils.decimal2(srcMoney + vo.selectNumber * price);// 计算原单退款金额
            }
        }
        mSrcPayMoney = srcMoney;
        mChangePayMoney = changeMoney;
        // Example: original 30.00 and replacements 50.00 give 20.00 for the customer to pay.
        // Without replacements the difference is 0.
        mRealPayMoney = hasChangeMenu ? UnitUtils.decimal2(changeMoney - srcMoney) : 0;
        mSrcPayMoneyText.setText(ParseUtils.decimal2(srcMoney));
        mChangePayMoneyText.setText(ParseUtils.decimal2(changeMoney));
        // The label is set to 0 here and then replaced with mRealPayMoney by the discount update
        // called next.
        mRealPayText.setText(ParseUtils.decimal2(0));
        updateChangeBackDiscountDataForChange();
    }

    /**
     * 更新退换优惠数据
     */
    private void updateChangeBackDiscountData() {
        // The payment list is checked first, because a new amount can change the sign of
        // mRealPayMoney and with it which methods apply.
        resetPaymentAdapter();
        if (mBillType == 1) {
            updateChangeBackDiscountDataForBack();
        } else {
            updateChangeBackDiscountDataForChange();
        }
    }

    private void updateChangeBackDiscountDataForBack() {
        // The gap between the full value and the refund the user entered is the return discount;
        // for example 25.00 - 20.00 = 5.00.
        double discount = UnitUtils.decimal2(mSrcPayMoney - mRealPayMoney);
        mData.changeBackDiscount = discount;
        double sumPrice = 0;
        double sumNumber = 0;
        for (BillItemVo vo : mOrderAdapter.getList()) {
            sumPrice = UnitUtils.decimal2(sumPrice + vo.selectNumber * CommUtils.getBillItemDiscountPrice2(vo));
            sumNumber = UnitUtils.decimal2(sumNumber + vo.selectNumber);
        }
        for (BillItemVo vo : mOrderAdapter.getList()) {
            // Shares follow each line's value: with 5.00 to spread, a 20.00 line gets 4.00 and a
            // 5.00 line gets 1.00. If every price is zero, shares follow quantity instead.
            if (sumPrice == 0) {
                vo.changeBackDiscount = UnitUtils.decimal2((vo.selectNumber / sumNumber) * discount);
            } else {
                double price = vo.selectNumber * CommUtils.getBillItemDiscountPrice2(vo);
                vo.changeBackDiscount = UnitUtils.decimal2((price / sumPrice) * discount);
            }
        }
        mOrderAdapter.notifyDataSetChanged();
        mRealPayText.setText(ParseUtils.decimal2(mRealPayMoney));
        mTotalConsumeText.setText(ResUtils.getString(R.string.back_money_fmt, ParseUtils.decimal2(mRealPayMoney)));
    }

    /**
     * Rebuilds the payment list only when its content no longer fits the current state; each
     * rebuild clears the selection and mPayment, so the user must choose again.
     */
    private void resetPaymentAdapter() {
        if (mBillType == 1) {
            // Rebuilt when member-card payment is listed but the selection spans bills, or when it
            // is missing although the source bill has a member and the selection does not span
            // bills.
            if ((mHasMemberPayment && mHasMixMenuSelect) || (!mHasMemberPayment && !mHasMixMenuSelect && !CheckUtils.isEmpty(mData.MemberID))) {
                mPaymentAdapter.setSelectPosition(-1);
                mPaymentAdapter.clear();
                mPaymentAdapter.addAll(getDefaultSubjectVoList(true));
                mPayment = null;
            }
        } else {
            // A refund or zero difference cannot go through QR or POS payment, so a list that
            // holds one is rebuilt without QR payment.
            if (mRealPayMoney <= 0 && mHasQrPayPayment) {
                mPaymentAdapter.setSelectPosition(-1);
                mPaymentAdapter.clear();
                mPaymentAdapter.addAll(getDefaultSubjectVoList(true));
                mPayment = null;
            } else if (mRealPayMoney > 0 && !mHasQrPayPayment) {
                mPaymentAdapter.setSelectPosition(-1);
                mPaymentAdapter.clear();
                mPaymentAdapter.addAll(getDefaultSubjectVoList(false));
                mPayment = null;
            } else if ((mHasMemberPayment && mHasMixMenuSelect) || (!mHasMemberPayment && !mHasMixMenuSelect && !CheckUtils.isEmpty(mData.MemberID))) {
                mPaymentAdapter.setSelectPosition(-1);
                mPaymentAdapter.clear();
                mPaymentAdapter.addAll(getDefaultSubjectVoList(mRealPayMoney <= 0));
                mPayment = null;
            }
        }
    }

    /**
     * Only replacement items take part; original items keep the zero discount set by
     * updateOrderAdapterData.
     */
    private void updateChangeBackDiscountDataForChange() {
        double changeMoney = 0;
        double sumNumber = 0;
        boolean hasChange = false;
        for (BillItemVo vo : mOrderAdapter.getList()) {
            if (vo.tempChangeMenuType != 1) {
                continue;
            }
            hasChange = true;
            changeMoney = UnitUtils.decimal2(changeMoney + vo.SumOfConsume);
            sumNumber = UnitUtils.decimal2(sumNumber + vo.selectNumber);
        }
        // Whatever part of the difference the user did not enter becomes the discount:
        // replacements 50, original 30, entered 15 gives 5. Right after a selection change it is
        // 0, because mRealPayMoney was set to 50 - 30.
        double discount = hasChange ? UnitUtils.decimal2(mChangePayMoney - mSrcPayMoney - mRealPayMoney) : 0;
        mData.changeBackDiscount = discount;
        for (BillItemVo vo : mOrderAdapter.getList()) {
            if (vo.tempChangeMenuType != 1) {
                continue;
            }
            // A 5.00 discount over replacements of 40 and 10 gives 4.00 and 1.00; if their total
            // is zero it is split by quantity.
            if (changeMoney == 0) {
                vo.changeBackDiscount = UnitUtils.decimal2((vo.selectNumber / sumNumber) * discount);
            } else {
                vo.changeBackDiscount = UnitUtils.decimal2((vo.SumOfConsume / changeMoney) * discount);
            }
        }
        mOrderAdapter.notifyDataSetChanged();
        mRealPayText.setText(ParseUtils.decimal2(mRealPayMoney));
        mChangePayMoneyText.setText(ParseUtils.decimal2(changeMoney));
        // Shown as a negative figure and hidden when the discount is zero.
        mChangePayMoneyDiscountText.setText(ParseUtils.parseToNumberString(-mData.changeBackDiscount));
        mChangePayMoneyDiscountText.setVisibility(mData.changeBackDiscount != 0 ? View.VISIBLE : View.GONE);
        // The button label changes between pay and refund text depending on the sign of the
        // difference.
        if (mRealPayMoney > 0) {
            mTotalConsumeText.setText(ResUtils.getString(R.string.pay_money_fmt, ParseUtils.decimal2(mRealPayMoney)));
        } else {
            mTotalConsumeText.setText(ResUtils.getString(R.string.back_money_fmt, ParseUtils.decimal2(mRealPayMoney)));
        }
    }

    /**
     * 订单界面是否显示暂无数据界面
     *
     * @param isShow
     */
    private void showOrderNoDataView(boolean isShow) {
        // The order list and the empty-state view always show opposite visibility.
        mOrderListView.setVisibility(isShow ? View.GONE : View.VISIBLE);
        mNoDataView.show(isShow);
    }

    /**
     * Set by getDefaultSubjectVoList when member-card payment is in the list it builds;
     * resetPaymentAdapter compares it with the current selection.
     */
    private boolean mHasMemberPayment;
    /**
     * Builds the enabled payment methods for the current state and records two flags as it goes,
     * so the flags always describe the list last built.
     */
    private List<SubjectVo> getDefaultSubjectVoList(boolean isExcludeQrPay) {
        List<SubjectVo> list = Lists.newArrayList();
        List<SubjectVo> subjectVoList = SubjectCache.getSubjectVoList();
        // POS-terminal methods go in front only when QR payment is allowed, the store source check
        // passes and the stored box-closed flag is off.
        if (!isExcludeQrPay && StoreCache.isYunZhuoFrom() && !SPUtils.getBoolean(null, "YUNZHUO_BOX_CLOSE_KEY")) {// 是否要添加云卓pos支付类型
            SubjectVo bankVo = MSubjectEnum.YUN_POS_BANK_PAY.getSubjectVo();
            bankVo.isEnable = BooleanEnum.toInt(true);
            SubjectVo qrcodeVo = MSubjectEnum.YUN_POS_QRCODE_PAY.getSubjectVo();
            qrcodeVo.isEnable = BooleanEnum.toInt(true);
            subjectVoList.add(0, bankVo);
            subjectVoList.add(1, qrcodeVo);
        }
        // The flags are reset before filtering so they reflect only the methods that stay in the
        // list.
        mHasQrPayPayment = false;
        mHasMemberPayment = false;
        for (SubjectVo vo : subjectVoList) {
            if (!BooleanEnum.toBoolean(vo.isEnable)) {// 是否禁用
                continue;
            }
            if (CheckUtils.isOrEquals(vo.SubjectID, MSubjectEnum.MIX_PAY.getId(), MSubjectEnum.ON_ACCOUNT.getId(), MSubjectEnum.TUANGOU_COUPON.getId())) {// 过滤不相关的支付方式
                continue;
            }
            // Member-card payment stays only for a bill with a member ID whose selection does not
            // span other bills.
            if (CheckUtils.isOrEquals(vo.SubjectID, MSubjectEnum.MEMBER_CARD.getId()) && !(!CheckUtils.isEmpty(mData.MemberID) && !mHasMixMenuSelect)) { // 会员卡支付仅限会员单且非混退换
                continue;
            }
            if (mBillType == 1 && CheckUtils.isOrEquals(vo.SubjectID, MSubjectEnum.QR_PAY.getId())) { // 退单不要二维码支付
                continue;
            }
            if (isExcludeQrPay && CheckUtils.isOrEquals(vo.SubjectID, MSubjectEnum.QR_PAY.getId())) { // 去除二维码支付
                continue;
            }
            // POS-terminal methods count as QR payment here, so excluding QR payment also clears
            // this flag.
            if (CheckUtils.isOrEquals(vo.SubjectID, MSubjectEnum.QR_PAY.getId(), MSubjectEnum.YUN_POS_BANK_PAY.getId(), MSubjectEnum.YUN_POS_QRCODE_PAY.getId())) {
                mHasQrPayPayment = true;
            }
            if (CheckUtils.isOrEquals(vo.SubjectID, MSubjectEnum.MEMBER_CARD.getId())) {
                mHasMemberPayment = true;
            }
            // Rows are added unselected, matching setSelectPosition(-1) in each caller.
            vo.isSelect = false;
            list.add(vo);
        }
        return list;
    }

    /**
     * Loads the related bills in the background and shows them after the source bill; it runs once
     * from onCreate.
     */
    private void startQueryData() {
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<ResultData<List<BillVo>>>() {
            @Override
            public ResultData<List<BillVo>> doInBackground() {
                try {
                    // Related bills are looked up by the source bill ID.
                    List<BillVo> list = mBillQueryController.queryBillVoListByBackSrcBillID(mData.BillID);
                    return ResultHelper.successResultData(list);
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            public void onPostExecute(ResultData<List<BillVo>> resultData) {
                // On failure only a toast is shown and the list stays empty, so no item can be
                // chosen.
                if (ResultHelper.isFailed(resultData)) {
                    ToastUtils.show(resultData.message);
                    return;
                }
                List<BillVo> list = resultData.data;
                if (list == null) {
                    list = new ArrayList<>();
                }
                // The source bill goes first; a null result still leaves the source bill in the
                // list.
                list.add(0, mData);
                mBillAdapter.addAll(list);
            }
        });
    }

    /**
     * 云卓刷卡支付
     */
    private void doYunPosBankClick(final double payAmount) {
        // Retry charges again with the same amount; Close cancels the payment on the terminal.
        mYunPosPayDialog = new YunPosPayDialog(mActivity);
        mYunPosPayDialog.show();
        mYunPosPayDialog.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startYunZhuoCardPay(mYunPosPayDialog, payAmount);
            }
        });
        mYunPosPayDialog.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startYunZhuoCancelPay(mYunPosPayDialog);
            }
        });

        // The first charge starts at once, after the handlers are in place.
        startYunZhuoCardPay(mYunPosPayDialog, payAmount);
    }

    /**
     * 云卓扫码支付
     */
    private void doYunPosQrcodeClick(final double payAmount) {
        // Unlike the card path, the query button reuses the serial number from the last QR result.
        // If that result had the unknown state (code 2), the dialog opens in query mode instead of
        // charging again.
        mYunPosPayDialog = new YunPosPayDialog(mActivity);
        mYunPosPayDialog.show();
        mYunPosPayDialog.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startYunZhuoQrcodePay(mYunPosPayDialog, payAmount);
            }
        });
        mYunPosPayDialog.setOnQueryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startYunZhuoQrcodePayQuery(mYunPosPayDialog, mLastYunPosQrcodePayResult.serialNum, payAmount);
            }
        });
        mYunPosPayDialog.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startYunZhuoCancelPay(mYunPosPayDialog);
            }
        });

        // 上次扫码支付结果未知时，先查询结果
        if (mLastYunPosQrcodePayResult != null && mLastYunPosQrcodePayResult.code == 2) {
            mYunPosPayDialog.showLoadingText(R.string.unknown_state_hint);
            mYunPosPayDialog.showQueryView();
        } else {
            startYunZhuoQrcodePay(mYunPosPayDialog, payAmount);
        }
    }

    /**
     * Kept across dialogs so an unknown QR result can still be queried after the dialog is
     * reopened.
     */
    private YunPosResult mLastYunPosQrcodePayResult;

    private void startYunZhuoCardPay(final YunPosPayDialog dialog, final double payAmount) {
        dialog.showCloseButton(true);
        // The terminal takes whole cents: 20.50 becomes 2050.
        YunZhuoPosManager.getInstance().startCardPay((int) Math.round(payAmount * 100), new YunZhuoPosManager.onYunZhuoPosListener() {
            @Override
            public void onResult(YunPosResult result) {
                if (ResultHelper.isFailed(result)) {
                    dialog.showLoadingText(result.message);
                    dialog.showRetryView();
                    return;
                }
                dialog.dismiss();
                // The new bill takes the ID produced by the POS manager from the store and the
                // result, so the exchange is posted under that ID.
                mBillID = YunZhuoPosManager.getInstance().getBillId(StoreCache.getStoreId(), result);
                SubjectVo vo = new SubjectVo();
                vo.SubjectID = result.subjectId;
                vo.SubjectName = result.subjectName;
                result.payAmount = payAmount;
                startChangeGoodsCheckout(mRemark, mOrderAdapter.getList(), vo, null);
            }
        });
    }

    /**
     * Same flow as the card payment, but a code-2 result is handled as the unknown state and leads
     * to the query view instead of retry.
     */
    private void startYunZhuoQrcodePay(final YunPosPayDialog dialog, final double payAmount) {
        dialog.showCloseButton(true);
        YunZhuoPosManager.getInstance().startQrcodePay(null, (int) Math.round(payAmount * 100), new YunZhuoPosManager.onYunZhuoPosListener() {
            @Override
            public void onResult(YunPosResult result) {
                // Stored before any check, so a later query can use its serial number.
                mLastYunPosQrcodePayResult = result;
                if (result.code == 2) {
                    dialog.showLoadingText(R.string.unknown_state_hint);
                    dialog.showQueryView();
                    return;
                }
                if (ResultHelper.isFailed(result)) {
                    dialog.showLoadingText(result.message);
                    dialog.showRetryView();
                    return;
                }
                dialog.dismiss();
                mBillID = YunZhuoPosManager.getInstance().getBillId(StoreCache.getStoreId(), result);
                SubjectVo vo = new SubjectVo();
                vo.SubjectID = result.subjectId;
                vo.SubjectName = result.subjectName;
                result.payAmount = payAmount;
                startChangeGoodsCheckout(mRemark, mOrderAdapter.getList(), vo, null);
            }
        });
    }

    private void startYunZhuoQrcodePayQuery(final YunPosPayDialog dialog, String serialNum, final double payAmount) {
        // The close button is hidden while a query runs, so the dialog cannot be cancelled
        // mid-query.
        dialog.showCloseButton(false);
        YunZhuoPosManager.getInstance().startQrcodePayQuery(serialNum, new YunZhuoPosManager.onYunZhuoPosListener() {
            @Override
            public void onResult(YunPosResult result) {
                if (result.code == 2) {
                    dialog.showLoadingText(R.string.unknown_state_hint);
                    dialog.showQueryView();
                    return;
                }
                if (ResultHelper.isFailed(result)) {
                    dialog.showLoadingText(result.message);
                    dialog.showRetryView();
                    return;
                }
                dialog.dismiss();
                mBillID = YunZhuoPosManager.getInstance().getBillId(StoreCache.getStoreId(), result);
                SubjectVo vo = new SubjectVo();
                vo.SubjectID = result.subjectId;
                vo.SubjectName = result.subjectName;
                result.payAmount = payAmount;
                startChangeGoodsCheckout(mRemark, mOrderAdapter.getList(), vo, null);
            }
        });
    }

    /**
     * Cancels the terminal operation; the dialog closes whatever the result, so no checkout is
     * posted for that attempt.
     */
    private void startYunZhuoCancelPay(final YunPosPayDialog dialog) {
        mActivity.showLoading(false);
        YunZhuoPosManager.getInstance().startCancelPay(new YunZhuoPosManager.onYunZhuoPosListener() {
            @Override
            public void onResult(YunPosResult result) {
                mActivity.dismissLoading();
                dialog.dismiss();
            }
        });
    }
}
