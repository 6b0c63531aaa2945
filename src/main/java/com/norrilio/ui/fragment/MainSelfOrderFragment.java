/*
 * Runs the bar ordering screen as a customer self-order kiosk, reusing MainBarFragment and
 * switching off staff-only buttons, long-click editing and default menu entries. Scanned codes are
 * routed to goods search, weight handling or automatic checkout, and every total is recomputed
 * through StrategyContext and pushed to the screen and to external displays. Sending a bill passes
 * several guards and a background stock check before SelfOrderCheckoutActivity opens with request
 * code 1000. Every touch restarts a 90-second countdown that clears the order, and leaving the
 * screen needs the logged-in employee's password, which also clears the self-order login flag.
 */
package com.norrilio.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilio.MyApp;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.entity.CheckoutBillVo;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.manager.AutoBarCodeManager;
import com.norrilio.controller.manager.strategy.StrategyContext;
import com.norrilio.controller.manager.strategy.billItem.BillItemCalculateParam;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.support.thirdpart.JunRongDisplayManager;
import com.norrilio.support.thirdpart.pes.PesManager;
import com.norrilio.ui.activity.SelfOrderCheckoutActivity;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.BarPlusMenuCategoryListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.base.RecyclerAdapter;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.dialog.QrMealOrderComplete2Dialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.manager.GuestDisplayManager;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.manager.PresentationManager;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.EncryptUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

import java.util.ArrayList;
import java.util.List;

