/*
 * Shows one bill with its dishes and totals, and runs table, amount and dish operations on it.
 * onCreate reads the extras and calls setupView; it then either renders a passed-in bill with
 * updateView or loads one by id with startQueryData. Every change goes through startBillOperation,
 * which calls a controller off the UI thread and then reloads the bill with startQueryData on
 * success, so the screen shows the stored state rather than local edits. Dialogs hand their OK
 * clicks to separate listener and task classes, which call back into the package-private start
 * methods. The screen closes with RESULT_OK once the bill is gone or closed.
 */
package com.norrilio.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.IBillController;
import com.norrilio.controller.IBillItemController;
import com.norrilio.controller.IBillQueryController;
import com.norrilio.controller.IPrintController;
import com.norrilio.controller.ITableController;
import com.norrilio.controller.ITableQueryController;
import com.norrilio.controller.entity.TableAreaVo;
import com.norrilio.controller.entity.TableBillVo;
import com.norrilio.controller.entity.TableVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.controller.entity.promote.PromoteActiveVo;
import com.norrilio.controller.manager.PromoteActiveManager;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.TableDetailMenuListAdapter;
import com.norrilio.ui.adapter.TableDetailMergeTableListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.MenuBackReasonInputDialog;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.dialog.TableOperateDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.base.PopDialog;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.ui.view.QuantityOperateView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 桌台详情：已点菜品、消费金额，以及桌台和菜品的各项操作
 * KEY_IS_SHOW 为 true 时只查看单据（KEY_BILL 或 KEY_BILL_ID），不可操作
 */
public class TableDetailActivity extends BaseActivity {

    /**
     * Both request codes are checked in setupActivityResultListener; only a successful checkout
     * closes this screen.
     */
    private static final int REQUEST_TABLE_MENU = 1001;
    private static final int REQUEST_CHECKOUT = 1002;

    @ViewId(R.id.mBackButton)
    private View mBackButton;
    @ViewId(R.id.mTitleText)
    private TextView mTitleText;
    @ViewId(R.id.mMenuButton)
    private View mMenuButton;
    @ViewId(R.id.mListView)
    private ListView mListView;
    @ViewId(R.id.mMergeTableLayout)
    private View mMergeTableLayout;
    @ViewId(R.id.mMergeTableListView)
    private ListView mMergeTableListView;
    @ViewId(R.id.mPeopleCountLayout)
    private View mPeopleCountLayout;
    @ViewId(R.id.mCreateTimeText)
    private TextView mCreateTimeText;
    @ViewId(R.id.mConsumeText)
    private TextView mConsumeText;
    @ViewId(R.id.mDiscountText)
    private TextView mDiscountText;
    @ViewId(R.id.mDiscountButton)
    private View mDiscountButton;
    @ViewId(R.id.mServiceText)
    private TextView mServiceText;
    @ViewId(R.id.mServiceButton)
    private View mServiceButton;
    @ViewId(R.id.mBalconyCostText)
    private TextView mBalconyCostText;
    @ViewId(R.id.mBalconyCostButton)
    private View mBalconyCostButton;
    @ViewId(R.id.mPromoteText)
    private TextView mPromoteText;
    @ViewId(R.id.mPromoteButton)
    private View mPromoteButton;
    @ViewId(R.id.mWipeZeroText)
    private TextView mWipeZeroText;
    @ViewId(R.id.mWipeZeroButton)
    private View mWipeZeroButton;
    @ViewId(R.id.mReceivablesText)
    private TextView mReceivablesText;
    @ViewId(R.id.mReceivablesButton)
    private View mReceivablesButton;
    @ViewId(R.id.mOperateLayout)
    private View mOperateLayout;
    @ViewId(R.id.mPrintButton)
    private View mPrintButton;
    @ViewId(R.id.mPayBillButton)
    private View mPayBillButton;
    @ViewId(R.id.mAddMenuButton)
    private View mAddMenuButton;
    @ViewId(R.id.mCheckoutButton)
    private View mCheckoutButton;

    @Autowired
    IBillController mBillController;
    @Autowired
    IBillItemController mBillItemController;
    @Autowired
    IBillQueryController mBillQueryController;
    @Autowired
    IPrintController mPrintController;
    @Autowired
    ITableController mTableController;
    @Autowired
    private ITableQueryController mTableQueryController;

    /**
     * mBillID is fixed for the screen's life, while mBill is replaced by each successful query and
     * stays null until one succeeds when only an id was passed.
     */
    LoginManager mLoginManager;
    String mBillID;
    BillVo mBill;
    QuantityOperateView mPeopleCountView;
    /**
     * Rebuilt from the bill's items in every updateView; mCurrentPromoteActive is the entry whose
     * id matches the bill's promoteActiveConfigId, or null.
     */
    List<PromoteActiveVo> mPromoteActiveList;
    PromoteActiveVo mCurrentPromoteActive;

