/*
 * Fragment for a point-of-sale shift handover: it shows the current user, business hours, spare
 * cash, hand-over cash and payment totals, and lets the user end the shift, reprint its receipt or
 * log out. setupView builds the adapters, the shift dialog and the print toggles, and
 * onSetupViewFinish then starts the first background query. Each successful query goes to
 * updateView, which stores the result in mShiftData and fills both payment lists. The shift and
 * hand-over actions only proceed once mShiftData is non-null. A completed shift leaves its print
 * object in mPrintShift for the reprint button of the shift dialog.
 */
package com.norrilio.ui.fragment.setting;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.constant.res.ShiftShowTypeEnum;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.IPrintController;
import com.norrilio.controller.IShiftController;
import com.norrilio.controller.IShiftQueryController;
import com.norrilio.controller.IUserController;
import com.norrilio.controller.entity.ShiftData;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreShiftPayment;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.template.entity.PrintShiftVo;
import com.norrilio.ui.activity.LoginActivity;
import com.norrilio.ui.adapter.ShiftPaymentListAdapter;
import com.norrilio.ui.adapter.ShiftPaymentType2ListAdapter;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.dialog.ShiftConfirmDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.entity.PaymentType2Item;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.ActivityUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;
import com.norrilio.util.ViewUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MainSettingShiftFragment extends BaseFragment
{
    @Autowired
    private IUserController mUserController;
    @Autowired
    private IShiftQueryController mShiftQueryController;
    @Autowired
    IPrintController mPrintController;
    @Autowired
    IShiftController mShiftController;
    @ViewId(R.id.mUserNameText)
    private TextView mUserNameText;
    @ViewId(R.id.mShiftDateText)
    private TextView mShiftDateText;
    @ViewId(R.id.mTotalConsumeText)
    private TextView mTotalConsumeText;
    @ViewId(R.id.mReserveSpareCashText)
    private TextView mReserveSpareCashText;
    @ViewId(R.id.mReserveSpareCashLayout)
    private View mReserveSpareCashLayout;
    @ViewId(R.id.mReceiveSpareCashText)
    private TextView mReceiveSpareCashText;
    @ViewId(R.id.mReceiveSpareCashLayout)
    private View mReceiveSpareCashLayout;
    @ViewId(R.id.mHandOverCashText)
    private TextView mHandOverCashText;
    @ViewId(R.id.mListView)
    private ListView mListView;
    @ViewId(R.id.mType2ListView)
    private ListView mType2ListView;
    @ViewId(R.id.mPrintBillListRadioButton)
    private View mPrintBillListRadioButton;
    @ViewId(R.id.mPrintSellListRadioButton)
    private View mPrintSellListRadioButton;
    @ViewId(R.id.mShiftButton)
    private View mShiftButton;
    @ViewId(R.id.mExitButton)
    private View mExitButton;
    @ViewId(R.id.mReserveSpareCashButton)
    private View mReserveSpareCashButton;
    @ViewId(R.id.mReceiveSpareCashButton)
    private View mReceiveSpareCashButton;
    @ViewId(R.id.mHandOverCashButton)
    private View mHandOverCashButton;
    /**
     * Assigned in setupView; startLogout and startShift read the current user id from it.
     */
    private LoginManager mLoginManager;
    /**
     * Null until the first successful query; updateView replaces it on every refresh.
     * notifyShiftPayment2Adapter writes its itemList, and startShift writes the user id and print
     * flags before passing it to the controller.
     */
    ShiftData mShiftData;
    private ShiftPaymentListAdapter mShiftPaymentListAdapter;
    private ShiftPaymentType2ListAdapter mShiftPaymentType2ListAdapter;
    /**
     * Created once in setupView and reused for every shift and reprint; its buttons are enabled
     * only after a shift or reprint task finishes.
     */
    ShiftConfirmDialog mShiftConfirmDialog;
    /**
     * Set by the startShift background task from the controller's return value, and printed again
     * by startReprintShift.
     */
    PrintShiftVo mPrintShift;
    @ViewId(R.id.mType1Layout)
    private View mType1Layout;
    @ViewId(R.id.mType2Layout)
    private View mType2Layout;
    @ViewId(R.id.mType2TotalText)
    private TextView mType2TotalText;

    /**
     * Order matters: click listeners, both adapters and the shift dialog are created before
     * startQueryData can deliver data to them. The configured show type selects the type 1 or type
     * 2 layout; a value matching neither hides both.
     */
    @Override
    public void setupView(View contentView)
    {
        mLoginManager = LoginManager.getInstance();

        setViewClick(mPrintBillListRadioButton, mPrintSellListRadioButton, mShiftButton, mExitButton, mReceiveSpareCashButton, mReserveSpareCashButton, mHandOverCashButton);
        setupShiftPaymentListView();
        setupShiftConfirmDialog();

        mUserNameText.setText(mLoginManager.getUserName());
        mShiftDateText.setText(TimeUtils.nowDate());

        // Read under the same keys that onViewClick writes, so the print choices persist across
        // visits to this screen.
        boolean hasPrintBill = SPUtils.getBoolean(mActivity, "SHIFT_PRINT_BILL");
        boolean hasPrintSell = SPUtils.getBoolean(mActivity, "SHIFT_PRINT_SALE");
        ViewUtils.setSelected(mPrintBillListRadioButton, hasPrintBill);
        ViewUtils.setSelected(mPrintSellListRadioButton, hasPrintSell);

        setupShiftPayment2ListView();

        // The total-consume label belongs to the type 1 view, so it is hidden whenever type 1 is
        // not the configured type.
        mType1Layout.setVisibility(CommonConfigCache.shiftShowType() == ShiftShowTypeEnum.TYPE_1.getId() ? View.VISIBLE : View.GONE);
        mType2Layout.setVisibility(CommonConfigCache.shiftShowType() == ShiftShowTypeEnum.TYPE_2.getId() ? View.VISIBLE : View.GONE);
        mTotalConsumeText.setVisibility(CommonConfigCache.shiftShowType() == ShiftShowTypeEnum.TYPE_1.getId() ? View.VISIBLE : View.GONE);
    }

    /**
     * The dialog cannot be dismissed by back or outside touches, so only its buttons close it. Its
     * cancel listener serves as the reprint action and its ok listener as exit; both buttons stay
     * disabled until a shift has finished.
     */
    private void setupShiftConfirmDialog()
    {
        mShiftConfirmDialog = new ShiftConfirmDialog(mActivity);
        mShiftConfirmDialog.setCancelable(false);
        mShiftConfirmDialog.enableReprintButton(false);
        mShiftConfirmDialog.enableExitButton(false);
        mShiftConfirmDialog.setOnCancelListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 重新打印
                startReprintShift();
            }
        });
        mShiftConfirmDialog.setOnOkListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dismissed before logging out because startLogout leaves this screen.
                mShiftConfirmDialog.dismiss();

                startLogout();
            }
        });
    }

    /**
     * A failure of the controller logout is only printed; the local login state is still cleared
     * and the login screen is opened. The login activity is started before removeAndCloseAll runs.
     */
    private void startLogout()
    {
        // 退出登录
        try
        {
            mUserController.logout(mLoginManager.getUserID());
        }
        catch (MException e)
        {
            e.printStackTrace();
        }
        mLoginManager.logout();

        mActivity.startActivity(LoginActivity.class);
        ActivityUtils.removeAndCloseAll();
    }

    /**
     * Starts empty; notifyShiftPaymentAdapter clears and refills it after each query.
     */
    private void setupShiftPaymentListView()
    {
        mShiftPaymentListAdapter = new ShiftPaymentListAdapter(mActivity, new ArrayList<StoreShiftPayment>());
        mListView.setAdapter(mShiftPaymentListAdapter);
    }

    private void setupShiftPayment2ListView()
    {
        mShiftPaymentType2ListAdapter = new ShiftPaymentType2ListAdapter(mActivity, new ArrayList<PaymentType2Item>());
        mType2ListView.setAdapter(mShiftPaymentType2ListAdapter);
    }

    /**
     * The two print toggles flip their selected state and store it under the keys read in
     * setupView. The other buttons each open a dialog.
     */
    @Override
    protected void onViewClick(View v)
    {
        if (v == mPrintBillListRadioButton)
        {
            boolean selected = mPrintBillListRadioButton.isSelected();

            ViewUtils.setSelected(mPrintBillListRadioButton, !selected);
            SPUtils.putBoolean(mActivity, "SHIFT_PRINT_BILL", !selected);
        }
        else if (v == mPrintSellListRadioButton)
        {
            boolean selected = mPrintSellListRadioButton.isSelected();

            ViewUtils.setSelected(mPrintSellListRadioButton, !selected);
            SPUtils.putBoolean(mActivity, "SHIFT_PRINT_SALE", !selected);
        }
        else if (v == mShiftButton)
        {
            showShiftConfirmDialog();
        }
        else if (v == mExitButton)
        {
            showExitConfirmDialog();
        }
        else if (v == mReceiveSpareCashButton)
        {
            showChangeReceiveSpareCashDialog();
        }
        else if (v == mReserveSpareCashButton)
        {
            showChangeReserveSpareCashDialog();
        }
        else if (v == mHandOverCashButton)
        {
            showChangeHandOverCashDialog();
        }
    }

    /**
     * The entered amount is the cash handed over. It is rejected while no data has loaded and when
     * it exceeds the cash income. Entering exactly the cash income is allowed and passes 0.00 on.
     */
    private void showChangeHandOverCashDialog()
    {
        NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.enableDot();
        dialog.setTitleText(R.string.sum_cash);
        dialog.setOnOkListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mShiftData == null)
                {
                    ToastUtils.show(R.string.loading);
                    return;
                }
                String number = dialog.getNumber();
                double handOverCash = ParseUtils.parseDouble(number);

                // The check is made on the raw input, before any rounding.
                if (handOverCash > mShiftData.incomeCash)
                {
                    ToastUtils.show(String.format("修改金额大于最大现金收入金额(%s)", ParseUtils.decimal2(mShiftData.incomeCash)));
                    return;
                }
                // The entered amount is the cash handed over; the value passed on is the reserve,
                // the remainder of the cash income. Example: incomeCash 500.00 and input 120 give
                // 380.00.
                handOverCash = UnitUtils.decimal2(mShiftData.incomeCash - handOverCash);

                startChangeHandOverCash(handOverCash);

            }
        }).show();
    }

    /**
     * The typed value is sent as entered, with no bound check against the shift data.
     */
    private void showChangeReceiveSpareCashDialog()
    {
        NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.enableDot();
        dialog.setTitleText(R.string.change_receive_spare_cash);
        dialog.setOnOkListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String number = dialog.getNumber();
                double value = ParseUtils.parseDouble(number);

                startChangeReceiveSpareCash(value);

            }
        }).show();
    }

    /**
     * Runs directly on the click thread. On MException the error is only printed and no requery
     * happens, so the labels keep their old values.
     */
    private void startChangeReceiveSpareCash(double value)
    {
        try
        {
            mShiftController.changeReceiveSpareCash(value);
            startQueryData();
        }
        catch (MException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the receive dialog, but the value goes to changeReserveSpareCash.
     */
    private void showChangeReserveSpareCashDialog()
    {
        NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.enableDot();
        dialog.setTitleText(R.string.change_reserve_spare_cash);
        dialog.setOnOkListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String number = dialog.getNumber();
                double value = ParseUtils.parseDouble(number);

                startChangeReserveSpareCash(value);

            }
        }).show();
    }

    /**
     * On success startQueryData refreshes the labels and lists with the new value. On MException
     * the error is only printed.
     */
    private void startChangeReserveSpareCash(double value)
    {
        try
        {
            mShiftController.changeReserveSpareCash(value);
            startQueryData();
        }
        catch (MException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Receives the remainder already computed by the hand-over dialog and sends it through
     * changeReserveSpareCash, then requeries so the labels show the stored value.
     */
    private void startChangeHandOverCash(double value)
    {
        try
        {
            mShiftController.changeReserveSpareCash(value);
            startQueryData();
        }
        catch (MException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Confirming here logs out directly without ending the shift.
     */
    private void showExitConfirmDialog()
    {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.confirm_exit_login);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setOnRightButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startLogout();
            }
        }).show();
    }

    private void showShiftConfirmDialog()
    {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.title_shift);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setOnRightButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startShift();
            }
        }).show();
    }

    /**
     * The first data load happens here rather than in setupView, after the views and adapters
     * exist.
     */
    @Override
    public void onSetupViewFinish()
    {
        super.onSetupViewFinish();
        startQueryData();
    }

    /**
     * The spare-cash rows are checked again on every resume, so a change to the switch made while
     * this screen was paused shows on return.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        updateSpareCashLayout();
    }

    private void updateSpareCashLayout()
    {
        mReceiveSpareCashLayout.setVisibility(CommonConfigCache.spareCashSwitch() ? View.VISIBLE : View.GONE);
        mReserveSpareCashLayout.setVisibility(CommonConfigCache.spareCashSwitch() ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs the query off the main thread and wraps it in a ResultData. On failure the message is
     * shown as a toast and the previous view and mShiftData stay as they were. Called on first
     * load and after each successful cash change.
     */
    private void startQueryData()
    {
        new AsyncTask<Void, Void, ResultData<ShiftData>>()
        {
            @Override
            protected ResultData<ShiftData> doInBackground(Void... params)
            {
                try
                {
                    return ResultHelper.successResultData(mShiftQueryController.queryShiftData());
                }
                catch (MException e)
                {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(ResultData<ShiftData> result)
            {
                LogUtils.d("result:" + result);
                if (!ResultHelper.isSuccess(result))
                {
                    ToastUtils.show(result.message);
                    return;
                }

                updateView(result.data);
            }
        }.execute();

    }

    /**
     * mShiftData is stored first because notifyShiftPayment2Adapter reads the field rather than
     * the parameter. The business hours run from the on-duty time to the current time.
     */
    private void updateView(ShiftData shiftData)
    {
        mShiftData = shiftData;

        // 更新营业时间
        mShiftDateText.setText(ResUtils.getString(R.string.business_hours_format, TimeUtils.getNoYearSec(shiftData.onDutyTime), TimeUtils.nowNoYearSec()));

        // 累计备用金
        mReceiveSpareCashText.setText(ParseUtils.decimal2(shiftData.receiveSpareCash));

        // 积点备用金
        mReserveSpareCashText.setText(ParseUtils.decimal2(shiftData.reserveSpareCash));

        // 交接现金
        mHandOverCashText.setText(ParseUtils.decimal2(shiftData.handOverCash));

        notifyShiftPaymentAdapter(shiftData.shiftPaymentList);
        notifyShiftPayment2Adapter();
    }

    /**
     * Sums the amount of every payment row, both account and cash. For example, rows of 10.50 and
     * 20.25 give 30.75. A null or empty list gives 0 and leaves the adapter empty.
     */
    private void notifyShiftPaymentAdapter(List<StoreShiftPayment> shiftPaymentList)
    {
        mShiftPaymentListAdapter.clear();

        // 总消费 = 所有通道消费金额之和(含账号和现金)
        double totalIncome = 0d;
        if (!CheckUtils.isEmpty(shiftPaymentList))
        {
            mShiftPaymentListAdapter.addAll(shiftPaymentList);

            for (StoreShiftPayment storeShiftData : shiftPaymentList)
            {
                totalIncome += storeShiftData.amount;
            }
        }
        // Rounding is done once, on the finished sum.
        totalIncome = UnitUtils.decimal2(totalIncome);

        // 根据权限隐藏总消费
        if (LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.DATA_SHIFT_DATA_HIDE))
        {
            mTotalConsumeText.setText(ResUtils.getString(R.string.total_consume_index2) + "**");
        }
        else
        {
            mTotalConsumeText.setText(ResUtils.getString(R.string.total_consume_index2) + ParseUtils.decimal2(totalIncome));
        }
    }

    /**
     * Builds the type 2 view as two groups: the cash total (receive spare cash, minus reserve
     * spare cash, plus cash income) and the other subjects. The label is reset to "0" and the list
     * cleared first, so an empty payment list shows nothing.
     */
    private void notifyShiftPayment2Adapter()
    {
        mType2TotalText.setText("0");
        mShiftPaymentType2ListAdapter.clear();
        if (mShiftData == null || CheckUtils.isEmpty(mShiftData.shiftPaymentList))
        {
            return;
        }

        mShiftData.itemList = null;

        List<StoreShiftPayment> shiftPaymentList = mShiftData.shiftPaymentList;
        List<PaymentType2Item> itemList = new ArrayList<>();
        // 所有类型（包括现金），最后再将现金从Map中移除
        Map<Object, PaymentType2Item> typeMap = new LinkedHashMap<>();
        for (StoreShiftPayment storeShiftPayment : shiftPaymentList)
        {
            PaymentType2Item subItem = typeMap.get(storeShiftPayment.SubjectID);
            if (subItem == null)
            {
                subItem = new PaymentType2Item();
                subItem.title = storeShiftPayment.SubjectName;
                typeMap.put(storeShiftPayment.SubjectID, subItem);
            }

            // Rounding is done on each accumulation, not only at the end.
            subItem.amount = UnitUtils.decimal2(subItem.amount + storeShiftPayment.amount);
        }

        // 现金总金额Item
        PaymentType2Item cashTotalItem = new PaymentType2Item();
        itemList.add(cashTotalItem);
        cashTotalItem.title = ResUtils.getString(R.string.total_cash);
        cashTotalItem.subList = new ArrayList<>();
        // 添加 累计备用金
        cashTotalItem.subList.add(new PaymentType2Item(ResUtils.getString(R.string.receive_spare_cash), mShiftData.receiveSpareCash));
        // 添加 积点备用金
        cashTotalItem.subList.add(new PaymentType2Item(ResUtils.getString(R.string.reserve_spare_cash), -mShiftData.reserveSpareCash));
        // 添加 现金收入
        PaymentType2Item cashIncomeItem = typeMap.get(MSubjectEnum.CASH.getId());
        // When no cash payment exists, a blank item is used so the cash-income row still appears.
        if (cashIncomeItem == null)
        {
            cashIncomeItem = new PaymentType2Item();
        }
        // The subject name from the payment row is replaced by the fixed cash-income title.
        cashIncomeItem.title = ResUtils.getString(R.string.cash_income);

        cashTotalItem.subList.add(cashIncomeItem);

        // 合计现金收入金额
        for (PaymentType2Item item : cashTotalItem.subList)
        {
            cashTotalItem.amount = UnitUtils.decimal2(cashTotalItem.amount + item.amount);
        }

        // 移除现金
        typeMap.remove(MSubjectEnum.CASH.getId());

        // 其他现金Item
        PaymentType2Item otherCashItem = new PaymentType2Item();
        itemList.add(otherCashItem);
        otherCashItem.title = ResUtils.getString(R.string.other_cash);
        // The remaining subjects keep the map's first-seen order.
        otherCashItem.subList = Lists.newArrayList(typeMap.values());
        // 合计其他收入金额
        for (PaymentType2Item item : otherCashItem.subList)
        {
            otherCashItem.amount = UnitUtils.decimal2(otherCashItem.amount + item.amount);
        }

        // Stored on the shift data, so the grouped items travel with it into startShift.
        mShiftData.itemList = itemList;

        // 总计
        mType2TotalText.setText(ParseUtils.decimal2(mShiftData.incomeTotal));
        mShiftPaymentType2ListAdapter.addAll(itemList);
    }

    /**
     * Both dialog buttons are disabled while printing. mPrintShift is printed again in the
     * background, then either the error or the success text is shown. The buttons are re-enabled
     * on both outcomes, so a failed reprint can be retried.
     */
    private void startReprintShift()
    {
        mShiftConfirmDialog.setLoadingText(R.string.reprinting_now);
        mShiftConfirmDialog.enableReprintButton(false);
        mShiftConfirmDialog.enableExitButton(false);
        new AsyncTask<Void, Void, Result>()
        {
            @Override
            protected Result doInBackground(Void... params)
            {
                try
                {
                    mPrintController.printShift(mPrintShift);
                    return ResultHelper.success();
                }
                catch (MException e)
                {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            protected void onPostExecute(Result result)
            {
                if (!ResultHelper.isSuccess(result))
                {
                    mShiftConfirmDialog.setLoadingErrorText(result.message);
                }
                else
                {
                    mShiftConfirmDialog.setLoadingText(result.message);
                    mShiftConfirmDialog.showSuccessText();
                }
                mShiftConfirmDialog.enableReprintButton(true);
                mShiftConfirmDialog.enableExitButton(true);
            }
        }.execute();
    }

    /**
     * Does nothing but show a toast until data has loaded. It shows the non-cancelable dialog
     * before the background work starts, and copies the user id and current toggle states onto
     * mShiftData. On failure the dialog is closed and the message toasted. On success the reprint
     * and exit buttons are enabled and exit leads to logout.
     */
    @LoginPrivilege(UserPrivilege2Enum.BILL_CHECKOUT)
    private void startShift()
    {
        if (mShiftData == null)
        {
            ToastUtils.show(R.string.loading);
            return;
        }

        mShiftConfirmDialog.show();

        mShiftData.userId = mLoginManager.getUserID();
        mShiftData.isPrintBillList = mPrintBillListRadioButton.isSelected();
        mShiftData.isPrintSellList = mPrintSellListRadioButton.isSelected();

        new AsyncTask<Void, Void, Result>()
        {
            @Override
            protected Result doInBackground(Void... params)
            {
                try
                {
                    // The controller returns the print object that the reprint button later uses.
                    mPrintShift = mShiftController.startShift(mShiftData);

                    // Opened only after startShift returns. If startShift throws, the box stays
                    // closed. An MException from opening the box is also reported as a failure,
                    // even though mPrintShift is already set.
                    mPrintController.openMoneyBox();


                    return ResultHelper.success();
                }
                catch (MException e)
                {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            protected void onPostExecute(Result result)
            {
                if (!ResultHelper.isSuccess(result))
                {
                    mShiftConfirmDialog.dismiss();
                    ToastUtils.show(result.message);
                    return;
                }
                // 交班成功

                mShiftConfirmDialog.setLoadingText(result.message);
                mShiftConfirmDialog.showSuccessText();
                mShiftConfirmDialog.enableReprintButton(true);
                mShiftConfirmDialog.enableExitButton(true);
            }
        }.execute();
    }

    @Override
    public int getContentViewRes()
    {
        return R.layout.fragment_main_setting_shift;
    }
}