public class MainSelfOrderFragment extends MainBarFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The self-order flag is raised here and lowered only after the correct password in
        // showLoginManagerInputPasswordDialog. The presentation service stays stopped until
        // onDestroyView restarts it.
        super.onCreate(savedInstanceState);
        LoginManager.getInstance().setSelfOrderLogin(true);
        PresentationManager.getInstance().stopService(MyApp.getInstance());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PresentationManager.getInstance().startService(MyApp.getInstance());
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        ((ImageView)mBackButton).setImageResource(R.mipmap.ic_home);
        mMenuOrderListAdapter.showDiscountButton(false);
        mSelfOrderDiscountLayout.setVisibility(View.VISIBLE);
        mCountingCardButton.setVisibility(View.GONE);
        mMenuButton.setVisibility(View.GONE);
        mTempGoodsButton.setVisibility(View.GONE);
        mMemberButton.setVisibility(View.GONE);
        mDiscountPanelButton.setVisibility(View.GONE);
        mRFIDConnectImage.setVisibility(View.GONE);
        mCashCheckoutButton.setVisibility(View.GONE);
        // Registers the touch listener that drives the idle countdown. Until the first touch no
        // countdown is running.
        this.setUpDispatchTouchEvent();
        mNoDataView.setText(0);
        mMenuNoDataView.setText(0);
    }

    @Override
    protected int getLeftTitleTextRes() {
        return R.string.send_bill;
    }

    @Override
    protected void setupMenuGridView() {
        super.setupMenuGridView();
    }

    @Override
    protected RecyclerAdapter getMenuSecondCategoryAdapter() {
        // With a single category, the first-category row is hidden and an empty list adapter is
        // returned.
        if (CommUtils.onlyOneCategory()) {
            hideFistCategoryView();
            return new BarPlusMenuCategoryListAdapter(mActivity, new ArrayList<>());
        } else {
            return super.getMenuSecondCategoryAdapter();
        }
    }

    /**
     * This empty override and the other empty overrides below switch off default entries,
     * long-click editing and the seller view in self-order mode.
     */
    @Override
    protected void addDefaultMenu(MenuSecondCategoryVo secondCategory, List<MenuVo> list) {

    }

    @Override
    public void doMealOrderButtonClick(String title) {
        // The dialog is shown before setData, and setData is called only for a non-empty title.
        QrMealOrderComplete2Dialog qrMealOrderCompleteDialog = new QrMealOrderComplete2Dialog(mActivity);
        qrMealOrderCompleteDialog.show();
        if (!CheckUtils.isEmpty(title)) {
            qrMealOrderCompleteDialog.setData(title);
        }
    }

    @Override
    protected void addDefaultMenuFirstCategory(List<MenuFirstCategoryVo> list) {

    }

    @Override
    protected void addDefaultMenuSecondCategory(MenuFirstCategoryVo firstCategory) {

    }

    @Override
    protected void doViceCashierMenuGridViewItemLongClick(MenuVo menu, ArrayAdapter adapter) {

    }

    @Override
    protected void doMenuGridViewItemLongClick(MenuVo menu, ArrayAdapter adapter) {

    }

    @Override
    protected void doMenuFirstCategoryItemLongClick(int position) {

    }

    @Override
    protected void showFirstCategoryRecyclerView() {
        mSecondCategoryRecyclerView.setVisibility(View.VISIBLE);
        // The first-category row follows the same single-category rule as
        // getMenuSecondCategoryAdapter, so it does not reappear after being hidden there.
        mFirstCategoryRecyclerView.setVisibility(CommUtils.onlyOneCategory()
                ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void doMenuSecondCategoryItemLongClick(int position) {

    }

    @Override
    protected void setupSellerView() {

    }

    /**
     * Any touch on the activity resets the idle countdown. onDestroy removes this listener again.
     */
    private void setUpDispatchTouchEvent() {
        this.mActivity.setOnDispatchTouchEventListener(new BaseActivity.OnDispatchTouchEventListener() {
            public void dispatchTouchEvent(MotionEvent ev) {
                MainSelfOrderFragment.this.startCleanOrderHandler();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mActivity.setOnDispatchTouchEventListener(null);
    }

    @Override
    protected void showBackConfirmDialog() {
        // Confirming here does not leave yet. It only opens the password prompt.
        ConfirmDialog dialog = new ConfirmDialog(this.mActivity);
        dialog.setTitle(R.string.back_self_order);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MainSelfOrderFragment.this.showLoginManagerInputPasswordDialog();
            }
        }).show();
    }

    private void showLoginManagerInputPasswordDialog() {
        // With setClickOkDismiss(false), a wrong password keeps the dialog open so the user can
        // try again. The entry is MD5-hashed and compared through CheckUtils.isEqualsToLower with
        // the stored password of the logged-in user.
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(this.mActivity);
        dialog.setTitleText(R.string.input_login_employee_password);
        dialog.setTitleSecondText(LoginManager.getInstance().getUserName());
        dialog.setNumber("");
        dialog.setIsNumberInput(false);
        dialog.enablePassword();
        dialog.setClickOkDismiss(false);
        dialog.setOnOkListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only a match clears the self-order flag and finishes, so customers cannot leave
                // the kiosk without the employee password.
                if (CheckUtils.isEqualsToLower(LoginManager.getInstance().getUserPassword(), EncryptUtils.md5(dialog.getNumber()))) {
                    LoginManager.getInstance().setSelfOrderLogin(false);
                    dialog.dismiss();
                    MainSelfOrderFragment.this.finish();
                    return;
                }
                ToastUtils.show(R.string.input_password_error);
            }
        }).show();
    }

    protected void doExternalInput(String barcode) {
        LogUtils.d("-------doExternalInput:" + barcode);
        // Routing order: weight barcodes go to the base handler. A code that is neither a QR pay
        // code nor a member pay code goes to goods search, unless the store is of RFID business
        // type and the code is a member card. Every other code triggers the RFID auto checkout.
        // For example, a member card in a non-RFID store falls to goods search.
        if (CommUtils.isWeightBarcode(barcode)) {
            super.doExternalInput(barcode);
        } else if (!CommUtils.isQrPayBarCode(barcode) && !CommUtils.isMemberPayBarCode(barcode)
                && (!StoreCache.isRFIDBusinessType() || !CommUtils.isMemberCard(barcode))) {
            startGoodsBarCodeSearch(barcode);
        } else {
            doRFIDAutoCheckout(barcode);
        }
    }

    @Override
    protected void updateTotalConsume() {
        // The strategy call takes the item list, seller, bill discount rate and member, and writes
        // the chosen promotion, promotion list and bill discount config back into the same param.
        // Those results are copied into fields right after the call.
        BillItemCalculateParam calculateParam = new BillItemCalculateParam();
        calculateParam.billItemList = this.mMenuOrderListAdapter.getList();
        calculateParam.sellerUser = this.mSellerUser;
        calculateParam.isReplaceSeller = true;
        calculateParam.billDiscountRate = this.mBillDiscountRate;
        calculateParam.isReplacePromoteActive = true;
        calculateParam.member = this.mMember;
        StrategyContext.billItemCalculate(calculateParam);
        this.mCurrentPromoteActive = calculateParam.promoteActive;
        this.mPromoteActiveList = calculateParam.promoteActiveList;
        this.mBillDiscountConfig = calculateParam.billDiscountConfig;
        // The three sums are rounded with decimal2 after the loop, not per item, so rounding is
        // applied only once.
        double totalCount = 0.0D;
        double totalSumOfConsume = 0.0D;
        double totalSumForDiscount = 0.0D;
        for (BillItemVo billItem : calculateParam.billItemList) {
            totalCount += billItem.AmountOrder;
            totalSumOfConsume += billItem.SumOfConsume;
            totalSumForDiscount += billItem.SumForDiscount;
        }
        totalCount = UnitUtils.decimal2(totalCount);
        totalSumOfConsume = UnitUtils.decimal2(totalSumOfConsume);
        totalSumForDiscount = UnitUtils.decimal2(totalSumForDiscount);
        double promoteActiveTotalDiscount = this.mCurrentPromoteActive != null ? this.mCurrentPromoteActive.totalDiscount : 0.0D;
        // Example: consume 25.00, item discounts 2.00 and promotion 0.50 give 22.50. If
        // getReduceReceivables returns 22.00, mReduceMantissa becomes 0.50, which is handed to
        // calculateReduceMantissa.
        double actualConsume = UnitUtils.decimal2(totalSumOfConsume - totalSumForDiscount - promoteActiveTotalDiscount);
        this.mReceivables = CommUtils.getReduceReceivables(actualConsume);
        this.mReduceMantissa = UnitUtils.decimal2(actualConsume - this.mReceivables);
        calculateParam.billReduceMantissa = this.mReduceMantissa;
        StrategyContext.calculateReduceMantissa(calculateParam);
        this.mSelfOrderCountText.setText(ResUtils.getString(R.string.total_goods_count_format, ParseUtils.parseDouble(totalCount)));
        // The promotion text shows item discounts plus the promotion discount together, 2.50 in
        // the example above.
        this.mSelfOrderDiscountText.setText(ResUtils.getString(R.string.promote_format, ParseUtils.decimal2(totalSumForDiscount + promoteActiveTotalDiscount)));
        this.mTotalConsumeText.setText(ResUtils.getString(R.string.pay_order_format, ParseUtils.decimal2(this.mReceivables)));
        showOrderListView(!this.mMenuOrderListAdapter.isEmpty());
        this.mMenuOrderListAdapter.notifyDataSetChanged();
        // The same rounded receivable goes to both LED displays and the guest display, so every
        // customer-facing total matches mTotalConsumeText.
        PesManager.getInstance().ledDisplayTotal(ParseUtils.decimal2(this.mReceivables));
        JunRongDisplayManager.getInstance().ledDisplayTotal(ParseUtils.decimal2(this.mReceivables));
        GuestDisplayManager.getInstance().showTotal(this.mReceivables);
    }

    protected void showOrderListView(boolean visible) {
        // The list and the no-data view are always toggled together, so exactly one of them is
        // visible.
        this.mOrderListView.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.mNoDataView.show(!visible);
    }

    @Override
    protected void doSendClick() {
        // Guards run in order: negative receivable, date sync, empty order (silently ignored),
        // more than 200 lines, and counting-card balance. Only then does the stock check start.
        if (this.mReceivables < 0) {
            ToastUtils.show(R.string.receivable_less_0);
        } else if (CommUtils.checkDateSync(this.mActivity)) {
            if (!this.mMenuOrderListAdapter.isEmpty()) {
                if (this.mMenuOrderListAdapter.getCount() > 200) {
                    ToastUtils.show(R.string.max_bill_goods_count_error);
                } else if (checkCountingCardEnoughCount()) {
                    // The stock check calls the menu controller off the UI thread, serially. An
                    // MException is turned into a failed Result whose message is shown as a toast
                    // in onPostExecute.
                    AsyncTaskUtils.startForSerial(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
                        public Result doInBackground() {
                            try {
                                MainSelfOrderFragment.this.mMenuQueryController.checkMenuStockEnough(MainSelfOrderFragment.this.mBillItemList);
                                return ResultHelper.success();
                            } catch (MException e) {
                                e.printStackTrace();
                                return ResultHelper.result(e);
                            }
                        }

                        public void onPostExecute(Result result) {
                            if (ResultHelper.isFailed(result)) {
                                ToastUtils.show(result.message);
                            } else if (CommonConfigCache.barCodeSwitch()) {
                                if (CommonConfigCache.isAutoBarCodeType()) {
                                    MainSelfOrderFragment.this.mBarCode = AutoBarCodeManager.getInstance().getLastBarCode();
                                    MainSelfOrderFragment.this.startCheckout();
                                    return;
                                }
                                MainSelfOrderFragment.this.showBarCodeInputDialog();
                            } else {
                                MainSelfOrderFragment.this.startCheckout();
                            }
                        }
                    });
                }
            }
        }
    }

    protected void startAutoCheckout(String barCode) {
        // Differs from startCheckout only by passing the scanned code and the isAutoCheckout flag
        // inside the same CheckoutBillVo.
        CheckoutBillVo checkoutBill = parseToCheckoutBillVo();
        checkoutBill.externalBarcode = barCode;
        checkoutBill.isAutoCheckout = true;
        startActivityForResult(SelfOrderCheckoutActivity.class, 1000,
                "KEY_BILL_ID", checkoutBill.BillID,
                "KEY_CHECKOUT_BILL", checkoutBill);
        // The result listener is registered after every launch, because both checkout paths share
        // request code 1000.
        setupActivityResultListener();
    }

    protected void startCheckout() {
        CheckoutBillVo checkoutBill = parseToCheckoutBillVo();
        startActivityForResult(SelfOrderCheckoutActivity.class, 1000,
                "KEY_BILL_ID", checkoutBill.BillID,
                "KEY_CHECKOUT_BILL", checkoutBill);
        setupActivityResultListener();
    }

    private static final int CLEAN_ORDER_TIME = 90;
    private int mCleanOrderTime;
    /**
     * Each message decrements the counter and posts the next tick one second later. When it
     * reaches zero, doCleanClick runs and no further tick is posted. From 90, that takes about 90
     * seconds without a touch.
     */
    private Handler mCleanOrderHandler = new Handler() {
        public void handleMessage(Message msg) {
            MainSelfOrderFragment.this.mCleanOrderTime--;
            if (MainSelfOrderFragment.this.mCleanOrderTime <= 0) {
                MainSelfOrderFragment.this.doCleanClick();
            } else {
                MainSelfOrderFragment.this.mCleanOrderHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    public MainSelfOrderFragment() {
        // The countdown starts from 90, the same value as CLEAN_ORDER_TIME.
        this.mCleanOrderTime = 90;
    }

    private void startCleanOrderHandler() {
        this.mCleanOrderTime = 90;
        // Removing pending messages before posting keeps only one tick chain alive. Without it,
        // every touch would add a chain and the counter would drop faster than once per second.
        this.mCleanOrderHandler.removeMessages(0);
        this.mCleanOrderHandler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    protected void updateVisibilityView() {
        // With the bill discount switch off, mBillDiscountRate keeps whatever value it already
        // had.
        if (CommonConfigCache.billDiscountSwitch()) {
            this.mBillDiscountRate = CommonConfigCache.getBillDiscountRate();
        }
    }

    /**
     * These three views exist only in the self-order layout and are filled by updateTotalConsume.
     * The discount layout is made visible in setupView.
     */
    @ViewId(R.id.mSelfOrderCountText)
    private TextView mSelfOrderCountText;

    @ViewId(R.id.mSelfOrderDiscountLayout)
    private View mSelfOrderDiscountLayout;

    @ViewId(R.id.mSelfOrderDiscountText)
    private TextView mSelfOrderDiscountText;
}
