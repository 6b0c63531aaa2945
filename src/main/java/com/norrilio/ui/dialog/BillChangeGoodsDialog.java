/*
 * Lets a user swap items on an existing bill for other menu items or units, shows the net price
 * difference, and submits the swap as a change-goods checkout. setData loads the bill's items into
 * the adapter and works out how much of each item can still be changed. Clicks on a row pick a new
 * unit, a new menu item or a price difference; each choice stores a changeGoods item on the row
 * and rebuilds the summary through updateChangeGoodsText, which also sets mDifferenceAmount.
 * Confirm checks the input, asks for confirmation, then pays by QR through CheckoutBarcodeDialog
 * or submits in the background. On success, updateBill recomputes the bill's backState and
 * mSettingListener receives the bill.
 */
package com.norrilio.ui.dialog;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.IBillQueryController;
import com.norrilio.controller.ICheckoutController;
import com.norrilio.controller.IMenuQueryController;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.controller.entity.checkout.ChangeGoodsCheckoutAddVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.BillChangeGoodsListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.clothing.ClothingSkuSelectDialog;
import com.norrilio.ui.dialog.setting.BaseSettingDialog;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.QuantityOperateView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 换菜对话框
 */
public class BillChangeGoodsDialog extends BaseSettingDialog<BillVo> {

    @ViewId(R.id.mTableCodeLayout) private View mTableCodeLayout;
    @ViewId(R.id.mTableNameText) private TextView mTableNameText;
    @ViewId(R.id.mSeatsNumLayout) private View mSeatsNumLayout;
    @ViewId(R.id.mSeatsNumText) private TextView mSeatsNumText;
    @ViewId(R.id.mTableIndexText) private TextView mTableIndexText;
    @ViewId(R.id.mBillIDText) private TextView mBillIDText;
    @ViewId(R.id.mCheckoutTimeText) private TextView mCheckoutTimeText;
    @ViewId(R.id.mUserNameText) private TextView mUserNameText;
    @ViewId(R.id.mGoodsListView) private ListView mGoodsListView;
    @ViewId(R.id.mChangeGoodsText) private TextView mChangeGoodsText;
    @ViewId(R.id.mDifferenceAmountLayout) private View mDifferenceAmountLayout;
    @ViewId(R.id.mDifferenceAmountText) private TextView mDifferenceAmountText;
    @ViewId(R.id.mChangeReasonEdit) private EditText mChangeReasonEdit;
    @ViewId(R.id.mChangePaymentLayout) private View mChangePaymentLayout;
    @ViewId(R.id.mChangePaymentText) private TextView mChangePaymentText;
    @ViewId(R.id.mConfirmButton) private View mConfirmButton;
    // 差额
    private double mDifferenceAmount;
    // 支付科目
    private MSubjectEnum mSubject;
    // 账单单号
    private String mBillID;
    /**
     * Generated once per dialog instance in setupView and sent as srcNewBillID, so every submit
     * from the same dialog carries the same value.
     */
    private String mSrcNewBillID;
    // 换菜
    private BillChangeGoodsListAdapter mChangeGoodsAdapter;
    /**
     * Checkout submits the change request, and menu query resolves a bill item's menu when only
     * its unit is being changed.
     */
    @Autowired private ICheckoutController mCheckoutController;
    @Autowired private IBillQueryController mBillQueryController;
    @Autowired private IMenuQueryController mMenuQueryController;
    // 扫码支付
    private CheckoutBarcodeDialog mCheckoutBarcodeDialog;

