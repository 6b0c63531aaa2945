/*
 * Shows a mixed-payment checkout where the cashier splits the amount due across several payment
 * subjects and confirms it. Tapping a subject in the grid toggles it: selecting opens a numeric
 * keyboard for its amount, deselecting zeroes it and drops it from the payment list. Each change
 * recomputes mTotalSumPaid, which the next amount prompt uses to show the remaining shortfall or
 * overpayment. On checkout the selected payments are checked for count, combination, member
 * balance and total, then mapped to BillPaymentVo and passed to the listener, after a member
 * password prompt when CommUtils requires one. Call setReceivables before amounts are entered,
 * since every check compares against mReceivables.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.SubjectCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.CheckoutMixPayPaymentListAdapter;
import com.norrilio.ui.adapter.MemberRechargePaymentGridAdapter;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.ui.dialog.common.NumberInputDialog;
import com.norrilio.ui.entity.SubjectVo;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.EncryptUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * @Description: 混合支付弹框
 */
public class CheckoutMixPayDialog extends TitleDialog {
    // 构造方法的切面连接点，供依赖注入切面使用
    private static final JoinPoint.StaticPart CONSTRUCTOR_STATIC_PART = createConstructorStaticPart();

    @ViewId(R.id.mMemberLayout)
    private View mMemberLayout;
    @ViewId(R.id.mMemberNameText)
    private TextView mMemberNameText;
    @ViewId(R.id.mMemberBalanceText)
    private TextView mMemberBalanceText;
    @ViewId(R.id.mReceivablesText)
    private TextView mReceivablesText;
    @ViewId(R.id.mRealPayText)
    private TextView mRealPayText;
    @ViewId(R.id.mGridView)
    private GridView mGridView;
    @ViewId(R.id.mListView)
    private ListView mListView;
    @ViewId(R.id.mCheckoutButton)
    private TextView mCheckoutButton;
    /**
     * Grid of payment subjects the cashier can pick from; multi-select, so several can be
     * highlighted at once.
     */
    private MemberRechargePaymentGridAdapter mSubjectAdapter;
    /**
     * Ordered list of the subjects that currently carry an amount; it is the source for the
     * running total and for the checkout checks.
     */
    private CheckoutMixPayPaymentListAdapter mPaymentAdapter;
    
    /**
     * Amount due, set by setReceivables; stays 0 until it is called.
     */
    private double mReceivables;
    /**
     * Sum of SumPaid over the payment list, rounded to two decimals; only updateRealPayText writes
     * it.
     */
    private double mTotalSumPaid;
    private StoreMember mMember;
    // 实收金额是否必须等于应收金额
    private boolean mAmountNeedEqual;
    
    /**
     * Called with the confirmed total and payments; may be null, in which case checkout does
     * nothing after validation.
     */
    private OnCheckoutMixPayListener mCheckoutMixPayListener;
    
    public interface OnCheckoutMixPayListener {
        void onCheckoutMixPay(double amount, List<BillPaymentVo> paymentList);
    }

