/*
 * Dialog for topping up a store member's stored-value balance, with an optional gift amount, staff
 * commissions and several ways to pay. setData must run before show, because show loads the
 * recharge rules for mMember's card level and starts polling QR results for the current bill id.
 * Typing an amount triggers a delayed gift-rule lookup, and tapping a rule fills in the amount
 * directly. Either way mRechargeRule changes and the commission rows are recalculated. The OK
 * button checks the input, chooses a bill id for the amount and sends the payment to mixed pay, QR
 * pay, a YunZhuo terminal or a direct payment; each successful path ends in startMemberRecharge. A
 * QR payment also saves a WAITING record, and closing the dialog then starts the background check
 * for those records.
 */
package com.norrilio.ui.dialog;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.ChainPrivilegeCache;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.MemberLevelCache;
import com.norrilio.cache.MemberRechargeRuleCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.SubjectCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.CommissionConfigTypeEnum;
import com.norrilio.constant.res.CommissionRechargeBaseTypeEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.constant.res.OnlinePayWaitingRechargeStateEnum;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.IMemberController;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.controller.entity.member.MemberRechargeAddVo;
import com.norrilio.controller.manager.CommissionManager;
import com.norrilio.controller.manager.OnlinePayWaitingRechargeManager;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.OnlinePayWaitingRechargeRecord;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.dao.entity.StoreMemberLevel;
import com.norrilio.model.dao.entity.StoreMemberRechargeCommission;
import com.norrilio.model.dao.entity.StoreMemberRechargeRule;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.MemberCreditData;
import com.norrilio.model.http.entity.MemberRechargeRuleData;
import com.norrilio.model.http.entity.MemberRechargeRuleListRsp;
import com.norrilio.support.eventBus.OnlinePayWaitingRechargeChangeEvent;
import com.norrilio.support.thirdpart.baidu.BDStatManager;
import com.norrilio.support.thirdpart.yunzhuo.YunPosResult;
import com.norrilio.support.thirdpart.yunzhuo.YunZhuoPosManager;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.MemberRechargeCommissionUserListAdapter;
import com.norrilio.ui.adapter.MemberRechargePaymentGridAdapter;
import com.norrilio.ui.adapter.MemberRechargeRuleGridAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.DialogUtils;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.ui.entity.SubjectVo;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Right-side pop-up dialog. The layout comes from getContentViewRes, and the views and the member
 * controller are injected into the annotated fields.
 */
public class MemberRechargeDialog extends TitleDialog {

    /**
     * Used only in startMemberRecharge, on the background thread, to run the recharge itself.
     */
    @Autowired
    private IMemberController mMemberController;
    @ViewId(R.id.mScrollView)
    private ScrollView mScrollView;
    @ViewId(R.id.mNameText)
    private TextView mNameText;
    @ViewId(R.id.mBalanceText)
    private TextView mBalanceText;
    @ViewId(R.id.mEditText)
    private EditText mEditText;
    @ViewId(R.id.mGiftAmountText)
    private TextView mGiftAmountText;
    @ViewId(R.id.mGiftAmountLayout)
    private View mGiftAmountLayout;
    @ViewId(R.id.mRechargeGiftCloseHintLayout)
    private View mRechargeGiftCloseHintLayout;
    @ViewId(R.id.mGridView)
    private GridView mGridView;
    @ViewId(R.id.mRuleGridView)
    private GridView mRuleGridView;
    @ViewId(R.id.mCommissionLayout)
    private View mCommissionLayout;
    @ViewId(R.id.mTypeAmountIndex)
    private View mTypeAmountIndex;
    @ViewId(R.id.mTotalCommissionIndex)
    private View mTotalCommissionIndex;
    @ViewId(R.id.mUserTabLayout)
    private View mUserTabLayout;
    @ViewId(R.id.mUserListView)
    private ListView mUserListView;
    @ViewId(R.id.mUserAddButton)
    private View mUserAddButton;
    /**
     * Container for the rule grid. It is shown only while the grid holds rules, and setData hides
     * it when the member level has no recharge gift.
     */
    @ViewId(R.id.mRechargeRuleLayout)
    private View mRechargeRuleLayout;
    /**
     * Payment-subject grid built from getDefaultPaymentList. Selection starts at -1, so doOkClick
     * refuses to continue until the user taps a payment method.
     */
    private MemberRechargePaymentGridAdapter mAdapter;
    /**
     * One barcode dialog reused for plain QR pay and for the QR part of mixed pay. show starts its
     * QR polling for mBillId and dismissFinish stops both of its polls.
     */
    private CheckoutBarcodeDialog mCheckoutBarcodeDialog;
    /**
     * Last mixed-pay dialog opened; it is dismissed together with this dialog after a successful
     * recharge.
     */
    private CheckoutMixPayDialog mCheckoutMixPayDialog;
    private StoreMember mMember;
    private StoreMemberLevel mMemberLevel;
    /**
     * Rule that currently decides the gift amount, or null when no rule matches. It goes into the
     * recharge request, the waiting record and every commission recalculation.
     */
    private StoreMemberRechargeRule mRechargeRule;
    private MemberRechargeRuleGridAdapter mRechargeRuleAdapter;
    private MemberRechargeCommissionUserListAdapter mUserAdapter;
    /**
     * 金额和单号的对应关系, 当金额变化时, 单号也跟着变化
     */
    private Map<Double, String> mAmountBillIdMap = new HashMap<>();
    /**
     * Kept in a field so the rule-grid click can detach it while it sets the amount text, and
     * attach it again afterwards.
     */
    private TextWatcher mTextWatcher;
    /**
     * Debounces gift lookups: each message carries the edited text, which is parsed to a double
     * and searched. Typing "1", "10" and "100" within 500 ms leaves only the "100" message alive,
     * because each keystroke removes the pending message 0 first.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String text = (String) msg.obj;
            double amount = ParseUtils.parseDouble(text);
            startSearchGiftAmount(amount);
        }
    };
    /**
     * Terminal payment dialog; a new one is created on each YunZhuo click and the retry, query and
     * close listeners act on it.
     */
    private YunPosPayDialog mYunPosPayDialog;
    /**
     * Last QR result from the terminal. When its code is 2, the next QR click queries this
     * serialNum instead of starting a new charge.
     */
    private YunPosResult mLastYunPosQrcodePayResult;
    /**
     * 储值充值成功后, 是否显示充值成功弹框
     */
    private boolean mIsShowSuccessHint = true;
    /**
     * Current bill id. doOkClick replaces it with the id mapped to the amount, and a successful
     * terminal payment replaces it again with an id derived from the terminal result.
     */
    private String mBillId;
    /**
     * Set once a WAITING online-pay record has been saved; dismissFinish then starts the manager's
     * check thread.
     */
    private boolean mHasOnlinePayWaitingRecharge;