    /**
     * 只查看，不能操作
     */
    private boolean mIsShow;
    private TableDetailMenuListAdapter mAdapter;
    private TableDetailMergeTableListAdapter mMergeTableAdapter;
    private NoDataView mNoDataView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_detail);
        mLoginManager = LoginManager.getInstance();
        mIsShow = getIntent().getBooleanExtra("KEY_IS_SHOW", false);
        mBill = (BillVo) getIntent().getSerializableExtra("KEY_BILL");
        // A passed BillVo supplies the id and is shown without a query, so the caller's copy is
        // displayed until the first operation triggers a reload.
        mBillID = mBill != null ? mBill.BillID : getIntent().getStringExtra("KEY_BILL_ID");

        setupView();
        if (mBill != null) {
            updateView();
        } else {
            startQueryData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A view-only screen never checks the login, so it can stay open without a signed-in user.
        if (!mIsShow) {
            mLoginManager.checkLogin();
        }
    }

    private void setupView() {
        mNoDataView = new NoDataView(getWindow().getDecorView());
        mNoDataView.setTopText(0);
        mNoDataView.setText(R.string.order_empty);

        mAdapter = new TableDetailMenuListAdapter(mActivity, new ArrayList<BillItemVo>());
        mAdapter.showRightOperateView(false);
        mListView.setAdapter(mAdapter);
        mMergeTableAdapter = new TableDetailMergeTableListAdapter(mActivity, new ArrayList<TableBillVo>());
        mMergeTableListView.setAdapter(mMergeTableAdapter);

        mPeopleCountView = new QuantityOperateView(mPeopleCountLayout);
        // Set again in every updateView, so the read-only state also survives reloads.
        mPeopleCountView.setEnable(!mIsShow);

        setViewClick(mBackButton);
        // The early return leaves back as the only clickable view: dish rows and the people-count
        // control get no listeners in view-only mode.
        if (mIsShow) {
            mMenuButton.setVisibility(View.GONE);
            mOperateLayout.setVisibility(View.GONE);
            mDiscountButton.setVisibility(View.GONE);
            mServiceButton.setVisibility(View.GONE);
            mBalconyCostButton.setVisibility(View.GONE);
            mPromoteButton.setVisibility(View.GONE);
            mWipeZeroButton.setVisibility(View.GONE);
            mReceivablesButton.setVisibility(View.GONE);
            return;
        }

        setViewClick(mMenuButton, mDiscountButton, mServiceButton, mBalconyCostButton, mPromoteButton,
                mWipeZeroButton, mReceivablesButton, mPrintButton, mPayBillButton, mAddMenuButton, mCheckoutButton);
        // Only visibility depends on the switch; the pay button's click handler is attached either
        // way.
        mPayBillButton.setVisibility(CommonConfigCache.tablePayBillSwitch() ? View.VISIBLE : View.GONE);
        mAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position, int id) {
                showMenuOperateDialog(mAdapter.getItem(position), view);
            }
        });
        mPeopleCountView.setOnQuantityOperateListener(new QuantityOperateView.OnQuantityOperateListener() {
            @Override
            public void onQuantityOperate(View view, double quantity, boolean isFromText) {
                // A tap on the number opens the keypad. A step below 1, such as minus at 1 giving
                // 0, only puts the old count back (or 1 before the bill loads) with no server
                // call. Any other value is cut to an int and saved.
                if (isFromText) {
                    showChangePeopleCountDialog();
                } else if (quantity < 1) {
                    mPeopleCountView.setQuantity(mBill == null ? 1 : mBill.PeopleCount);
                } else {
                    startChangePeopleCount((int) quantity);
                }
            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            finish();
        } else if (v == mMenuButton) {
            doMenuButtonClick();
        } else if (v == mDiscountButton) {
            showChangeDiscountRateDialog();
        } else if (v == mServiceButton) {
            showChangeServiceRateDialog();
        } else if (v == mBalconyCostButton) {
            showChangeBalconyCostDialog();
        } else if (v == mPromoteButton) {
            showPromoteActiveSelectDialog();
        } else if (v == mWipeZeroButton) {
            showChangeReduceMantissaDialog();
        } else if (v == mReceivablesButton) {
            showChangeReceivablesDialog();
        } else if (v == mPrintButton) {
            doPrintButtonClick();
        } else if (v == mPayBillButton) {
            showPayBillDialog();
        } else if (v == mAddMenuButton) {
            startTableMenuActivity();
        } else if (v == mCheckoutButton) {
            startCheckoutActivity();
        }
    }

    /*--------------------------------- 数据 ---------------------------------*/

    void startQueryData() {
        showLoading(false);
        // A failed query only shows a toast and leaves the screen as it was, including a null
        // mBill when nothing loaded before.
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<ResultData<BillVo>>() {
            @Override
            public ResultData<BillVo> doInBackground() {
                try {
                    return ResultHelper.successResultData(mBillQueryController.queryBillVo(mBillID));
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            public void onPostExecute(ResultData<BillVo> result) {
                dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                // 单据已不存在，或已结账（2）、清台或并台（3），回到桌台
                if (result.data == null || !mIsShow && result.data.IsCheckOuting != 0) {
                    finish(Activity.RESULT_OK);
                    return;
                }
                mBill = result.data;
                updateView();
            }
        });
    }

    private void updateView() {
        // For merged bills every total below uses the merge* fields, except the promotion amount,
        // which is always this bill's own.
        boolean isMerge = isMergeBill();
        mTitleText.setText(mIsShow ? ResUtils.getString(R.string.bill_detail) : mBill.TableFullName);
        mCreateTimeText.setText(mBill.CreateTime);
        mPeopleCountView.setQuantity(mBill.PeopleCount);
        mPeopleCountView.setEnable(!mIsShow);

        mAdapter.clear();
        if (!CheckUtils.isEmpty(mBill.billItemList)) {
            mAdapter.addAll(mBill.billItemList);
        }
        // The empty view depends on the adapter after refilling, so a bill with no items shows
        // order_empty.
        mNoDataView.show(mAdapter.isEmpty());

        mMergeTableAdapter.clear();
        if (isMerge) {
            mMergeTableAdapter.addAll(mBill.mergeBillList);
        }
        mMergeTableLayout.setVisibility(isMerge ? View.VISIBLE : View.GONE);

        mPromoteActiveList = PromoteActiveManager.getInstance().getPromoteActiveList(mBill.billItemList);
        // Reset before matching, so a promotion that no longer applies to the items does not stay
        // selected; with duplicate ids the last match wins.
        mCurrentPromoteActive = null;
        if (!CheckUtils.isEmpty(mPromoteActiveList)) {
            for (PromoteActiveVo item : mPromoteActiveList) {
                if (item.id == mBill.promoteActiveConfigId) {
                    mCurrentPromoteActive = item;
                }
            }
        }

        mConsumeText.setText(ParseUtils.decimal2(isMerge ? mBill.mergeSumOfConsume : mBill.SumOfConsume));
        // DiscountRate and ServiceRate are fractions multiplied by 100 for display, so a rate of
        // 0.9 shows as 90 followed by %.
        mDiscountText.setText(ResUtils.getString(R.string.bill_discount_rate_format,
                ParseUtils.parseDouble(mBill.DiscountRate * 100) + "%",
                CommUtils.getDiscountAmountText(isMerge ? mBill.mergeSumForDiscount : mBill.SumForDiscount)));
        mServiceText.setText(ResUtils.getString(R.string.bill_discount_rate_format,
                ParseUtils.parseDouble(mBill.ServiceRate * 100) + "%",
                ParseUtils.decimal2(isMerge ? mBill.mergeSumOfService : mBill.SumOfService)));
        mBalconyCostText.setText(ParseUtils.decimal2(isMerge ? mBill.mergeBalconyCost : mBill.BalconyCost));
        mPromoteText.setText(mCurrentPromoteActive == null ? ""
                : mCurrentPromoteActive.name + " " + CommUtils.getDiscountAmountText(mBill.promoteActiveDiscount));
        // The promotion button appears only when operating and at least one promotion applies to
        // the current items.
        mPromoteButton.setVisibility(mIsShow || CheckUtils.isEmpty(mPromoteActiveList) ? View.GONE : View.VISIBLE);
        mWipeZeroText.setText(CommUtils.getDiscountAmountText(isMerge ? mBill.mergeReduceMantissa : mBill.ReduceMantissa));
        mReceivablesText.setText(ParseUtils.decimal2(isMerge ? mBill.mergeSumToPay : mBill.SumToPay));
    }

    private boolean isMergeBill() {
        // True only when a bill is loaded and has merged partner bills; this decides which totals
        // are shown and whether merge or cancel-merge is offered.
        return mBill != null && !CheckUtils.isEmpty(mBill.mergeBillList);
    }

    /*--------------------------------- 桌台操作 ---------------------------------*/

    private void doMenuButtonClick() {
        final PopDialog dialog = new PopDialog(mActivity);
        dialog.addItem(0, R.string.table_change);
        dialog.addItem(1, R.string.table_join);
        // Merge (id 2) and cancel merge (id 3) never appear together; the click handler dispatches
        // on item id, so positions do not matter.
        if (isMergeBill()) {
            dialog.addItem(3, R.string.table_cancel_merge);
        } else {
            dialog.addItem(2, R.string.table_merge);
        }
        dialog.addItem(4, R.string.table_copy);
        dialog.addItem(5, R.string.table_take);
        dialog.addItem(6, R.string.table_clean);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int itemId = dialog.getItem(position).id;
                if (itemId == 0) {
                    showChangeTableDialog();
                } else if (itemId == 1) {
                    showJoinTableDialog();
                } else if (itemId == 2) {
                    showMergeTableDialog();
                } else if (itemId == 3) {
                    showCancelMergeTableDialog();
                } else if (itemId == 4) {
                    showCopyTableDialog();
                } else if (itemId == 5) {
                    startQueryLastSubTableID();
                } else if (itemId == 6) {
                    showCleanTableDialog();
                }
            }
        });
        dialog.showAsDropDown(mMenuButton);
    }

    /**
     * 查询桌台列表：isUsing 为 true 时只保留有单据的桌台（去掉本单），否则只保留空台
     */
    private List<TableAreaVo> queryTableAreaList(boolean isUsing) {
        // Runs on the calling thread, which is the UI thread when reached through
        // newTableOperateDialog, so the dialog opens only after the query returns. A failed query
        // shows a toast and gives an empty list, and the dialog opens with nothing to pick.
        List<TableAreaVo> result = Lists.newArrayList();
        List<TableAreaVo> areaList;
        try {
            areaList = mTableQueryController.queryTableAreaList().tableAreaList;
        } catch (MException e) {
            e.printStackTrace();
            ToastUtils.show(e.getMessage());
            return result;
        }
        if (CheckUtils.isEmpty(areaList)) {
            return result;
        }
        for (TableAreaVo area : areaList) {
            List<TableVo> tableList = Lists.newArrayList();
            if (!CheckUtils.isEmpty(area.tableList)) {
                for (TableVo table : area.tableList) {
                    // Stopped tables are left out in both modes.
                    if (table.IsStop == 1) {
                        continue;
                    }
                    // With isUsing false only tables with TableState 0 are kept. With isUsing true
                    // a table is kept only if it has bills besides this one. Example: bills [this,
                    // B] give a copy holding [B], while bills [this] drop the table.
                    if (!isUsing && table.TableState == 0) {
                        tableList.add(table);
                    } else if (isUsing && !CheckUtils.isEmpty(table.tableBillList)) {
                        List<TableBillVo> billList = Lists.newArrayList();
                        for (TableBillVo bill : table.tableBillList) {
                            if (!CheckUtils.isEquals(bill.BillID, mBillID)) {
                                billList.add(bill);
                            }
                        }
                        if (!billList.isEmpty()) {
                            // The filtered bill list is set on a mapped TableVo, not on the object
                            // the query returned.
                            TableVo copy = MappingUtils.mapping(table, TableVo.class);
                            copy.tableBillList = billList;
                            tableList.add(copy);
                        }
                    }
                }
            }
            // Areas left with no matching tables are not listed at all.
            if (!tableList.isEmpty()) {
                TableAreaVo copyArea = MappingUtils.mapping(area, TableAreaVo.class);
                copyArea.tableList = tableList;
                result.add(copyArea);
            }
        }
        return result;
    }

    /**
     * isUsing also goes to the dialog. Change and copy pick an empty table, while join, merge and
     * dish moves pick another open bill.
     */
    private TableOperateDialog newTableOperateDialog(int titleRes, boolean isUsing) {
        TableOperateDialog dialog = new TableOperateDialog(mActivity);
        dialog.setTitle(titleRes);
        dialog.setTableText(mBill.TableFullName);
        dialog.setData(queryTableAreaList(isUsing), isUsing);
        return dialog;
    }

    @LoginPrivilege(UserPrivilege2Enum.BILL_TABLE_CHANGE)
    private void showChangeTableDialog() {
        TableOperateDialog dialog = newTableOperateDialog(R.string.table_change, false);
        dialog.setOnOkListener(new ChangeTableClickListener(this, dialog));
        dialog.show();
    }

    @LoginPrivilege(UserPrivilege2Enum.BILL_TABLE_MERGE)
    private void showJoinTableDialog() {
        TableOperateDialog dialog = newTableOperateDialog(R.string.table_join, true);
        dialog.setOnOkListener(new JoinTableClickListener(this, dialog));
        dialog.show();
    }

    @LoginPrivilege(UserPrivilege2Enum.BILL_TABLE_MERGE)
    private void showMergeTableDialog() {
        TableOperateDialog dialog = newTableOperateDialog(R.string.table_merge, true);
        dialog.setOnOkListener(new MergeTableClickListener(this, dialog));
        dialog.show();
    }

    @LoginPrivilege(UserPrivilege2Enum.BILL_TABLE_MERGE)
    private void showCancelMergeTableDialog() {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.table_cancel_merge);
        dialog.setContentText(mBill.TableFullName);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setOnRightButtonClickListener(new CancelMergeClickListener(this)).show();
    }

    @LoginPrivilege(UserPrivilege2Enum.BILL_TABLE_CLEAN)
    private void showCleanTableDialog() {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.table_clean);
        dialog.setContentText(R.string.ok_clean_table);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setOnRightButtonClickListener(new CleanTableClickListener(this)).show();
    }

    @LoginPrivilege(UserPrivilege2Enum.BILL_TABLE_COPY)
    private void showCopyTableDialog() {
        TableOperateDialog dialog = newTableOperateDialog(R.string.table_copy, false);
        dialog.setOnOkListener(new CopyTableClickListener(this, dialog));
        dialog.show();
    }

    @LoginPrivilege(UserPrivilege2Enum.BILL_TABLE_TAKE)
    private void startQueryLastSubTableID() {
        showLoading(false);
        new QueryLastSubTableTask(this).execute();
    }

    /**
     * 拼台：在同一桌台开一张子单
     */
    void showTakeTableDialog(final int subTableNo) {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.input_people_count);
        // The second title line shows the table name and the sub-table number found by the
        // last-sub-table query.
        dialog.setTitleSecondText(mBill.TableName + CommUtils.parseTakeTableNo(subTableNo));
        dialog.setMaxLength(3);
        // The keypad stays open on OK so that an invalid count can be rejected; it is dismissed by
        // hand only after the check passes.
        dialog.setClickOkDismiss(false);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int peopleCount = ParseUtils.parseInt(dialog.getNumber());
                // Up to three digits are accepted, so counts run from 1 to 999; zero or less shows
                // people_count_low_0.
                if (peopleCount <= 0) {
                    ToastUtils.show(R.string.people_count_low_0);
                    return;
                }
                dialog.dismiss();
                showLoading(false);
                AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<ResultData<String>>() {
                    @Override
                    public ResultData<String> doInBackground() {
                        try {
                            return ResultHelper.successResultData(mTableController.takeTable(mBill.TableID, peopleCount,
                                    mLoginManager.getUserID(), DeviceUtils.devId, subTableNo));
                        } catch (MException e) {
                            e.printStackTrace();
                            return ResultHelper.resultData(e);
                        }
                    }

                    @Override
                    public void onPostExecute(ResultData<String> result) {
                        dismissLoading();
                        if (ResultHelper.isFailed(result)) {
                            ToastUtils.show(result.message);
                            return;
                        }
                        // takeTable returns the new sub-bill's id, which opens the menu screen. It
                        // is started without a result code, so this screen does not reload when
                        // the user comes back.
                        startActivity(TableMenuActivity.class, "KEY_BILL_ID", result.data);
                    }
                });
            }
        }).show();
    }

    void startChangeTable(final TableVo table, TableOperateDialog dialog) {
        startBillOperation(new BillOperation() {
            @Override
            public void run() throws MException {
                // The table comes from the empty-table list, so the bill moves to a table that had
                // no bill.
                mTableController.changeTable(mBillID, table.TableID, mLoginManager.getUserID(), DeviceUtils.devId);
            }
        });
    }

    void startCopyTable(final TableVo table, TableOperateDialog dialog) {
        startBillOperation(new BillOperation() {
            @Override
            public void run() throws MException {
                mTableController.copyTable(mBillID, table.TableID, mLoginManager.getUserID(), DeviceUtils.devId);
            }
        });
    }

    /**
     * 并台：本单菜品并入目标单据
     */
    void startJoinTable(final TableBillVo dest, TableOperateDialog dialog) {
        startBillOperation(new BillOperation() {
            @Override
            public void run() throws MException {
                // Sends the device id, unlike the merge call below; dest is another open bill,
                // never this one, because queryTableAreaList removed it.
                mTableController.joinTable(mBillID, dest.BillID, mLoginManager.getUserID(), DeviceUtils.devId);
            }
        });
    }

    /**
     * 合并结账
     */
    void startMergeTable(final TableBillVo dest, TableOperateDialog dialog) {
        startBillOperation(new BillOperation() {
            @Override
            public void run() throws MException {
                // Links the two bills for one combined checkout; after the reload, isMergeBill
                // turns true and the merge* totals are shown.
                mTableController.mergeTable(mBillID, dest.BillID, mLoginManager.getUserID());
            }
        });
    }

    void startCancelMergeTable() {
        startBillOperation(new BillOperation() {
            @Override
            public void run() throws MException {
                mTableController.cancelMergeTable(mBillID, mLoginManager.getUserID());
            }
        });
    }

    void startCleanTable() {
        startBillOperation(new BillOperation() {
            @Override
            public void run() throws MException {
                mTableController.cleanTable(mBillID, mLoginManager.getUserID());
            }
        });
    }

    /*--------------------------------- 单据金额 ---------------------------------*/

    private void showChangePeopleCountDialog() {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.input_people_count);
        // Opens on the current saved count rather than the value in the stepper.
        dialog.setNumber(String.valueOf(mBill.PeopleCount));
        dialog.setMaxLength(3);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int peopleCount = ParseUtils.parseInt(dialog.getNumber());
                // A rejected entry puts the saved count back into the stepper, since the stepper
                // may already show the rejected value.
                if (peopleCount <= 0) {
                    ToastUtils.show(R.string.people_count_low_0);
                    mPeopleCountView.setQuantity(mBill.PeopleCount);
        mPeopleCountView.setEnable(!mIsShow);
                    return;
                }
                startChangePeopleCount(peopleCount);
            }
        }).show();
    }

    @LoginPrivilege(UserPrivilege2Enum.BILL_TABLE_OPERATE)
    private void startChangePeopleCount(int peopleCount) {
        showLoading(false);
        new ChangePeopleCountTask(this, peopleCount).execute();
    }

    /**
     * enableDot allows decimal entry, which every amount and rate dialog built here needs.
     */
    private NumericKeyboardDialog newNumericKeyboardDialog(int titleRes, String number) {
        NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(titleRes);
        dialog.setNumber(number);
        dialog.enableDot();
        return dialog;
    }

    @LoginPrivilege(UserPrivilege2Enum.BILL_DISCOUNT)
    private void showChangeDiscountRateDialog() {
        // The keypad starts from the rate as a percentage, in the same scale as mDiscountText.
        NumericKeyboardDialog dialog = newNumericKeyboardDialog(R.string.title_discount_rate, ParseUtils.parseDouble(mBill.DiscountRate * 100));
        dialog.setOnOkListener(new ChangeDiscountRateClickListener(this, dialog)).show();
    }

    @LoginPrivilege(UserPrivilege2Enum.BILL_DISCOUNT)
    private void showChangeServiceRateDialog() {
        NumericKeyboardDialog dialog = newNumericKeyboardDialog(R.string.title_service_rate, ParseUtils.parseDouble(mBill.ServiceRate * 100));
        dialog.setOnOkListener(new ChangeServiceRateClickListener(this, dialog)).show();
    }

    @LoginPrivilege(UserPrivilege2Enum.BILL_DISCOUNT)
    private void showChangeBalconyCostDialog() {
        // Starts from this bill's BalconyCost even for a merged bill, whose label shows
        // mergeBalconyCost.
        NumericKeyboardDialog dialog = newNumericKeyboardDialog(R.string.balcony_cost, ParseUtils.decimal2(mBill.BalconyCost));
        dialog.setOnOkListener(new ChangeBalconyCostClickListener(this, dialog)).show();
    }

    @LoginPrivilege(UserPrivilege2Enum.BILL_DISCOUNT)
    private void showChangeReceivablesDialog() {
        // Starts from this bill's SumToPay, while a merged bill's label shows mergeSumToPay; the
        // amount typed is handled by ChangeReduceMantissaByAmountClickListener.
        NumericKeyboardDialog dialog = newNumericKeyboardDialog(R.string.change_receivables, ParseUtils.decimal2(mBill.SumToPay));
        dialog.setOnOkListener(new ChangeReduceMantissaByAmountClickListener(this, dialog)).show();
    }

    @LoginPrivilege(UserPrivilege2Enum.BILL_DISCOUNT)
    private void showChangeReduceMantissaDialog() {
        NumericKeyboardDialog dialog = newNumericKeyboardDialog(R.string.title_change_reduce_mantissa, ParseUtils.decimal2(mBill.ReduceMantissa));
        dialog.setOnOkListener(new ChangeReduceMantissaClickListener(this, dialog)).show();
    }

    @LoginPrivilege(UserPrivilege2Enum.BILL_DISCOUNT)
    private void showPromoteActiveSelectDialog() {
        // Normally unreachable with an empty list, because updateView hides the button then.
        if (CheckUtils.isEmpty(mPromoteActiveList)) {
            return;
        }
        List<ListDialog.Item> list = Lists.newArrayList();
        for (PromoteActiveVo active : mPromoteActiveList) {
            // The selected row is found by reference, which works because mCurrentPromoteActive is
            // taken from this same list in updateView.
            list.add(new ListDialog.Item(ResUtils.getString(R.string.select_preferential_format, active.name,
                    ParseUtils.decimal2(active.totalDiscount))).setIsSelect(active == mCurrentPromoteActive));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_preferential);
        dialog.setData(list);
        dialog.setOnItemClickListener(new TableDetailPromoteItemClickListener(this)).show();
    }

    void startChangeDiscountRate(final double discountRate) {
        startBillOperation(new BillOperation() {
            @Override
            public void run() throws MException {
                // Each amount operation sends only mBillID, never the merged partners' ids, with
                // the current user as operator.
                mBillController.changeDiscountRate(mBillID, discountRate, mLoginManager.getUserID());
            }
        });
    }

    void startChangeServiceRate(final double serviceRate) {
        startBillOperation(new BillOperation() {
            @Override
            public void run() throws MException {
                mBillController.changeServiceRate(mBillID, serviceRate, mLoginManager.getUserID());
            }
        });
    }

    void startChangeBalconyCost(final double balconyCost) {
        startBillOperation(new BillOperation() {
            @Override
            public void run() throws MException {
                mBillController.changeBalconyCost(mBillID, balconyCost, mLoginManager.getUserID());
            }
        });
    }

    void startChangeReduceMantissa(final double reduceMantissa) {
        startBillOperation(new BillOperation() {
            @Override
            public void run() throws MException {
                mBillController.changeReduceMantissa(mBillID, reduceMantissa, mLoginManager.getUserID());
            }
        });
    }

    void startChangePromoteActive(final PromoteActiveVo promoteActive) {
        startBillOperation(new BillOperation() {
            @Override
            public void run() throws MException {
                // Only the promotion's id is sent; the discount shown afterwards comes from the
                // reloaded bill.
                mBillController.changePromoteActive(mBillID, promoteActive.id, mLoginManager.getUserID());
            }
        });
    }

    /*--------------------------------- 菜品操作 ---------------------------------*/

    private void showMenuOperateDialog(final BillItemVo item, View anchor) {
        final PopDialog dialog = new PopDialog(mActivity);
        dialog.addItem(0, R.string.menu_hurry);
        dialog.addItem(1, R.string.goods_back);
        dialog.addItem(2, R.string.price);
        dialog.addItem(3, R.string.discount);
        // Item 4 is free or cancel-free depending on whether the dish is already marked free
        // (IsSentMenu 1).
        dialog.addItem(4, item.IsSentMenu == 1 ? R.string.free_cancel : R.string.free);
        dialog.addItem(5, R.string.menu_change_table);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int itemId = dialog.getItem(position).id;
                if (itemId == 0) {
                    startHurryMenu(item);
                } else if (itemId == 1) {
                    showMenuBackDialog(item);
                } else if (itemId == 2) {
                    showChangeMenuPriceDialog(item);
                } else if (itemId == 3) {
                    showChangeMenuDiscountRateDialog(item);
                } else if (itemId == 4) {
                    showChangeMenuFreeDialog(item);
                } else if (itemId == 5) {
                    showChangeMenuTableDialog(item);
                }
            }
        });
        dialog.showAsDropDown(anchor);
    }

    @LoginPrivilege(UserPrivilege2Enum.BILL_MENU_HURRY)
    private void startHurryMenu(BillItemVo item) {
        showLoading(false);
        // The task reports back through showGoodsHurrySuccessDialog or showGoodsHurryFailDialog.
        new HurryItemTask(this, item).execute();
    }

    void showGoodsHurrySuccessDialog() {
        ToastUtils.showCenter(R.string.menu_hurry_success);
    }

    void showGoodsHurryFailDialog(final BillItemVo item) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.menu_hurry_failed);
        dialog.setContentText(item.MenuName);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.retry);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry goes through startHurryMenu again, so its privilege annotation and
                // loading apply as on the first attempt.
                startHurryMenu(item);
            }
        }).show();
    }

    /**
     * 退菜：录入原因和数量
     */
    @LoginPrivilege(UserPrivilege2Enum.BILL_MENU_BACK)
    private void showMenuBackDialog(final BillItemVo item) {
        final MenuBackReasonInputDialog dialog = new MenuBackReasonInputDialog(mActivity);
        dialog.setTitle(R.string.goods_back);
        dialog.setData(item, item.AmountOrder);
        dialog.setOnMenuBackReasonListener(new MenuBackReasonInputDialog.OnMenuBackReasonListener() {
            @Override
            public void OnMenuBackReason(final String reason, final double amount) {
                // Dismissed before the background call, so a failure appears only as a toast and
                // the reason has to be typed again.
                dialog.dismiss();
                startBillOperation(new BillOperation() {
                    @Override
                    public void run() throws MException {
                        mBillItemController.amountCancel(mBillID, item.BillItemID, amount, reason, mLoginManager.getUserID());
                    }
                });
            }
        });
        dialog.show();
    }

    @LoginPrivilege(UserPrivilege2Enum.BILL_DISCOUNT)
    private void showChangeMenuPriceDialog(BillItemVo item) {
        NumericKeyboardDialog dialog = newNumericKeyboardDialog(R.string.price, ParseUtils.decimal2(item.MenuPrice));
        dialog.setTitleSecondText(item.MenuName);
        dialog.setOnOkListener(new ChangeMenuPriceClickListener(this, dialog, item)).show();
    }

    @LoginPrivilege(UserPrivilege2Enum.BILL_DISCOUNT)
    private void showChangeMenuDiscountRateDialog(BillItemVo item) {
        NumericKeyboardDialog dialog = newNumericKeyboardDialog(R.string.title_discount_rate, ParseUtils.parseDouble(item.DiscountRate * 100));
        dialog.setTitleSecondText(item.MenuName);
        dialog.setOnOkListener(new ChangeMenuDiscountRateClickListener(this, dialog, item)).show();
    }

    @LoginPrivilege(UserPrivilege2Enum.BILL_DISCOUNT)
    private void showChangeMenuFreeDialog(BillItemVo item) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        // The title follows the current free state, matching the label chosen in
        // showMenuOperateDialog.
        dialog.setTitle(item.IsSentMenu == 1 ? R.string.title_free_cancel : R.string.title_free_confirm);
        dialog.setContentText(item.MenuName);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setOnRightButtonClickListener(new ChangeMenuFreeClickListener(this, item)).show();
    }

    @LoginPrivilege(UserPrivilege2Enum.BILL_MENU_CHANGE_TABLE)
    private void showChangeMenuTableDialog(BillItemVo item) {
        // Uses the other-bills list, so a dish can only move to another open bill, never to an
        // empty table or to this bill.
        TableOperateDialog dialog = newTableOperateDialog(R.string.menu_change_table, true);
        dialog.setRemarkText(item.MenuName);
        dialog.setOnOkListener(new ChangeMenuTableClickListener(this, dialog, item));
        dialog.show();
    }

    void startChangeMenuPrice(final BillItemVo item, final double price) {
        startBillOperation(new BillOperation() {
            @Override
            public void run() throws MException {
                mBillItemController.changePrice(mBillID, item.BillItemID, price, mLoginManager.getUserID());
            }
        });
    }

    void startChangeMenuDiscountRate(final BillItemVo item, final double discountRate) {
        startBillOperation(new BillOperation() {
            @Override
            public void run() throws MException {
                mBillItemController.changeDiscountRate(mBillID, item.BillItemID, discountRate, mLoginManager.getUserID());
            }
        });
    }

    void startChangeMenuFree(final BillItemVo item, final boolean isFree) {
        startBillOperation(new BillOperation() {
            @Override
            public void run() throws MException {
                // isFree picks free or cancelFree; both identify the dish by BillItemID within
                // this bill.
                if (isFree) {
                    mBillItemController.free(mBillID, item.BillItemID, mLoginManager.getUserID());
                } else {
                    mBillItemController.cancelFree(mBillID, item.BillItemID, mLoginManager.getUserID());
                }
            }
        });
    }

    void startChangeMenuTable(final TableBillVo dest, final BillItemVo item, TableOperateDialog dialog) {
        startBillOperation(new BillOperation() {
            @Override
            public void run() throws MException {
                // Moves one dish, named by BillItemID, from this bill to dest's bill; the reload
                // then shows it gone here.
                mBillItemController.changeTable(mBillID, item.BillItemID, dest.BillID, mLoginManager.getUserID());
            }
        });
    }

    /*--------------------------------- 打印、买单、加菜、结账 ---------------------------------*/

    @LoginPrivilege(UserPrivilege2Enum.BILL_CHECKOUT_PRINT)
    private void doPrintButtonClick() {
        showLoading(false);
        // Printing does not change the bill, so no reload follows; the listener handles the
        // result.
        AsyncTaskUtils.start(new TableDetailPrintCheckoutListener(this));
    }

    /**
     * 买单：合并结账的单据可选择单独买单
     */
    @LoginPrivilege(UserPrivilege2Enum.BILL_CHECKOUT)
    private void showPayBillDialog() {
        // For a merged bill the left button means pay this bill alone and the right button means
        // merged pay. For a single bill the left button is cancel, and AlongPayClickListener
        // receives isMerge as well.
        boolean isMerge = isMergeBill();
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.pay_bill);
        dialog.setContentText(R.string.pay_bill_confirm);
        dialog.setLeftButton(isMerge ? R.string.along_pay_bill : R.string.cancel);
        dialog.setRightButton(isMerge ? R.string.merge_pay_bill : R.string.ok);
        dialog.setOnLeftButtonClickListener(new AlongPayClickListener(this, isMerge));
        dialog.setOnRightButtonClickListener(new PayBillClickListener(this)).show();
    }

    void startPayBill() {
        // isMerge is read on the UI thread before the background step, so the call matches the
        // dialog the user confirmed.
        final boolean isMerge = isMergeBill();
        startBillOperation(new BillOperation() {
            @Override
            public void run() throws MException {
                if (isMerge) {
                    mBillController.mergePayBill(mBillID, mLoginManager.getUserID(), DeviceUtils.devId);
                } else {
                    mBillController.payBill(mBillID, mLoginManager.getUserID(), DeviceUtils.devId);
                }
            }
        });
    }

    void startAlongPayBill() {
        startBillOperation(new BillOperation() {
            @Override
            public void run() throws MException {
                // Always a single-bill payment, even when the bill is part of a merge.
                mBillController.payBill(mBillID, mLoginManager.getUserID(), DeviceUtils.devId);
            }
        });
    }

    @LoginPrivilege(UserPrivilege2Enum.BILL_MENU_ADD)
    private void startTableMenuActivity() {
        startActivityForResult(TableMenuActivity.class, REQUEST_TABLE_MENU, "KEY_BILL_ID", mBillID);
        // Registered right after launch so that the next result reaches this screen.
        setupActivityResultListener();
    }

    @LoginPrivilege(UserPrivilege2Enum.BILL_CHECKOUT)
    private void startCheckoutActivity() {
        // The checkout screen opens only when checkDateSync passes.
        if (!CommUtils.checkDateSync(mActivity)) {
            return;
        }
        startActivityForResult(CheckoutActivity.class, REQUEST_CHECKOUT, "KEY_BILL_ID", mBillID);
        setupActivityResultListener();
    }

    private void setupActivityResultListener() {
        setOnActivityResultListener(new OnActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Cleared on the first result so each launch is handled once; any result other
                // than a successful checkout, including a cancelled checkout, reloads the bill.
                setOnActivityResultListener(null);
                // 结账完成后单据关闭，回到桌台
                if (requestCode == REQUEST_CHECKOUT && resultCode == Activity.RESULT_OK) {
                    finish(Activity.RESULT_OK);
                    return;
                }
                startQueryData();
            }
        });
    }

    /**
     * 单据操作：后台执行，成功后刷新详情
     */
    private interface BillOperation {
        void run() throws MException;
    }

    /**
     * The shared path for every bill change: the controller call runs in the background, and only
     * MException is turned into a failed Result. Success shows operate_success and reloads.
     * Failure shows the message and keeps the screen's current values.
     */
    private void startBillOperation(final BillOperation operation) {
        showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    operation.run();
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.operate_success);
                startQueryData();
            }
        });
    }
}