    /**
     * Builds the constructor-execution join point handed to AutowiredAspect, naming the single
     * BaseActivity parameter.
     */
    private static JoinPoint.StaticPart createConstructorStaticPart() {
        Factory factory = new Factory("CheckoutMixPayDialog.java", CheckoutMixPayDialog.class);
        return factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.dialog.CheckoutMixPayDialog",
                        "com.norrilio.ui.activity.base.BaseActivity", "activity", ""), 83);
    }
    
    public CheckoutMixPayDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.NONE, 5);
        JoinPoint point = Factory.makeJP(CONSTRUCTOR_STATIC_PART, this, this, activity);
        AutowiredAspect.aspectOf().beforeConstructor(point);
        setupView();
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_checkout_mix_pay;
    }
    
    /**
     * Stores the amount due and shows it with two decimals, e.g. 88.5 shows as the decimal2 form
     * of 88.5.
     */
    public void setReceivables(double receivables) {
        mReceivables = receivables;
        mReceivablesText.setText(ParseUtils.decimal2(mReceivables));
    }
    
    public void setAmountNeedEqual(boolean equal) {
        mAmountNeedEqual = equal;
    }
    
    /**
     * The base OK button is hidden; checkout goes through mCheckoutButton, and both it and the
     * back button are routed to onViewClick.
     */
    private void setupView() {
        mOkButton.setVisibility(View.GONE);
        setViewClick(mBackButton, mCheckoutButton);
        mSubjectAdapter = new MemberRechargePaymentGridAdapter(mActivity, getDefaultSubjectVoList());
        mSubjectAdapter.setIsMultiSelect(true);
        mGridView.setAdapter(mSubjectAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SubjectVo vo = mSubjectAdapter.getItem(position);
                doItemSubjectClick(vo);
            }
        });
        // The payment list starts empty and only grows through the amount prompt.
        mPaymentAdapter = new CheckoutMixPayPaymentListAdapter(mActivity, Lists.<SubjectVo>newArrayList());

        mListView.setAdapter(mPaymentAdapter);
    }
    
    /**
     * Null is ignored, so the member-card subject and member panel appear only for a real member;
     * the default subject list filters member card out, so this is the only way it is offered.
     */
    public void setMember(StoreMember member) {
        if (member == null) {
            return;
        }
        mMember = member;
        mSubjectAdapter.add(MSubjectEnum.MEMBER_CARD.getSubjectVo());
        mMemberLayout.setVisibility(View.VISIBLE);
        mMemberNameText.setText(ResUtils.getString(R.string.member_index) + mMember.memberName);
        mMemberBalanceText.setText(ResUtils.getString(R.string.balance_index) + ParseUtils.decimal2(mMember.getRealBalance()));
    }
    
    public void setOkButtonText(int resId) {
        mCheckoutButton.setText(resId);
    }
    
    /**
     * A selected subject is deselected directly without a prompt; its SumPaid is reset to 0 so a
     * later reselect starts clean.
     */
    private void doItemSubjectClick(final SubjectVo vo) {
        if (!vo.isSelect) {
            showSubjectAmountInputDialog(vo);
        } else {
            vo.isSelect = false;
            vo.SumPaid = 0;
            mPaymentAdapter.remove(vo);
            mSubjectAdapter.notifyDataSetChanged();
            updateRealPayText();
        }
    }
    
    /**
     * Tip shows the gap between amount due and amount paid so far: due 100, paid 30 gives
     * poorMoney 70 and a shortfall tip; paid 120 gives -20 and an overpayment tip of 20; exactly 0
     * shows no tip.
     */
    private void showSubjectAmountInputDialog(final SubjectVo vo) {
        double poorMoney = UnitUtils.decimal2(mReceivables - mTotalSumPaid);
        String tip = "";
        if (poorMoney > 0) {
            tip = ResUtils.getString(R.string.poor_money_format, ParseUtils.parseDouble(poorMoney));
        } else if (poorMoney < 0) {
            tip = ResUtils.getString(R.string.out_money_format, ParseUtils.parseDouble(Math.abs(poorMoney)));
        }
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.input_amount);
        dialog.setNumber("");
        dialog.setTitleSecondText(tip);
        dialog.enableDot();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double amount = ParseUtils.parseDouble(dialog.getNumber());
                if (amount <= 0) { // 输入的金额小于或等于0，不允许支付
                    ToastUtils.show(R.string.amount_low_0);
                    return;
                }
                
                // Only cash may cover the full amount or overpay. For other subjects with due 100
                // and 30 already paid, 100 is rejected outright and 80 is rejected because 30 + 80
                // = 110 exceeds 100, while 70 is accepted.
                if (!CheckUtils.isEquals(vo.SubjectID, MSubjectEnum.CASH.getId())) {
                    if (amount >= mReceivables) { // 非现金输入的金额大于或等于应收金额，不允许支付
                        ToastUtils.show(R.string.input_amount_more_than_receivables);
                        return;
                    }
                    double totalSumPaid = UnitUtils.decimal2(mTotalSumPaid + amount);
                    if (totalSumPaid > mReceivables) { // 只能输入差额，超过差额的不允许支付
                        ToastUtils.show(R.string.input_amount_more_than_receivables2);
                        return;
                    }
                    
                }
                // Accepted: the subject is marked selected with its amount, appended to the
                // payment list, and the running total is refreshed.
                vo.isSelect = true;
                vo.SumPaid = amount;
                mSubjectAdapter.notifyDataSetChanged();
                mPaymentAdapter.add(vo);
                updateRealPayText();
            }
        }).show();
    }
    
    /**
     * Starts from the cached subject list, inserts extra enabled POS or QR subjects at the front
     * depending on the store's source, then keeps only enabled subjects that are not member card,
     * mixed pay or on-account, with selection cleared.
     */
    private List<SubjectVo> getDefaultSubjectVoList() {
        List<SubjectVo> subjectVos = Lists.newArrayList();
        List<SubjectVo> choicesSubjectVos = SubjectCache.getSubjectVoList();
        
        // Puts the two POS subjects at positions 0 and 1, ahead of the cached subjects.
        if (StoreCache.isYunZhuoFrom()) {
            SubjectVo v1 = MSubjectEnum.YUN_POS_BANK_PAY.getSubjectVo();
            v1.isEnable = BooleanEnum.toInt(true);
            SubjectVo v2 = MSubjectEnum.YUN_POS_QRCODE_PAY.getSubjectVo();
            v2.isEnable = BooleanEnum.toInt(true);
            choicesSubjectVos.add(0, v1);
            choicesSubjectVos.add(1, v2);
        }
        
        // Inserted at position 0 after the POS step, so when both store checks hold the QR subject
        // comes first and the POS subjects follow it.
        if (StoreCache.isSxPayFrom()) {
            SubjectVo qr_pay = MSubjectEnum.QR_PAY.getSubjectVo();
            qr_pay.SubjectName = ResUtils.getString(R.string.subject_jx_pay);
            qr_pay.isEnable = BooleanEnum.toInt(true);
            choicesSubjectVos.add(0, qr_pay);
        }

        for (SubjectVo vo : choicesSubjectVos) {
            if (BooleanEnum.toBoolean(vo.isEnable) && !CheckUtils.isOrEquals(vo.SubjectID, MSubjectEnum.MEMBER_CARD.getId(), MSubjectEnum.MIX_PAY.getId(), MSubjectEnum.ON_ACCOUNT.getId())) {
                vo.isSelect = false;
                subjectVos.add(vo);
            }
        }
        return subjectVos;
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            dismiss();
        } else if (v == mCheckoutButton) {
            doCheckoutButtonClick();
        }
    }
    
    /**
     * Recomputes the total from scratch rather than adjusting it, so adds and removes can never
     * drift; an empty list gives 0.
     */
    private void updateRealPayText() {
        List<SubjectVo> list = mPaymentAdapter.getList();
        double realPay = 0;
        if (!CheckUtils.isEmpty(list)) {
            for (SubjectVo vo : list) {
                realPay += vo.SumPaid;
            }
        }
        mTotalSumPaid = UnitUtils.decimal2(realPay);
        mRealPayText.setText(ParseUtils.decimal2(mTotalSumPaid));
    }
    
    /**
     * Checks run in order and stop at the first failure with a toast: the list must be non-empty
     * and hold 2 to 3 payments, member card cannot exceed the member balance, the two POS subjects
     * cannot both appear, and then the total rules apply.
     */
    private void doCheckoutButtonClick() {
        List<SubjectVo> list = mPaymentAdapter.getList();
        if (CheckUtils.isEmpty(list)) {
            ToastUtils.show(R.string.select_payment);
            return;
        }
        if (list.size() < 2) {
            ToastUtils.show(R.string.mix_pay_error);
            return;
        }
        if (list.size() > 3) {
            ToastUtils.show(R.string.mix_pay_error2);
            return;
        }
        double inputNumber = 0;
        List<BillPaymentVo> paymentList = Lists.newArrayList();
        boolean hasCash = false;
        boolean hasYunBankPay = false;
        boolean hasYunQrcodePay = false;
        // Sums amounts, flags cash and POS subjects, and maps each subject to a BillPaymentVo in
        // list order; a member balance failure returns before any listener call.
        for (SubjectVo vo : list) {
            inputNumber += vo.SumPaid;
            if (CheckUtils.isEquals(vo.SubjectID, MSubjectEnum.CASH.getId())) { // 现金
                hasCash = true;
            }
            if (CheckUtils.isEquals(vo.SubjectID, MSubjectEnum.YUN_POS_BANK_PAY.getId())) { // 云卓POS刷卡
                hasYunBankPay = true;
            }
            if (CheckUtils.isEquals(vo.SubjectID, MSubjectEnum.YUN_POS_QRCODE_PAY.getId())) { // 云卓POS扫码
                hasYunQrcodePay = true;
            }
            if (CheckUtils.isEquals(vo.SubjectID, MSubjectEnum.MEMBER_CARD.getId())) {
                if (mMember.getRealBalance() < vo.SumPaid) { // 会员余额不足
                    ToastUtils.show(R.string.member_balance_not_enough);
                    return;
                }
            }
            paymentList.add(MappingUtils.mapping(vo, BillPaymentVo.class));
        }
        if (hasYunBankPay && hasYunQrcodePay) { // 云卓刷卡支付与扫码支付二选一，不可同时使用
            ToastUtils.show(R.string.yz_mix_pay_error);
            return;
        }
        // Rounded to two decimals before comparing. With due 100, cash 80 plus card 30 gives 110
        // and passes the cash rule, but fails if mAmountNeedEqual is set; without cash the total
        // must be exactly 100.
        inputNumber = UnitUtils.decimal2(inputNumber);
        if (hasCash) { // 含有现金，实收金额需不小于应收金额
            if (inputNumber < mReceivables) {
                ToastUtils.show(R.string.get_amount_more_than_receivables);
                return;
            }
        } else {
            if (inputNumber != mReceivables) { // 否则需等于应收金额
                ToastUtils.show(R.string.get_amount_equal_receivables);
                return;
            }
        }
        if (mAmountNeedEqual && inputNumber != mReceivables) { // 强制需等于应收金额
            ToastUtils.show(R.string.get_amount_equal_receivables);
            return;
        }

        // When a password is required the listener is called only from the confirm dialog after a
        // matching password; otherwise it is called directly.
        if (CommUtils.isMemberPasswordConfirm(mMember)) { // 会员卡支付密码确认
            showMemberPasswordConfirmDialog(mMember, inputNumber, paymentList);
        } else {
            if (mCheckoutMixPayListener != null) {
                mCheckoutMixPayListener.onCheckoutMixPay(inputNumber, paymentList);
            }
        }
    }
    
    /**
     * Receives the already validated total and payment list, so confirming only checks the
     * password.
     */
    private void showMemberPasswordConfirmDialog(final StoreMember member, final double totalSumPaid, final List<BillPaymentVo> list) {
        final NumberInputDialog dialog = new NumberInputDialog(mActivity);
        dialog.setTitleText(R.string.pay_confirm);
        dialog.setHintText(R.string.title_input_password);
        // Keeps the dialog open on OK so a wrong password can be retried; it is dismissed only
        // after a match.
        dialog.setClickOkDismiss(false);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entered digits are MD5-hashed and compared with the member's stored password
                // value.
                String md5Number = EncryptUtils.md5(dialog.getNumberString());
                if (!CheckUtils.isEquals(md5Number, member.password)) {
                    ToastUtils.show(R.string.input_password_error);
                    return;
                }
                dialog.dismiss();
                if (mCheckoutMixPayListener != null) {
                    mCheckoutMixPayListener.onCheckoutMixPay(totalSumPaid, list);
                }
            }
        }).show();
    }
    
    public void setOnCheckoutMixPayListener(OnCheckoutMixPayListener listener) {
        mCheckoutMixPayListener = listener;
    }

}