    /**
     * setupView runs straight after the superclass constructor and touches mOkButton and bound
     * views, so those must already be set up by then.
     */
    public BillChangeGoodsDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, 2f);
        setupView();
    }

    private void setupView() {
        // mBillID names the new change-goods bill. It is also the ID whose QR payment result is
        // polled from show(), and the BillID of any payment record built here.
        mBillID = IdUtils.newId();
        mSrcNewBillID = IdUtils.newId();
        // The base OK button is hidden because confirming goes through mConfirmButton instead.
        mOkButton.setVisibility(View.GONE);
        setViewClick(mBackButton, mConfirmButton, mChangePaymentText);
        setupCheckoutBarcodeDialog();
        // 换菜
        mChangeGoodsAdapter = new BillChangeGoodsListAdapter(mActivity, new ArrayList<BillItemVo>());
        mGoodsListView.setAdapter(mChangeGoodsAdapter);
        // A quantity change alters a row's selectNumber, so the summary and the difference must be
        // rebuilt.
        mChangeGoodsAdapter.setOnQuantityOperateListener(new QuantityOperateView.OnQuantityOperateListener() {
            @Override
            public void onQuantityOperate(View view, double number, boolean isChange) {
                updateChangeGoodsText();
            }
        });
        mChangeGoodsAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position, int childPosition) {
                BillItemVo billItemVo = mChangeGoodsAdapter.getItem(position);
                // Child positions map to actions: 0 changes the unit of the same item, 1 picks
                // another menu item, and 2 enters a price difference.
                if (childPosition == 0) {
                    showChangeUnitDialog(billItemVo);
                } else if (childPosition == 1) {
                    showMenuSelectDialog(billItemVo);
                } else if (childPosition == 2) {
                    showDifferencePriceDialog(billItemVo);
                }
            }
        });
    }

    private void setupCheckoutBarcodeDialog() {
        mCheckoutBarcodeDialog = new CheckoutBarcodeDialog(mActivity);
        // Cannot be cancelled, so the user leaves it only through its finish button, which closes
        // both dialogs, updates the bill and notifies the listener.
        mCheckoutBarcodeDialog.setCancelable(false);
        mCheckoutBarcodeDialog.hideReprintButton();
        mCheckoutBarcodeDialog.setOnFinishClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCheckoutBarcodeDialog.dismiss();
                dismiss();
                // 更新账单backState状态
                updateBill(mData, mChangeGoodsAdapter.getList());
                if (mSettingListener != null) {
                    mSettingListener.onSetting(mData);
                }
            }
        });
    }

    private void showMenuSelectDialog(final BillItemVo billItem) {
        // Set meals (MenuSetType 1) cannot be swapped; a toast is shown instead.
        if (billItem.MenuSetType == 1) {
            ToastUtils.show(R.string.change_goods_not_support_set);
            return;
        }
        final MenuSelectDialog dialog = new MenuSelectDialog(mActivity);
        dialog.setOnMenuItemClickListener(new MenuSelectDialog.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuVo menu) {
                dialog.dismiss();
                // The picker closes before the unit choice starts, so only one dialog stays on
                // top.
                showChangeGoodsDialog(billItem, menu);
            }
        });
        dialog.show();
    }

    /**
     * Changing the unit keeps the same menu item, so its MenuVo is looked up again by MenuID; a
     * missing menu or a lookup exception shows a toast and aborts.
     */
    private void showChangeUnitDialog(BillItemVo billItem) {
        if (billItem.MenuSetType == 1) {
            ToastUtils.show(R.string.change_goods_not_support_set);
            return;
        }

        MenuVo menu = null;
        try {
            menu = mMenuQueryController.queryMenuByMenuID(billItem.MenuID);
            if (menu == null) {
                ToastUtils.show(R.string.exception_shop_goods_null);
                return;
            }
        } catch (MException e) {
            e.printStackTrace();
            ToastUtils.show(e.getMessage());
            return;
        }
        showChangeGoodsDialog(billItem, menu);
    }

    /**
     * Chooses the unit: no units gives a null unit, exactly one is used directly, and several open
     * a picker. Items whose goodsType is "clothing" get the SKU picker; all others get a plain
     * list.
     */
    private void showChangeGoodsDialog(BillItemVo billItem, MenuVo menu) {
        if (CheckUtils.isEmpty(menu.menuUnitList)) {
            updateBillItem(billItem, menu, null);
        } else if (menu.menuUnitList.size() == 1) {
            updateBillItem(billItem, menu, menu.menuUnitList.get(0));
        } else {
            if (CheckUtils.isEquals(menu.goodsType, "clothing")) {
                showClothingSkuSelectDialog(billItem, menu);
            } else {
                showCommonSkuSelectDialog(billItem, menu);
            }

        }
    }

    private void showCommonSkuSelectDialog(final BillItemVo billItem, final MenuVo menu) {
        // The items are built in menuUnitList order, so a clicked position indexes straight back
        // into that list.
        List<ListDialog.Item> list = new ArrayList<>();
        for (MenuUnitVo unit : menu.menuUnitList) {
            final String name = CommUtils.getMenuUnitName(unit);
            list.add(new ListDialog.Item(name));
        }

        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.title_select_menu_unit);
        dialog.setData(list);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuUnitVo unit = menu.menuUnitList.get(position);
                updateBillItem(billItem, menu, unit);
            }
        }).show();
    }

    private void showClothingSkuSelectDialog(final BillItemVo billItem, final MenuVo menu) {
        ClothingSkuSelectDialog skuDialog = new ClothingSkuSelectDialog(mActivity);
        skuDialog.setTitle(R.string.title_select_menu_unit);
        // Stock is hidden because the picker is only used to choose a unit here.
        skuDialog.setIsShowStock(false);
        skuDialog.setData(menu.menuUnitList);
        skuDialog.show();
        skuDialog.setOnSettingListener(new OnSettingListener<MenuUnitVo>() {
            @Override
            public void onSetting(MenuUnitVo unit) {
                updateBillItem(billItem, menu, unit);
            }
        });
    }

    private void updateBillItem(BillItemVo billItem, MenuVo menu, MenuUnitVo menuUnit) {
        // Builds the replacement line from the current bill, the menu and the chosen unit (null
        // when the menu has no units), replacing any earlier replacement on this row.
        billItem.changeGoods = BillBuilder.buildBillItemVo(mData, menu, menuUnit);
        // The replacement quantity starts as the row's selectNumber, i.e. the quantity still
        // available to change.
        billItem.changeGoods.AmountOrder = billItem.selectNumber;
        updateChangeGoodsText();
        mChangeGoodsAdapter.notifyDataSetChanged();
    }

    // 退菜、加菜金额差价
    private void showDifferencePriceDialog(final BillItemVo billItem) {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        // Entered as an amount with a tab: tab 0 keeps the value positive (customer pays more),
        // and any other tab negates it as a refund, e.g. 5 on tab 1 stores -5.
        dialog.setTitleText(R.string.difference_price);
        dialog.showTabView(true);
        dialog.enableDot();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double price = ParseUtils.parseDouble(dialog.getNumber());
                price = dialog.getTabIndex() == 0 ? price : (-price);
                billItem.changeGoods.differencePrice = price;
                mChangeGoodsAdapter.notifyDataSetChanged();
                updateChangeGoodsText();
            }
        }).show();
    }

    private void updateChangeGoodsText() {
        // Rebuilds the HTML summary of all swaps and the total difference, and clears the chosen
        // payment subject.
        String text = "";
        String priceText = "";
        double differenceAmount = 0; // 金额差价
        for (BillItemVo item : mChangeGoodsAdapter.getList()) {
            // Rows without a replacement are not part of the swap and add nothing to the text or
            // the total.
            if (item.changeGoods == null) {
                continue;
            }

            priceText = "";
            // A positive difference is shown as an extra charge and a negative one as a refund of
            // its absolute value; zero adds no price text.
            if (item.changeGoods.differencePrice > 0) {
                priceText = "  " + ResUtils.getString(R.string.add_money_format,
                        ParseUtils.decimal2(item.changeGoods.differencePrice));
            } else if (item.changeGoods.differencePrice < 0) {
                priceText = "  " + ResUtils.getString(R.string.back_money_format,
                        ParseUtils.decimal2(Math.abs(item.changeGoods.differencePrice)));
            }
            // Keeps the replacement quantity in step with selectNumber, which the quantity view
            // may have changed since the replacement was chosen.
            item.changeGoods.AmountOrder = item.selectNumber;
            String line = ResUtils.getString(R.string.change_goods_format,
                    getNameText(item), getNameText(item.changeGoods), ParseUtils.parseDouble(item.changeGoods.AmountOrder));
            // Lines are joined with HTML breaks, so the confirmation text can put them on separate
            // lines.
            line += priceText + "<br />";
            text += line;

            // The total is rounded to two decimals after each row, e.g. 3.10 plus -1.25 gives
            // 1.85.
            differenceAmount += item.changeGoods.differencePrice;
            differenceAmount = UnitUtils.decimal2(differenceAmount);
        }
        mDifferenceAmount = differenceAmount;

        if (!CheckUtils.isEmpty(text)) {
            text = text.substring(0, text.length() - 1);
        }
        mChangeGoodsText.setText(text);
        // Any change to the swaps drops the earlier payment choice, so the user must pick again;
        // confirm rejects a nonzero difference with no subject.
        selectPaymentTabView(null);

        // The difference and payment rows appear only when there is money to collect or refund; at
        // zero both are hidden.
        if (differenceAmount > 0) { // 加钱
            mDifferenceAmountLayout.setVisibility(View.VISIBLE);
            mChangePaymentLayout.setVisibility(View.VISIBLE);
            mDifferenceAmountText.setText(ResUtils.getString(R.string.add_money_format,
                    ParseUtils.decimal2(differenceAmount)));
        } else if (differenceAmount < 0) { // 退钱
            mDifferenceAmountLayout.setVisibility(View.VISIBLE);
            mChangePaymentLayout.setVisibility(View.VISIBLE);
            mDifferenceAmountText.setText(ResUtils.getString(R.string.back_money_format,
                    ParseUtils.decimal2(Math.abs(differenceAmount))));
        } else {
            mDifferenceAmountLayout.setVisibility(View.GONE);
            mChangePaymentLayout.setVisibility(View.GONE);
            mDifferenceAmountText.setText(ParseUtils.decimal2(differenceAmount));
        }
    }

    private String getNameText(BillItemVo item) {
        // Adds the unit in parentheses when there is one, e.g. "Tea(Large)"; otherwise only the
        // menu name is shown.
        if (CheckUtils.isEmpty(item.MenuUnitName)) {
            return item.MenuName;
        } else {
            return String.format("%s(%s)", item.MenuName, item.MenuUnitName);
        }
    }

    @Override
    public void show() {
        // Polling for QR results starts as soon as the dialog appears, keyed by mBillID, which the
        // barcode dialog later reuses.
        super.show();
        // 开始查询二维码账单支付结果
        mCheckoutBarcodeDialog.startQueryQrPayResult(mBillID);
    }

    @Override
    public void dismissFinish() {
        // Both barcode and QR polling stop once the dialog closes.
        super.dismissFinish();
        mCheckoutBarcodeDialog.stopQueryBarcodePayResult();
        mCheckoutBarcodeDialog.stopQueryQrPayResult();
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mBackButton) {
            dismiss();
        } else if (view == mConfirmButton) {
            doConfirmButtonClick();
        } else if (view == mChangePaymentText) {
            doChangePaymentText();
        }
    }

    private void doChangePaymentText() {
        // With a zero difference the payment text does nothing, since no subject is needed.
        if (mDifferenceAmount < 0) {// 退钱
            showBackMoneyPaymentSelectDialog();
        } else if (mDifferenceAmount > 0) {// 加钱
            showAddMoneyPaymentSelectDialog();
        }
    }

    /**
     * Subjects for collecting extra money. Member card is offered only when
     * isOnlyMemberCardPayment holds, and QR pay is offered only here.
     */
    private void showAddMoneyPaymentSelectDialog() {
        final List<ListDialog.Item> list = Lists.newArrayList();
        list.add(new ListDialog.Item(MSubjectEnum.CASH.getName()).setData(MSubjectEnum.CASH));
        list.add(new ListDialog.Item(MSubjectEnum.CREDIT_CARD.getName()).setData(MSubjectEnum.CREDIT_CARD));
        list.add(new ListDialog.Item(MSubjectEnum.WECHAT_PAY_MARK.getName()).setData(MSubjectEnum.WECHAT_PAY_MARK));
        list.add(new ListDialog.Item(MSubjectEnum.ALIPAY_MARK.getName()).setData(MSubjectEnum.ALIPAY_MARK));
        list.add(new ListDialog.Item(MSubjectEnum.QR_PAY.getName()).setData(MSubjectEnum.QR_PAY));
        if (isOnlyMemberCardPayment()) {
            list.add(new ListDialog.Item(MSubjectEnum.MEMBER_CARD.getName()).setData(MSubjectEnum.MEMBER_CARD));
        }

        final ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_payment);
        dialog.setData(list);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each item carries its MSubjectEnum as data, so the clicked position gives the
                // subject directly.
                MSubjectEnum subject = (MSubjectEnum) list.get(position).data;
                selectPaymentTabView(subject);
            }
        }).show();
    }

    /**
     * Subjects for refunds: unlike the add list, this offers cash coupons and union pay but no QR
     * pay.
     */
    private void showBackMoneyPaymentSelectDialog() {
        final List<ListDialog.Item> list = Lists.newArrayList();
        list.add(new ListDialog.Item(MSubjectEnum.CASH.getName()).setData(MSubjectEnum.CASH));
        list.add(new ListDialog.Item(MSubjectEnum.CREDIT_CARD.getName()).setData(MSubjectEnum.CREDIT_CARD));
        list.add(new ListDialog.Item(MSubjectEnum.CASH_COUPONS.getName()).setData(MSubjectEnum.CASH_COUPONS));
        list.add(new ListDialog.Item(MSubjectEnum.WECHAT_PAY_MARK.getName()).setData(MSubjectEnum.WECHAT_PAY_MARK));
        list.add(new ListDialog.Item(MSubjectEnum.ALIPAY_MARK.getName()).setData(MSubjectEnum.ALIPAY_MARK));
        list.add(new ListDialog.Item(MSubjectEnum.UNION_PAY_MARK.getName()).setData(MSubjectEnum.UNION_PAY_MARK));
        if (isOnlyMemberCardPayment()) {
            list.add(new ListDialog.Item(MSubjectEnum.MEMBER_CARD.getName()).setData(MSubjectEnum.MEMBER_CARD));
        }

        final ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_payment);
        dialog.setData(list);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MSubjectEnum subject = (MSubjectEnum) list.get(position).data;
                selectPaymentTabView(subject);
            }
        }).show();
    }

    /**
     * True when the original bill has a member card payment and is not a mixed payment.
     */
    private boolean isOnlyMemberCardPayment() {
        return CommUtils.getBillPayment(MSubjectEnum.MEMBER_CARD, mData.billPaymentList) != null
                && (!CommUtils.isMixPayment(mData));
    }

    /**
     * A null subject clears both the field and the displayed name.
     */
    private void selectPaymentTabView(MSubjectEnum subject) {
        mSubject = subject;
        mChangePaymentText.setText(subject != null ? subject.getName() : "");
    }

    @Override
    public void setData(BillVo data) {
        super.setData(data);
        // The table and seat rows are shown only for the table business type.
        mTableCodeLayout.setVisibility(
                StoreCache.isTableBusinessType() ? View.VISIBLE : View.GONE);
        mSeatsNumLayout.setVisibility(
                StoreCache.isTableBusinessType() ? View.VISIBLE : View.GONE);
        mTableNameText.setText(data.TableFullName);
        mSeatsNumText.setText(ResUtils.getString(R.string.people_count_format, data.PeopleCount));
        mBillIDText.setText(data.BillID);
        mCheckoutTimeText.setText(TimeUtils.getNoYearSec(data.CheckOutTime));
        mUserNameText.setText(data.CheckOutPerson);

        if (!CheckUtils.isEmpty(data.billItemList)) {
            // Changeable quantities are set before the rows reach the adapter, so the first
            // summary already uses them.
            updateBillItemSelectNumber(data.billItemList);
            mChangeGoodsAdapter.addAll(data.billItemList);
        }
        // Runs even for a bill with no items, which resets the summary and hides the difference
        // rows.
        updateChangeGoodsText();
    }

    private void updateBillItemSelectNumber(List<BillItemVo> list) {
        if (CheckUtils.isEmpty(list)) {
            return;
        }
        // 初始化每个子项的可换数量
        for (BillItemVo billItem : list) {
            // Changeable quantity is ordered minus returned minus already changed, rounded to two
            // decimals, e.g. 5 - 1 - 2 = 2.
            billItem.selectNumber = UnitUtils.decimal2(billItem.AmountOrder - billItem.amountBack - billItem.amountChange);
        }
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_bill_change_goods;
    }

    private void doConfirmButtonClick() {
        // Both values are read now and captured by the confirmation listener.
        final String reason = mChangeReasonEdit.getText().toString();
        final String goodsText = mChangeGoodsText.getText().toString();

        // 检查换菜
        if (CheckUtils.isEmpty(goodsText)) {
            ToastUtils.show(R.string.please_select_change_goods);
            return;
        }

        // 加钱或退钱时，有差价，必须选择支付科目
        if (mDifferenceAmount != 0 && mSubject == null) {
            ToastUtils.show(R.string.select_change_goods_payment);
            return;
        }

        // 显示换菜确认
        String text = ResUtils.getString(R.string.change_goods_index) + "<br />" + goodsText;
        final BillChangeGoodsConfirmDialog dialog = new BillChangeGoodsConfirmDialog(mActivity);
        dialog.setData(text);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // QR pay goes through the barcode dialog, which performs the checkout itself;
                // every other subject, or none, is submitted directly in the background.
                if (mSubject != null && mSubject == MSubjectEnum.QR_PAY) {
                    showQrPayDialog(mDifferenceAmount, reason, mChangeGoodsAdapter.getList());
                } else {
                    startChangeGoodsCheckout(mDifferenceAmount, reason, mSubject, mChangeGoodsAdapter.getList());
                }
            }
        }).show();
    }

    /***************** 二维码支付(扫码支付) **********************/
    private void showQrPayDialog(final double amount, final String remark, final List<BillItemVo> list) {
        // Reusing mBillID keeps the payment tied to the bill whose result has been polled since
        // show().
        mCheckoutBarcodeDialog.mBillID = mBillID;
        mCheckoutBarcodeDialog.setReceivables(amount);
        mCheckoutBarcodeDialog.show();
        mCheckoutBarcodeDialog.setOnBarcodePayFinishListener(new CheckoutBarcodeDialog.OnBarcodePayFinishListener() {

            @Override
            public Result onBarcodePayCheckout(boolean isChange, double userPay, List<BillPaymentVo> billPayments, String alipay) {
                // Only the first payment reported by the barcode dialog is sent with the request.
                BillPaymentVo billPayment = billPayments.get(0);
                return changeGoodsCheckout(userPay, remark, billPayment, list);
            }

            @Override
            public boolean isCheckoutFinish() {
                return false;
            }

            @Override
            public void onBarcodePaySuccess(boolean isChange, double userPay, List<BillPaymentVo> billPayments) {
            }
        });
    }

    /********************* 结账(现金支付、银行卡、微信、支付宝、会员卡) ********************/
    private void startChangeGoodsCheckout(final double userPay, final String reason, final MSubjectEnum subjectEnum,
                                          final List<BillItemVo> billItemVoList) {
        // The controller call runs off the UI thread; onPostExecute hides the loading view and
        // handles the result on the UI thread.
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, Result>() {

            @Override
            protected Result doInBackground(Void... args) {
                BillPaymentVo billPayment = null;
                // With no subject (zero difference) the request carries no payment list.
                if (subjectEnum != null) {
                    billPayment = new BillPaymentVo();
                    billPayment.SubjectID = subjectEnum.getId();
                    billPayment.SubjectName = subjectEnum.getName();
                    // SumPaid is the signed difference, so a refund is sent as a negative amount.
                    billPayment.SumPaid = userPay;
                    billPayment.BillID = mBillID;
                }
                return changeGoodsCheckout(userPay, reason, billPayment, billItemVoList);
            }

            @Override
            protected void onPostExecute(Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                } else {
                    ToastUtils.show(R.string.operate_success);
                    dismiss();
                    // 更新账单backState状态
                    updateBill(mData, billItemVoList);
                    if (mSettingListener != null) {
                        mSettingListener.onSetting(mData);
                    }
                }
            }
        }.execute();
    }

    /**
     * Builds the change-goods request from the current bill and this dialog's IDs and submits it.
     * An MException becomes a failed Result; anything else is reported as success.
     */
    private Result changeGoodsCheckout(double userPay, String reason, BillPaymentVo billPayment, List<BillItemVo> billItemVoList) {
        try {
            final ChangeGoodsCheckoutAddVo vo = new ChangeGoodsCheckoutAddVo();
            vo.BillID = mBillID;
            vo.srcBillID = mData.BillID;
            vo.srcNewBillID = mSrcNewBillID;
            vo.reason = reason;
            vo.userPay = userPay;
            // A missing payment is sent as a null list, not an empty one.
            vo.billPaymentList = billPayment == null ? null : Lists.newArrayList(billPayment);
            vo.UserID = LoginManager.getInstance().getUserID();
            // The full row list is sent, including rows with no replacement.
            vo.billItemList = billItemVoList;
            vo.devId = DeviceUtils.devId;
            mCheckoutController.changeGoodsCheckout(vo);
        } catch (MException e) {
            e.printStackTrace();
            return ResultHelper.result(e);
        }
        return ResultHelper.success();
    }

    /**
     * Adds each swap to the rows' changed quantities and derives backState. It starts at 4,
     * meaning every row is fully returned or changed. Any row with quantity left sets 3, or 5 if
     * that row also has returns, and the last such row decides. For example, with ordered 3,
     * returned 1 and changed 1, the row has quantity left and returns, giving 5.
     */
    private void updateBill(BillVo billVo, List<BillItemVo> items) {
        int state = 4;
        boolean isBack = false;
        for (BillItemVo billItem : items) {
            if (billItem.changeGoods != null) {
                // The added quantity is the replacement's AmountOrder, which the last summary
                // rebuild synced to selectNumber.
                billItem.amountChange += billItem.changeGoods.AmountOrder;
                billItem.amountChange = UnitUtils.decimal2(billItem.amountChange);
            }
            if (billItem.AmountOrder > billItem.amountBack + billItem.amountChange) {
                if (billItem.amountBack > 0) {
                    state = 5;
                } else {
                    state = 3;
                }
            }
            if (billItem.amountBack > 0) {
                isBack = true;
            }
            if (!CheckUtils.isEmpty(billItem.setItemList)) {
                for (BillItemVo item : billItem.setItemList) {
                    // Set components follow the set's changed quantity, scaled by their per-set
                    // amount, e.g. 2 changed sets with MenuSetAmount 3 gives 6.
                    item.amountChange = billItem.amountChange * item.MenuSetAmount;
                    item.amountChange = UnitUtils.decimal2(item.amountChange);
                }
            }
        }
        // 全换，要判断是否存在退菜(存在退菜就是退换，不存在退菜就是换菜)
        if (state == 4 && isBack) {
            // When everything is used up and at least one row had returns, the state becomes 6
            // instead of 4.
            state = 6;
        }
        billVo.backState = state;
    }
}