    /**
     * setupView runs here, so every view and helper dialog exists before a caller calls setData or
     * show.
     */
    public MemberRechargeDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, 4.0F);
        setupView();
    }

    /**
     * Builds the sub-views in order. setupCheckoutBarcodeDialog must run before show, which uses
     * the barcode dialog.
     */
    private void setupView() {
        // 单号一直是一个, 直到关闭dialog或者点击确认后
        mBillId = IdUtils.newId();
        setViewClick(mBackButton, mOkButton, mUserAddButton);
        setupGridView();
        setupRechargeGridView();
        setupRechargeEditView();
        setupCheckoutBarcodeDialog();
        setupUserListView();
        setupCommissionView();
        // The commission area appears only when commissions are switched on and configured by
        // position; otherwise staff cannot be attached to the recharge.
        mCommissionLayout.setVisibility(CommonConfigCache.commissionSwitch() && CommissionConfigTypeEnum.BY_POSITION.getId() == CommonConfigCache.commissionConfigType() ? View.VISIBLE : View.GONE);
    }

    /**
     * The index views for amounts and total commission are hidden by default and shown only to
     * users who hold the commission edit or look privilege.
     */
    private void setupCommissionView() {
        mTypeAmountIndex.setVisibility(View.GONE);
        mTotalCommissionIndex.setVisibility(View.GONE);
        if (LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.COMMISSION_ORDER_EDIT) ||
                LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.COMMISSION_ORDER_LOOK)) {
            mTypeAmountIndex.setVisibility(View.VISIBLE);
            mTotalCommissionIndex.setVisibility(View.VISIBLE);
        }
        mCommissionLayout.setVisibility(CommonConfigCache.commissionSwitch() && CommissionConfigTypeEnum.BY_POSITION.getId() == CommonConfigCache.commissionConfigType() ? View.VISIBLE : View.GONE);
    }

    /**
     * Staff list that receives commissions. Child button 0 removes a row, and the tab header hides
     * once the list is empty.
     */
    private void setupUserListView() {
        mUserAdapter = new MemberRechargeCommissionUserListAdapter(mActivity, new ArrayList<>());
        mUserListView.setAdapter(mUserAdapter);
        mUserAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position, int buttonId) {
                if (buttonId == 0) {
                    mUserAdapter.remove(position);
                    mUserTabLayout.setVisibility(mUserAdapter.isEmpty() ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    /**
     * Rule grid: tapping a rule copies its recharge amount into the edit text and shows that
     * rule's gift.
     */
    private void setupRechargeGridView() {
        mRechargeRuleAdapter = new MemberRechargeRuleGridAdapter(mActivity, new ArrayList<>());
        mRuleGridView.setAdapter(mRechargeRuleAdapter);
        mRuleGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without detaching the watcher, setText would queue a debounced search that could
                // replace the rule the user just tapped.
                removeEditTextWatcher();
                mRechargeRuleAdapter.setSelectPosition(position);
                StoreMemberRechargeRule rule = mRechargeRuleAdapter.getItem(position);
                mEditText.setText(ParseUtils.parseDouble(rule.rechargeNum));
                // The gift is computed from the tapped rule itself, using its own rechargeNum as
                // the amount.
                mGiftAmountText.setText(ResUtils.getString(R.string.money_format, ParseUtils.decimal2(CommUtils.getRealGiveAmount(rule, rule.rechargeNum))));
                mRechargeRule = rule;
                addEditTextWatcher();
                updateUserCommissionView();
            }
        });
        // No rule is selected at first, and the grid stays empty (so the layout hides) until
        // startQueryMemberLevelRuleData fills it.
        mRechargeRuleAdapter.setSelectPosition(-1);
        mRechargeRuleLayout.setVisibility(mRechargeRuleAdapter.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * The barcode dialog cannot be cancelled, so the user leaves through the finish button, which
     * closes both this dialog and the barcode dialog.
     */
    private void setupCheckoutBarcodeDialog() {
        mCheckoutBarcodeDialog = new CheckoutBarcodeDialog(mActivity);
        mCheckoutBarcodeDialog.setCancelable(false);
        mCheckoutBarcodeDialog.hideReprintButton();
        mCheckoutBarcodeDialog.setOnFinishClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckoutBarcodeDialog.dismiss();
                dismiss();
            }
        });
        mCheckoutBarcodeDialog.setOnBarcodePayFinishListener(new CheckoutBarcodeDialog.OnBarcodePayFinishListener() {
            @Override
            public Result onBarcodePayCheckout(boolean isMixPay, double receivables, List<BillPaymentVo> billPaymentList, final String billId) {
                return ResultHelper.success();
            }

            @Override
            public void onBarcodePaySuccess(boolean isMixPay, double receivables, List<BillPaymentVo> billPaymentList) {
                mCheckoutBarcodeDialog.dismiss();
                startMemberRecharge(receivables, billPaymentList);
            }

            @Override
            public boolean isCheckoutFinish() {
                return false;
            }
        });
    }

    public void setIsShowSuccessHint(boolean isShowSuccessHint) {
        mIsShowSuccessHint = isShowSuccessHint;
    }

    /**
     * Grid click records a statistics event and moves the selection. The event name is read by
     * position from a freshly rebuilt payment list.
     */
    private void setupGridView() {
        mAdapter = new MemberRechargePaymentGridAdapter(mActivity, getDefaultPaymentList());
        mAdapter.setSelectPosition(-1);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String eventName = getDefaultPaymentList().get(position).SubjectName;
                BDStatManager.getInstance().eventSelectPaymentMethodClick(eventName);
                mAdapter.setSelectPosition(position);
            }
        });
    }

    /**
     * Builds the payment choices. Example: cached subjects [cash enabled, member card enabled, one
     * disabled] give [cash]. For a YunZhuo store whose box flag is not set, the result is
     * [terminal bank, terminal QR, cash].
     */
    private List<SubjectVo> getDefaultPaymentList() {
        List<SubjectVo> paymentList = SubjectCache.getSubjectVoList();
        List<SubjectVo> postPaymentList = Lists.newArrayList();
        // When this holds, the two terminal subjects are forced enabled and put at positions 0 and
        // 1 ahead of the cached ones.
        if (StoreCache.isYunZhuoFrom() && !SPUtils.getBoolean(null, "YUNZHUO_BOX_CLOSE_KEY")) {
            SubjectVo yunPosBankSubjectVo = MSubjectEnum.YUN_POS_BANK_PAY.getSubjectVo();
            yunPosBankSubjectVo.isEnable = BooleanEnum.toInt(true);
            SubjectVo yunPosQrCodeSubjectVo = MSubjectEnum.YUN_POS_QRCODE_PAY.getSubjectVo();
            yunPosQrCodeSubjectVo.isEnable = BooleanEnum.toInt(true);
            postPaymentList.add(0, yunPosBankSubjectVo);
            postPaymentList.add(1, yunPosQrCodeSubjectVo);
        }
        for (SubjectVo subject : paymentList) {
            // Only enabled subjects are kept, and member card, on-account and mixed pay are
            // dropped.
            if (BooleanEnum.toBoolean(subject.isEnable) && !CheckUtils.isOrEquals(subject.SubjectID, MSubjectEnum.MEMBER_CARD.getId(), MSubjectEnum.ON_ACCOUNT.getId(), MSubjectEnum.MIX_PAY.getId())) {
                postPaymentList.add(subject);
            }
        }
        return postPaymentList;
    }

    /**
     * Gift lookups run only for levels with a recharge gift. Other levels never change
     * mRechargeRule by typing.
     */
    private void setupRechargeEditView() {
        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (isRechargeGift()) {
                    // Removing the pending message before sending a new one means only text that
                    // stays unchanged for 500 ms is searched.
                    mHandler.removeMessages(0);
                    Message message = mHandler.obtainMessage(0, text);
                    mHandler.sendMessageDelayed(message, 500);
                }
            }
        };
        addEditTextWatcher();
    }

    private void addEditTextWatcher() {
        mEditText.addTextChangedListener(mTextWatcher);
    }

    private void removeEditTextWatcher() {
        mEditText.removeTextChangedListener(mTextWatcher);
    }

    /**
     * Finds the cached gift rule for the member's level and the amount. No match gives a gift of
     * 0, no grid selection and a null mRechargeRule. The commission rows are then recalculated
     * with the new rule. mMember must already be set.
     */
    private void startSearchGiftAmount(double amount) {
        StoreMemberRechargeRule giftRule = MemberRechargeRuleCache.getRechargeRule(mMember.cardLevelID, amount);
        double giftAmount = giftRule == null ? 0 : CommUtils.getRealGiveAmount(giftRule, amount);
        mGiftAmountText.setText(ResUtils.getString(R.string.money_format, ParseUtils.decimal2(giftAmount)));
        int selectPosition = getRechargeRulePosition(giftRule);
        mRechargeRuleAdapter.setSelectPosition(selectPosition);
        mRechargeRule = giftRule;
        updateUserCommissionView();
    }

    /**
     * Matches by rechargeId rather than by object identity, because the grid may hold rules
     * freshly mapped from the server response. Returns -1 for a null rule or one not in the grid.
     */
    private int getRechargeRulePosition(StoreMemberRechargeRule rule) {
        if (rule == null) {
            return -1;
        }
        List<StoreMemberRechargeRule> rechargeRuleList = mRechargeRuleAdapter.getList();
        for (StoreMemberRechargeRule r : rechargeRuleList) {
            if (r.rechargeId == rule.rechargeId) {
                return mRechargeRuleAdapter.indexOf(r);
            }
        }
        return -1;
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_member_recharge;
    }

    /**
     * Handles the three buttons registered in setupView.
     */
    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            dismiss();
        } else if (v == mOkButton) {
            doOkClick();
        } else if (v == mUserAddButton) {
            doUserAddClick();
        }
    }

    /**
     * Opens the staff picker. Picking a user already in the list does nothing; otherwise a
     * commission row is created for the current amount and gift and appended.
     */
    private void doUserAddClick() {
        UserQueryDialog dlg = new UserQueryDialog(mActivity);
        dlg.setTitle(R.string.select_user);
        dlg.setOnSettingListener(new OnSettingListener<UserVo>() {
            @Override
            public void onSetting(UserVo item) {
                // 判断人员不重复
                for (StoreMemberRechargeCommission userCommission : mUserAdapter.getList()) {
                    if (CheckUtils.isEquals(userCommission.userId, item.UserID)) {
                        // 重复了
                        return;
                    }
                }
                StoreMemberRechargeCommission commission = new StoreMemberRechargeCommission();
                commission.userId = item.UserID;
                commission.userName = item.UserName;
                commission.positionId = item.positionId;
                commission.positionName = item.positionName;
                commission.levelId = mMemberLevel.levelID;
                commission.levelName = mMemberLevel.levelName;
                // The amount is parsed from the edit text, and the gift is 0 when no rule is
                // current.
                double amount = ParseUtils.parseDouble(mEditText.getText().toString());
                double giftAmount = mRechargeRule == null ? 0 : CommUtils.getRealGiveAmount(mRechargeRule, amount);
                commission = CommissionManager.getInstance().createMemberRechargeCommission(amount, giftAmount, mMemberLevel, item, mMember);
                mUserAdapter.add(commission);
                mUserTabLayout.setVisibility(mUserAdapter.isEmpty() ? View.GONE : View.VISIBLE);
                // The delay lets the list lay out the new row before the scroll view jumps to the
                // bottom.
                mScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mScrollView.fullScroll(View.FOCUS_DOWN);
                    }
                }, 300);
            }
        });
        dlg.show();
    }

    /**
     * Recomputes every commission row from the current amount and rule. Rows based on
     * TOTAL_RECHARGE use only the paid amount; other rows use amount plus gift, rounded to 2
     * decimals. Example: amount 1000 with gift 100 gives 1000 and 1100 respectively. Each row is
     * then recalculated by the manager and the list is refreshed.
     */
    private void updateUserCommissionView() {
        double amount = ParseUtils.parseDouble(mEditText.getText().toString());
        double giftAmount = mRechargeRule == null ? 0 : CommUtils.getRealGiveAmount(mRechargeRule, amount);
        List<StoreMemberRechargeCommission> userCommissionList = mUserAdapter.getList();
        for (StoreMemberRechargeCommission commission : userCommissionList) {
            commission.totalConsume = CommissionRechargeBaseTypeEnum.TOTAL_RECHARGE.getId() == commission.baseType ? amount : UnitUtils.decimal2(amount + giftAmount);
            CommissionManager.getInstance().updateMemberRechargeCommission(commission);
        }
        mUserAdapter.notifyDataSetChanged();
    }

    /**
     * Fills in member name, masked phone number and balance, and looks up the member level from
     * cache. Must run before show. If the level is not found, the gift area and the edit field
     * keep their layout defaults.
     */
    public void setData(StoreMember member) {
        mMember = member;
        mMemberLevel = MemberLevelCache.getByLevelID(mMember.cardLevelID);
        mNameText.setText(String.format("%s(%s)", member.memberName, CommUtils.getStarPhoneByPrivilege(member.mobile)));
        mBalanceText.setText(ResUtils.getString(R.string.balance_index) + ParseUtils.decimal2(member.getRealBalance()));
        // Without a gift, a hint replaces the gift amount, which stays INVISIBLE so it still takes
        // up space, and the rule grid is hidden.
        if (!isRechargeGift()) {
            mRechargeGiftCloseHintLayout.setVisibility(View.VISIBLE);
            mGiftAmountLayout.setVisibility(View.INVISIBLE);
            mRechargeRuleLayout.setVisibility(View.GONE);
        }
        if (mMemberLevel != null) {
            // Members whose level forbids a custom amount can only pick rule amounts, so the field
            // is disabled and its hint asks for a selection.
            mEditText.setEnabled(BooleanEnum.toBoolean(mMemberLevel.customRechargeSwitch));
            mEditText.setHint(mEditText.isEnabled() ? R.string.hint_input_recharge : R.string.select_recharge_money);
        }
    }

    /**
     * False when the member level is missing from the cache.
     */
    private boolean isRechargeGift() {
        return mMemberLevel != null && BooleanEnum.toBoolean(mMemberLevel.isRechargeGift);
    }

    /**
     * Checks, in order, a positive amount, the level minimum and a selected payment, then sends
     * the payment by subject.
     */
    private void doOkClick() {
        double amount = ParseUtils.parseDouble(mEditText.getText().toString());
        if (amount <= 0) {
            ToastUtils.show(R.string.toast_amount_low_0);
            return;
        }
        // The minimum applies only when custom amounts are allowed. Example: minimum 100 and input
        // 50 shows the error with "100.00".
        if (mMemberLevel != null && BooleanEnum.toBoolean(mMemberLevel.customRechargeSwitch)) {
            if (amount < mMemberLevel.recharge) {
                ToastUtils.show(R.string.min_recharge_money_error, ParseUtils.decimal2(mMemberLevel.recharge));
                return;
            }
        }
        SubjectVo subject = mAdapter.getSelectItem();
        if (subject == null) {
            ToastUtils.show(R.string.select_payment);
            return;
        }
        // 获取金额对应的账单号
        mBillId = mAmountBillIdMap.get(amount);
        if (CheckUtils.isEmpty(mBillId)) {
            mBillId = IdUtils.newId();
            mAmountBillIdMap.put(amount, mBillId);
        }
        if (CheckUtils.isEquals(subject.SubjectID, MSubjectEnum.MIX_PAY.getId())) {
            showMixPayDialog(amount);
        } else if (CheckUtils.isEquals(subject.SubjectID, MSubjectEnum.QR_PAY.getId())) {
            showQrPayDialog(amount);
        } else if (CheckUtils.isEquals(subject.SubjectID, MSubjectEnum.YUN_POS_BANK_PAY.getId())) {
            doYunPosBankClick(amount);
        } else if (CheckUtils.isEquals(subject.SubjectID, MSubjectEnum.YUN_POS_QRCODE_PAY.getId())) {
            doYunPosQrcodeClick(amount);
        } else {
            BillPaymentVo payment = new BillPaymentVo();
            payment.SubjectID = subject.SubjectID;
            payment.SubjectName = subject.SubjectName;
            payment.SumPaid = amount;
            startMemberRecharge(amount, Lists.newArrayList(payment));
        }
    }

    /**
     * Starts a bank-card charge on the terminal. Retry repeats the charge for the same amount, and
     * close cancels the pending terminal payment.
     */
    private void doYunPosBankClick(final double amount) {
        mYunPosPayDialog = new YunPosPayDialog(mActivity);
        mYunPosPayDialog.show();
        mYunPosPayDialog.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startYunZhuoCardPay(mYunPosPayDialog, amount);
            }
        });
        mYunPosPayDialog.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startYunZhuoCancelPay(mYunPosPayDialog);
            }
        });
        startYunZhuoCardPay(mYunPosPayDialog, amount);
    }

    /**
     * Starts a QR charge on the terminal, with retry, query and close handlers.
     */
    private void doYunPosQrcodeClick(final double amount) {
        mYunPosPayDialog = new YunPosPayDialog(mActivity);
        mYunPosPayDialog.show();
        mYunPosPayDialog.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startYunZhuoQrcodePay(mYunPosPayDialog, amount);
            }
        });
        mYunPosPayDialog.setOnQueryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startYunZhuoQrcodePayQuery(mYunPosPayDialog, mLastYunPosQrcodePayResult.serialNum, amount);
            }
        });
        mYunPosPayDialog.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startYunZhuoCancelPay(mYunPosPayDialog);
            }
        });
        // 二维码未知状态处理
        if (mLastYunPosQrcodePayResult != null && mLastYunPosQrcodePayResult.code == 2) {
            mYunPosPayDialog.showLoadingText(R.string.unknown_state_hint);
            mYunPosPayDialog.showQueryView();
        } else {
            startYunZhuoQrcodePay(mYunPosPayDialog, amount);
        }
    }

    /**
     * The terminal takes whole cents: 19.99 * 100 is slightly below 1999 in floating point, and
     * Math.round still yields 1999. A failure shows the message and a retry button. Success closes
     * the terminal dialog and recharges with one payment whose subject comes from the terminal
     * result.
     */
    private void startYunZhuoCardPay(final YunPosPayDialog dlg, final double amount) {
        dlg.showCloseButton(true);
        YunZhuoPosManager.getInstance().startCardPay((int) Math.round(amount * 100), new YunZhuoPosManager.onYunZhuoPosListener() {
            @Override
            public void onResult(YunPosResult ret) {
                if (ResultHelper.isFailed(ret)) {
                    dlg.showLoadingText(ret.message);
                    dlg.showRetryView();
                    return;
                }
                dlg.dismiss();
                List<BillPaymentVo> paymentList = Lists.newArrayList();
                BillPaymentVo payment = new BillPaymentVo();
                paymentList.add(payment);
                // The bill id is rebuilt from the store id and the terminal result, replacing the
                // one chosen in doOkClick, and is reused by the recharge request.
                mBillId = YunZhuoPosManager.getInstance().getBillId(StoreCache.getStoreId(), ret);
                payment.BillID = mBillId;
                payment.SubjectID = ret.subjectId;
                payment.SubjectName = ret.subjectName;
                payment.SumPaid = amount;
                ret.payAmount = amount;
                startMemberRecharge(amount, paymentList, ret);
            }
        });
    }

    /**
     * Same flow as the card charge, except that the result is stored first. Code 2, an unknown
     * state, is then checked before failure and switches the dialog to the query view, so a later
     * click can query instead of charging again.
     */
    private void startYunZhuoQrcodePay(final YunPosPayDialog dlg, final double amount) {
        dlg.showCloseButton(true);
        YunZhuoPosManager.getInstance().startQrcodePay(null, (int) Math.round(amount * 100), new YunZhuoPosManager.onYunZhuoPosListener() {
            @Override
            public void onResult(YunPosResult ret) {
                mLastYunPosQrcodePayResult = ret;
                if (ret.code == 2) {
                    dlg.showLoadingText(R.string.unknown_state_hint);
                    dlg.showQueryView();
                    return;
                }
                if (ResultHelper.isFailed(ret)) {
                    dlg.showLoadingText(ret.message);
                    dlg.showRetryView();
                    return;
                }
                dlg.dismiss();
                List<BillPaymentVo> paymentList = Lists.newArrayList();
                BillPaymentVo payment = new BillPaymentVo();
                paymentList.add(payment);
                mBillId = YunZhuoPosManager.getInstance().getBillId(StoreCache.getStoreId(), ret);
                payment.BillID = mBillId;
                payment.SubjectID = ret.subjectId;
                payment.SubjectName = ret.subjectName;
                payment.SumPaid = amount;
                ret.payAmount = amount;
                startMemberRecharge(amount, paymentList, ret);
            }
        });
    }

    /**
     * Queries a QR charge by its serial number. The close button is hidden during the query. Code
     * 2 keeps the query view, a failure offers retry, and success recharges the same way as a
     * direct QR charge.
     */
    private void startYunZhuoQrcodePayQuery(final YunPosPayDialog dlg, String orderNo, final double amount) {
        dlg.showCloseButton(false);
        YunZhuoPosManager.getInstance().startQrcodePayQuery(orderNo, new YunZhuoPosManager.onYunZhuoPosListener() {
            @Override
            public void onResult(YunPosResult ret) {
                if (ret.code == 2) {
                    dlg.showLoadingText(R.string.unknown_state_hint);
                    dlg.showQueryView();
                    return;
                }
                if (ResultHelper.isFailed(ret)) {
                    dlg.showLoadingText(ret.message);
                    dlg.showRetryView();
                    return;
                }
                dlg.dismiss();
                List<BillPaymentVo> paymentList = Lists.newArrayList();
                BillPaymentVo payment = new BillPaymentVo();
                paymentList.add(payment);
                mBillId = YunZhuoPosManager.getInstance().getBillId(StoreCache.getStoreId(), ret);
                payment.BillID = mBillId;
                payment.SubjectID = ret.subjectId;
                payment.SubjectName = ret.subjectName;
                payment.SumPaid = amount;
                ret.payAmount = amount;
                startMemberRecharge(amount, paymentList, ret);
            }
        });
    }

    /**
     * Cancels at the terminal under a loading indicator and closes the terminal dialog whatever
     * the result is.
     */
    private void startYunZhuoCancelPay(final YunPosPayDialog dlg) {
        mActivity.showLoading(false);
        YunZhuoPosManager.getInstance().startCancelPay(new YunZhuoPosManager.onYunZhuoPosListener() {
            @Override
            public void onResult(YunPosResult ret) {
                mActivity.dismissLoading();
                dlg.dismiss();
            }
        });
    }

    /**
     * QR pay is allowed only in withdraw state; otherwise the withdraw-income dialog is shown and
     * nothing is charged. The barcode dialog then gets the current bill id and the full amount. A
     * WAITING record with a single QR payment line is saved so the recharge can be checked for
     * after the dialog closes.
     */
    private void showQrPayDialog(double amount) {
        if (!StoreCache.isWithdrawState()) {
            WithdrawIncomeDialog dlg = new WithdrawIncomeDialog(mActivity);
            dlg.show();
            return;
        }
        mCheckoutBarcodeDialog.mBillID = mBillId;
        mCheckoutBarcodeDialog.mIsMixPay = false;
        mCheckoutBarcodeDialog.setReceivables(amount);
        mCheckoutBarcodeDialog.show();
        BillPaymentVo billPayment = new BillPaymentVo();
        billPayment.SubjectID = MSubjectEnum.QR_PAY.getId();
        billPayment.SubjectName = MSubjectEnum.QR_PAY.getName();
        billPayment.SumPaid = amount;
        billPayment.BillID = mBillId;
        saveOnlinePayWaitingRechargeRecord(amount, Lists.newArrayList(billPayment), null);
    }

    /**
     * The mixed-pay parts must add up to the amount. If one part is QR pay, the barcode dialog
     * collects only that part, keeps the full payment list, and a WAITING record is saved. Without
     * a QR part the recharge runs at once with all parts.
     */
    private void showMixPayDialog(final double amount) {
        CheckoutMixPayDialog dlg = new CheckoutMixPayDialog(mActivity);
        dlg.setTitle(R.string.mix_pay);
        dlg.setReceivables(amount);
        dlg.setAmountNeedEqual(true);
        dlg.setOkButtonText(R.string.ok);
        dlg.show();
        dlg.setOnCheckoutMixPayListener(new CheckoutMixPayDialog.OnCheckoutMixPayListener() {
            @Override
            public void onCheckoutMixPay(double mixPayReceivables, List<BillPaymentVo> billPaymentList) {
                BillPaymentVo qrPayBillPayment = CommUtils.getBillPayment(MSubjectEnum.QR_PAY, billPaymentList);
                if (qrPayBillPayment != null) {
                    mCheckoutBarcodeDialog.mBillID = mBillId;
                    mCheckoutBarcodeDialog.mIsMixPay = true;
                    mCheckoutBarcodeDialog.mMixPayReceivables = mixPayReceivables;
                    mCheckoutBarcodeDialog.billPaymentList = billPaymentList;
                    mCheckoutBarcodeDialog.setReceivables(qrPayBillPayment.SumPaid);
                    mCheckoutBarcodeDialog.show();
                    saveOnlinePayWaitingRechargeRecord(amount, billPaymentList, null);
                } else {
                    startMemberRecharge(amount, billPaymentList);
                }
            }
        });
        mCheckoutMixPayDialog = dlg;
    }

    /**
     * The QR poll uses mBillId as it is now, which is the id made in setupView unless an earlier
     * OK click changed it.
     */
    @Override
    public void show() {
        super.show();
        mCheckoutBarcodeDialog.startQueryQrPayResult(mBillId);
        startQueryMemberLevelRuleData();
    }

    /**
     * Loads the rule grid on a background thread. With chain main-store members open, the rules
     * come from the server, and each levelIdList is stored as JSON on the mapped entity. A failed
     * or empty response, an MException, or chain members being closed all fall back to the local
     * cache for the member's level.
     */
    private void startQueryMemberLevelRuleData() {
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<List<StoreMemberRechargeRule>>() {
            @Override
            public List<StoreMemberRechargeRule> doInBackground() {
                if (ChainPrivilegeCache.isOpenMainStoreMember()) {
                    try {
                        MemberRechargeRuleListRsp ret = Api.queryMemberRechargeRuleListSync(StoreCache.getStoreId(), BooleanEnum.TRUE.getValue(), mMember.cardLevelID);
                        if (!ResultHelper.isFailed(ret) && !CheckUtils.isEmpty(ret.data)) {
                            List<StoreMemberRechargeRule> rechargeRuleList = new ArrayList<>();
                            for (MemberRechargeRuleData data : ret.data) {
                                StoreMemberRechargeRule rule = MappingUtils.mapping(data, StoreMemberRechargeRule.class);
                                rule.levelIdArrayJson = JsonUtils.to(data.levelIdList);
                                rechargeRuleList.add(rule);
                            }
                            return rechargeRuleList;
                        } else {
                            return MemberRechargeRuleCache.getMemberRechargeRuleList(mMember.cardLevelID);
                        }
                    } catch (MException e) {
                        e.printStackTrace();
                        return MemberRechargeRuleCache.getMemberRechargeRuleList(mMember.cardLevelID);
                    }
                } else {
                    return MemberRechargeRuleCache.getMemberRechargeRuleList(mMember.cardLevelID);
                }
            }

            @Override
            public void onPostExecute(List<StoreMemberRechargeRule> storeMemberRechargeRuleList) {
                mRechargeRuleAdapter.clear();
                if (!CheckUtils.isEmpty(storeMemberRechargeRuleList)) {
                    mRechargeRuleAdapter.addAll(storeMemberRechargeRuleList);
                }
                mRechargeRuleLayout.setVisibility(mRechargeRuleAdapter.isEmpty() ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void dismissFinish() {
        super.dismissFinish();
        mCheckoutBarcodeDialog.stopQueryBarcodePayResult();
        mCheckoutBarcodeDialog.stopQueryQrPayResult();
        if (mHasOnlinePayWaitingRecharge) {
            // 开始轮询结果
            OnlinePayWaitingRechargeManager.getInstance().startCheckThread();
            EventBusUtils.post(new OnlinePayWaitingRechargeChangeEvent());
        }
    }

    /**
     * Used by paths that have no terminal result.
     */
    private void startMemberRecharge(double amount, final List<BillPaymentVo> billPaymentList) {
        startMemberRecharge(amount, billPaymentList, null);
    }

    /**
     * Runs the recharge on a background thread. Bill id, rule and commission list are read when
     * the task runs, and an MException becomes a failed result. On failure a retry dialog offers
     * to resend the same amount and payments. On success the helper dialogs and this dialog close,
     * the member object passed to setData gets the returned balance, credits, growth, discount and
     * level, and the OK listener fires with a null view.
     */
    private void startMemberRecharge(final double amount, final List<BillPaymentVo> billPaymentList, final YunPosResult yunPosResult) {
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<ResultData<MemberCreditData>>() {
            @Override
            public ResultData<MemberCreditData> doInBackground() {
                try {
                    MemberRechargeAddVo vo = new MemberRechargeAddVo();
                    vo.billId = mBillId;
                    vo.amount = amount;
                    vo.paymentList = billPaymentList;
                    vo.userId = LoginManager.getInstance().getUserID();
                    vo.member = mMember;
                    vo.rechargeRule = mRechargeRule;
                    vo.yunPosResult = yunPosResult;
                    vo.commissionList = mUserAdapter.getList();
                    MemberCreditData data = mMemberController.recharge(vo);
                    return ResultHelper.successResultData(data);
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            public void onPostExecute(ResultData<MemberCreditData> ret) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(ret)) {
                    showMemberRechargeRetryDialog(amount, billPaymentList, ret.message);
                    return;
                }
                if (mCheckoutMixPayDialog != null) {
                    mCheckoutMixPayDialog.dismiss();
                }
                mCheckoutBarcodeDialog.dismiss();
                dismiss();
                // update
                mMember.balance = ret.data.balance;
                mMember.myCredits = ret.data.myCredits;
                mMember.myGrowthValue = ret.data.myGrowthValue;
                mMember.discount = ret.data.discount;
                mMember.cardLevelID = ret.data.cardLevelID;
                mMember.levelName = ret.data.levelName;
                if (mOkClickListener != null) {
                    mOkClickListener.onClick(null);
                }
                showSuccessDialog();
            }
        });
    }

    private void showSuccessDialog() {
        if (mIsShowSuccessHint) {
            DialogUtils.show(mActivity, R.string.recharge_success);
        } else {
            ToastUtils.show(R.string.recharge_success);
        }
    }

    /**
     * Failure dialog that cannot be cancelled; its retry button reruns startMemberRecharge without
     * a terminal result.
     */
    private void showMemberRechargeRetryDialog(final double amount, final List<BillPaymentVo> billPaymentList, String message) {
        ConfirmDialog dlg = new ConfirmDialog(mActivity);
        dlg.setTitle(R.string.recharge_failed);
        dlg.setLeftButton(R.string.cancel);
        dlg.setRightButton(R.string.retry);
        dlg.setCancelable(false);
        dlg.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMemberRecharge(amount, billPaymentList);
            }
        }).show();
    }

    /**
     * Stores a pending QR recharge. The request is serialized in the same form startMemberRecharge
     * sends, together with a new record code, bill id, member name and mobile, operator, time and
     * WAITING state. Setting the flag makes dismissFinish start checking these records.
     */
    private void saveOnlinePayWaitingRechargeRecord(double amount, List<BillPaymentVo> billPaymentList, YunPosResult yunPosResult) {
        MemberRechargeAddVo vo = new MemberRechargeAddVo();
        vo.billId = mBillId;
        vo.amount = amount;
        vo.paymentList = billPaymentList;
        vo.userId = LoginManager.getInstance().getUserID();
        vo.member = mMember;
        vo.rechargeRule = mRechargeRule;
        vo.yunPosResult = yunPosResult;
        OnlinePayWaitingRechargeRecord record = new OnlinePayWaitingRechargeRecord();
        record.recordCode = IdUtils.newId();
        record.billId = mBillId;
        record.amount = amount;
        record.memberName = mMember.memberName;
        record.memberMobile = mMember.mobile;
        record.userId = LoginManager.getInstance().getUserID();
        record.userName = LoginManager.getInstance().getUserName();
        record.rechargeDetailJson = JsonUtils.to(vo);
        record.createTime = TimeUtils.nowDateTime();
        record.state = OnlinePayWaitingRechargeStateEnum.WAITING.getId();
        OnlinePayWaitingRechargeManager.getInstance().save(record);
        mHasOnlinePayWaitingRecharge = true;
    }

}
