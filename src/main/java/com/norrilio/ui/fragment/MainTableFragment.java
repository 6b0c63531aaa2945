/*
 * Shows the restaurant's table areas and the tables in the selected area, and turns taps into
 * actions: opening a table, opening it from a reservation, entering an existing bill, or managing
 * areas and tables. startQueryData loads the area list off the main thread, and
 * notifyTableAreaAdapter stores it in mTableAreaList, appends "0"-ID sentinel rows for adding
 * areas and tables, and fills the area list. notifyTableAdapter then fills the table grid from the
 * selected area, passing each table through the filter in mFilterState. Every dialog that saves a
 * change, each successful delete and each TableChangeEvent calls startQueryData again, so the
 * screen is always rebuilt from a fresh query.
 */
package com.norrilio.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.aop.annotation.Monitor;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.constant.res.MonitorEnum;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.IPrintController;
import com.norrilio.controller.ITableAreaSettingController;
import com.norrilio.controller.ITableController;
import com.norrilio.controller.ITableQueryController;
import com.norrilio.controller.ITableSettingController;
import com.norrilio.controller.entity.TableAreaVo;
import com.norrilio.controller.entity.TableBillVo;
import com.norrilio.controller.entity.TableBookVo;
import com.norrilio.controller.entity.TableVo;
import com.norrilio.controller.entity.setting.TableAreaSettingDeleteVo;
import com.norrilio.controller.entity.setting.TableSettingDeleteVo;
import com.norrilio.controller.entity.table.TableAreaListResult;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.support.eventBus.TableChangeEvent;
import com.norrilio.ui.activity.BookDishAddActivity;
import com.norrilio.ui.activity.MenuSalesLimitPlanSettingActivity;
import com.norrilio.ui.activity.TableDetailActivity;
import com.norrilio.ui.activity.TableMenuActivity;
import com.norrilio.ui.adapter.TableAreaListAdapter;
import com.norrilio.ui.cache.TableCache;
import com.norrilio.ui.adapter.TableListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.dialog.TableBookListDialog;
import com.norrilio.ui.dialog.TableBookListV2Dialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.base.PopDialog;
import com.norrilio.ui.dialog.setting.TableAreaSettingDialog;
import com.norrilio.ui.dialog.setting.TableBatchAddSettingDialog;
import com.norrilio.ui.dialog.setting.TableSettingDialog;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 桌台界面：区域、桌台及其状态，开台、预订开台，进入点菜或桌台详情
 */
public class MainTableFragment extends BaseFragment {

    /**
     * 桌台筛选：全部
     */
    private static final int FILTER_ALL = -1;
    /**
     * These filter values are compared only with mFilterState, never with table fields. They just
     * need to differ from each other and from FILTER_ALL. isFilterTable tests TableState and
     * BookState against its own literals.
     */
    private static final int FILTER_EMPTY = 0;
    private static final int FILTER_USING = 1;
    private static final int FILTER_BOOKING = 2;

    @ViewId(R.id.mMenuButton)
    private View mMenuButton;
    @ViewId(R.id.mTableEmptyButton)
    private TextView mTableEmptyButton;
    @ViewId(R.id.mTableBookingButton)
    private TextView mTableBookingButton;
    @ViewId(R.id.mTableUsingButton)
    private TextView mTableUsingButton;
    @ViewId(R.id.mListView)
    private ListView mListView;
    @ViewId(R.id.mGridView)
    private GridView mGridView;

    /**
     * The controllers are called only inside doInBackground bodies here, so their blocking work
     * stays off the main thread.
     */
    @Autowired
    private ITableQueryController mTableQueryController;
    @Autowired
    ITableController mTableController;
    @Autowired
    IPrintController mPrintController;
    @Autowired
    private ITableAreaSettingController mTableAreaSettingController;
    @Autowired
    private ITableSettingController mTableSettingController;

    private TableAreaListAdapter mTableAreaAdapter;
    private TableListAdapter mTableAdapter;
    private NoDataView mNoDataView;
    /**
     * This is the displayed area list, with the add-area sentinel on the end when it was appended.
     * It is replaced on every refresh, while mFilterState keeps its value across refreshes.
     */
    private List<TableAreaVo> mTableAreaList;
    private int mFilterState = FILTER_ALL;

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_table;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy rather than resume to pause, so a
        // TableChangeEvent still triggers a reload while the fragment is paused.
        EventBusUtils.register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 每次回到桌台都刷新，开台、下单、结账后状态会变化
        startQueryData();
        // The adapter handler is started here and stopped in onPause, so it runs only while the
        // fragment is in the resumed state.
        mTableAdapter.startHandler();
    }

    @Override
    public void onPause() {
        super.onPause();
        mTableAdapter.stopHandler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    public void setupView(View view) {
        mNoDataView = new NoDataView(view);
        mNoDataView.setTopText(0);
        mNoDataView.setText(R.string.table_not_add);
        setViewClick(mMenuButton, mTableEmptyButton, mTableBookingButton, mTableUsingButton);
        setupTableAreaListView();
        setupTableGridView();
    }

    /**
     * The event is delivered on the main thread, and startQueryData later updates the adapters and
     * views from its onPostExecute.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTableChangeEvent(TableChangeEvent event) {
        startQueryData();
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mMenuButton) {
            doMenuButtonClick();
        } else if (v == mTableEmptyButton) {
            doTableEmptyButtonClick();
        } else if (v == mTableBookingButton) {
            doTableBookingButtonClick();
        } else if (v == mTableUsingButton) {
            doTableUsingButtonClick();
        }
    }

    private void setupTableAreaListView() {
        mTableAreaAdapter = new TableAreaListAdapter(mActivity, new ArrayList<TableAreaVo>());
        mListView.setAdapter(mTableAreaAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The sentinel area is checked before the selection changes, so tapping "add area"
                // opens the add dialog and keeps the current area selected.
                TableAreaVo tableArea = mTableAreaAdapter.getItem(position);
                // "0" 为添加区域
                if (CheckUtils.isEquals(tableArea.TableAreaID, "0")) {
                    showTableAreaEditDialog(null);
                    return;
                }
                mTableAreaAdapter.setSelectPosition(position);
                mTableAreaAdapter.notifyDataSetChanged();
                notifyTableAdapter();
            }
        });
        // Returning true consumes the long press, so onItemClick does not also fire for the same
        // row. The sentinel row gets no edit/delete menu.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                TableAreaVo tableArea = mTableAreaAdapter.getItem(position);
                if (!CheckUtils.isEquals(tableArea.TableAreaID, "0")) {
                    showTableAreaOperateDialog(tableArea);
                }
                return true;
            }
        });
    }

    private void setupTableGridView() {
        mTableAdapter = new TableListAdapter(mActivity, new ArrayList<TableVo>());
        mGridView.setAdapter(mTableAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                doTableItemClick(mTableAdapter.getItem(position));
            }
        });
        // As with areas, the add-table sentinel is excluded from the edit/delete menu, and the
        // long press is always consumed.
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                TableVo table = mTableAdapter.getItem(position);
                if (!CheckUtils.isEquals(table.TableID, "0")) {
                    showTableOperateDialog(table);
                }
                return true;
            }
        });
        // 桌台上的预订标记
        mTableAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position, int id) {
                showTableBookListV2Dialog(mTableAdapter.getItem(position));
            }
        });
    }

    /**
     * 空台开台（有预订时先看预订），在用的桌台进入详情，多张子单时先选单据
     */
    private void doTableItemClick(final TableVo table) {
        // The checks run in a fixed order. The sentinel comes first, then stopped tables, then
        // empty tables (TableState 0), and only then tables in use. A stopped table therefore
        // never reaches the open or reservation flow.
        if (CheckUtils.isEquals(table.TableID, "0")) {
            showTableAddDialog();
            return;
        }
        if (table.IsStop == 1) {
            ToastUtils.show(R.string.exception_table_stop);
            return;
        }
        if (table.TableState == 0) {
            // An empty table with BookState 1 shows its reservations first; from that dialog the
            // user can still open it normally or open it from a reservation.
            if (table.BookState == 1) {
                showTableBookListDialog(table);
            } else {
                showOpenTableDialog(table);
            }
            return;
        }
        final List<TableBillVo> billList = table.tableBillList;
        // A table in use with no bills in tableBillList does nothing on tap.
        if (CheckUtils.isEmpty(billList)) {
            return;
        }
        if (billList.size() == 1) {
            showBillItemList(billList.get(0).BillID);
            return;
        }
        // Items are built in billList order, so the position a user picks maps straight back to
        // billList.get(position). For example, with bills A and B, tapping the second row opens
        // B's BillID.
        List<ListDialog.Item> itemList = Lists.newArrayList();
        for (TableBillVo bill : billList) {
            itemList.add(new ListDialog.Item(bill.TableFullName));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(table.TableName);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showBillItemList(billList.get(position).BillID);
            }
        }).show();
    }

    private void doMenuButtonClick() {
        // Item ids 0 to 2 match their positions, but the listener dispatches on position.
        // Reordering the addItem calls therefore changes which action each entry runs.
        PopDialog dialog = new PopDialog(mActivity);
        dialog.addItem(0, R.string.book);
        dialog.addItem(1, R.string.open_money_box);
        dialog.addItem(2, R.string.menu_sales_out_setting);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    doBookMenuClick();
                } else if (position == 1) {
                    doOpenMoneyBoxMenuClick();
                } else if (position == 2) {
                    doMenuSalesOutSettingClick();
                }
            }
        });
        dialog.showAsDropDown(mMenuButton);
    }

    /*----------------------------- 筛选 -----------------------------*/

    @Monitor(MonitorEnum.UI)
    private void doTableEmptyButtonClick() {
        changeFilterState(FILTER_EMPTY);
    }

    @Monitor(MonitorEnum.UI)
    private void doTableBookingButtonClick() {
        changeFilterState(FILTER_BOOKING);
    }

    @Monitor(MonitorEnum.UI)
    private void doTableUsingButtonClick() {
        changeFilterState(FILTER_USING);
    }

    /**
     * 再次点击同一个筛选时恢复显示全部
     */
    private void changeFilterState(int state) {
        // The filter toggles. From FILTER_ALL, tapping Using gives 1, and tapping Using again
        // returns to -1. Tapping Empty while Using is active switches directly to 0. At most one
        // button ends up selected.
        mFilterState = mFilterState == state ? FILTER_ALL : state;
        mTableEmptyButton.setSelected(mFilterState == FILTER_EMPTY);
        mTableBookingButton.setSelected(mFilterState == FILTER_BOOKING);
        mTableUsingButton.setSelected(mFilterState == FILTER_USING);
        notifyTableAdapter();
    }

    /**
     * An empty table that is also booked (TableState 0, BookState 1) passes both the Empty and the
     * Booking filter. FILTER_ALL passes every table.
     */
    private boolean isFilterTable(TableVo table) {
        // 与桌台查询的计数一致：空台含已预订的空台
        if (mFilterState == FILTER_EMPTY) {
            return table.TableState == 0;
        } else if (mFilterState == FILTER_USING) {
            return table.TableState == 1;
        } else if (mFilterState == FILTER_BOOKING) {
            return table.BookState == 1;
        }
        return true;
    }

    /*----------------------------- 菜单 -----------------------------*/

    @LoginPrivilege(UserPrivilege2Enum.SETTING_GOODS_SALES_OUT)
    private void doMenuSalesOutSettingClick() {
        startActivity(MenuSalesLimitPlanSettingActivity.class);
    }

    @LoginPrivilege(UserPrivilege2Enum.BILL_TABLE_BOOK)
    private void doBookMenuClick() {
        // 预订：先选预订的菜品（可不选），确定后录入预订信息；回到桌台时刷新
        startActivity(BookDishAddActivity.class, "KEY_TAG", "KEY_TABLE_BOOK");
    }

    @LoginPrivilege(UserPrivilege2Enum.BILL_OPEN_CASH_BOX)
    private void doOpenMoneyBoxMenuClick() {
        // The loading indicator is shown before OpenMoneyBoxTask starts, and the task is given
        // this fragment.
        mActivity.showLoading(false);
        new OpenMoneyBoxTask(this).execute();
    }

    /*----------------------------- 开台 -----------------------------*/

    @LoginPrivilege(UserPrivilege2Enum.BILL_TABLE_OPEN)
    private void showOpenTableDialog(TableVo table) {
        // 不需要录入人数时按座位数开台
        if (!CommonConfigCache.tablePeopleCountSwitch()) {
            // When people-count entry is off, the table opens with its seat count, falling back to
            // 1 when seatsNum is 0 or negative. For example, seatsNum 4 opens for 4 and seatsNum 0
            // opens for 1.
            startOpenTable(table, table.seatsNum > 0 ? table.seatsNum : 1, null);
            return;
        }
        NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.input_people_count);
        dialog.setTitleSecondText(table.TableName);
        // The keypad is prefilled with the seat count or left blank, and it accepts at most three
        // digits (up to 999). Because OK does not dismiss the dialog, it stays open for correction
        // until startOpenTable succeeds.
        dialog.setNumber(table.seatsNum > 0 ? String.valueOf(table.seatsNum) : "");
        dialog.setMaxLength(3);
        dialog.setClickOkDismiss(false);
        dialog.setOnOkListener(new OpenTableClickListener(this, dialog, table));
        dialog.show();
    }

    /**
     * The dialog may be null when opening without the keypad. The people count is checked before
     * any loading or network work, so 0 or a negative value only shows a toast and leaves the
     * keypad open.
     */
    void startOpenTable(final TableVo table, final int peopleCount, final NumericKeyboardDialog dialog) {
        if (peopleCount <= 0) {
            ToastUtils.show(R.string.people_count_low_0);
            return;
        }
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, ResultData<String>>() {
            @Override
            protected ResultData<String> doInBackground(Void... params) {
                try {
                    // Opening sends the table, people count, logged-in user and device id. The
                    // returned string is the new bill id.
                    String billId = mTableController.openTable(table.TableID, peopleCount,
                            LoginManager.getInstance().getUserID(), DeviceUtils.devId);
                    return ResultHelper.successResultData(billId);
                } catch (MException e) {
                    e.printStackTrace();
                    // An MException is turned into a failed ResultData, so onPostExecute handles
                    // both outcomes on the main thread.
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(ResultData<String> result) {
                // The loading indicator is dismissed on both success and failure. The keypad
                // closes and the order screen opens only on success, using result.data as the bill
                // id.
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                startTableMenuActivity(result.data);
            }
        }.execute();
    }

    @LoginPrivilege(UserPrivilege2Enum.BILL_TABLE_OPEN)
    private void startBookOpenTable(TableVo table, TableBookVo tableBook) {
        mActivity.showLoading(false);
        // Opening from a reservation sends the chosen TableBookVo with the table id, user id and
        // device id. The loading indicator is shown before the task starts.
        new BookOpenTableTask(this, table.TableID, tableBook, LoginManager.getInstance().getUserID(), DeviceUtils.devId).execute();
    }

    private void showTableBookListDialog(TableVo table) {
        TableBookListDialog dialog = new TableBookListDialog(mActivity);
        dialog.setTitle(ResUtils.getString(R.string.book_list_fmt, table.TableName));
        dialog.setData(table);
        dialog.setOnTableBookListListener(new TableBookListDialog.OnTableBookListListener() {
            @Override
            public void onOpenTable(TableVo table) {
                showOpenTableDialog(table);
            }

            @Override
            public void onBookOpenTable(TableVo table, TableBookVo tableBook) {
                startBookOpenTable(table, tableBook);
            }
        });
        dialog.show();
    }

    private void showTableBookListV2Dialog(TableVo table) {
        TableBookListV2Dialog dialog = new TableBookListV2Dialog(mActivity);
        dialog.setData(table);
        dialog.setOnTableBookListListener(new TableBookListV2Dialog.OnTableBookListListener() {
            @Override
            public void onOpenTable(TableVo table) {
                // This dialog is reached from the reservation mark on any table, including tables
                // in use, so a plain open is allowed only when TableState is 0.
                if (table.TableState == 0) {
                    showOpenTableDialog(table);
                }
            }

            @Override
            public void onBookOpenTable(TableVo table, TableBookVo tableBook) {
                startBookOpenTable(table, tableBook);
            }
        });
        dialog.show();
    }

    /**
     * 开台后点菜
     */
    void startTableMenuActivity(String billId) {
        // The new bill id is passed under KEY_BILL_ID. TableDetailActivity receives bills the same
        // way in showBillItemList.
        startActivity(TableMenuActivity.class, "KEY_BILL_ID", billId);
    }

    /**
     * 已点菜品的单据进入桌台详情
     */
    private void showBillItemList(String billId) {
        startActivity(TableDetailActivity.class, "KEY_BILL_ID", billId);
    }

    /**
     * This static entry point takes the fragment explicitly, for callers that hold a fragment
     * reference rather than running inside an instance.
     */
    static void showBillItemList(MainTableFragment fragment, String billId) {
        fragment.showBillItemList(billId);
    }

    /*----------------------------- 区域、桌台设置 -----------------------------*/

    @LoginPrivilege(deviceType = 1, value = UserPrivilege2Enum.SETTING_TABLE)
    private void showTableOperateDialog(TableVo table) {
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(table.TableName);
        // Table and area menus share this two-item list, so their listeners interpret the
        // positions the same way.
        dialog.setData(getOperateItemList());
        dialog.setOnItemClickListener(new TableMenuItemClickListener(this, table)).show();
    }

    @LoginPrivilege(deviceType = 1, value = UserPrivilege2Enum.SETTING_TABLE_AREA)
    private void showTableAreaOperateDialog(TableAreaVo tableArea) {
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(tableArea.TableAreaName);
        dialog.setData(getOperateItemList());
        dialog.setOnItemClickListener(new TableAreaMenuItemClickListener(this, tableArea)).show();
    }

    /**
     * 顺序必须是：编辑、删除
     */
    private List<ListDialog.Item> getOperateItemList() {
        List<ListDialog.Item> list = Lists.newArrayList();
        list.add(new ListDialog.Item(ResUtils.getString(R.string.edit)));
        list.add(new ListDialog.Item(ResUtils.getString(R.string.delete)));
        return list;
    }

    void showTableAreaEditDialog(TableAreaVo tableArea) {
        TableAreaSettingDialog dialog = new TableAreaSettingDialog(mActivity);
        // A null area means add mode with an empty form. Otherwise the dialog is titled for
        // editing and preloaded with the area. Either way a successful save triggers a reload.
        if (tableArea == null) {
            dialog.setTitle(R.string.add_table_area);
        } else {
            dialog.setTitle(R.string.edit);
            dialog.setData(tableArea);
        }
        dialog.setOnSettingListener(new OnSettingListener<TableAreaVo>() {
            @Override
            public void onSetting(TableAreaVo data) {
                startQueryData();
            }
        });
        dialog.show();
    }

    void showTableAreaDeleteDialog(final TableAreaVo tableArea) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(tableArea.TableAreaName);
        dialog.setContentText(R.string.ok_delete_table_area);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.delete);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing only the area id makes startTableSettingDelete take its area branch.
                startTableSettingDelete(tableArea.TableAreaID, null);
            }
        }).show();
    }

    /**
     * 添加桌台：单个或批量
     */
    private void showTableAddDialog() {
        // This returns null when nothing is selected or the add-area sentinel is selected, so a
        // table is never added under the sentinel.
        final TableAreaVo tableArea = getSelectTableArea();
        if (tableArea == null) {
            ToastUtils.show(R.string.exception_table_area_null);
            return;
        }
        List<ListDialog.Item> itemList = Lists.newArrayList();
        itemList.add(new ListDialog.Item(ResUtils.getString(R.string.add_table)));
        itemList.add(new ListDialog.Item(ResUtils.getString(R.string.batch_add_table)));
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(tableArea.TableAreaName);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 adds a single table prefilled with the selected area's id and name.
                // Any other position opens the batch dialog for that area.
                if (position == 0) {
                    TableVo table = new TableVo();
                    table.TableAreaID = tableArea.TableAreaID;
                    table.TableAreaName = tableArea.TableAreaName;
                    showTableSettingDialog(table, false);
                } else {
                    TableBatchAddSettingDialog batchDialog = new TableBatchAddSettingDialog(mActivity);
                    batchDialog.setTitle(R.string.batch_add_table);
                    batchDialog.setTableArea(tableArea);
                    batchDialog.setOnSettingListener(new OnSettingListener<List<TableVo>>() {
                        @Override
                        public void onSetting(List<TableVo> data) {
                            startQueryData();
                        }
                    });
                    batchDialog.show();
                }
            }
        }).show();
    }

    void showTableEditDialog(TableVo table) {
        // Editing reuses the add dialog with isEdit true, which changes only the title and the
        // dialog's edit flag.
        showTableSettingDialog(table, true);
    }

    private void showTableSettingDialog(TableVo table, boolean isEdit) {
        TableSettingDialog dialog = new TableSettingDialog(mActivity);
        dialog.setTitle(isEdit ? R.string.update_table : R.string.add_table);
        dialog.setIsEdit(isEdit);
        dialog.setData(table);
        dialog.setOnSettingListener(new OnSettingListener<TableVo>() {
            @Override
            public void onSetting(TableVo data) {
                startQueryData();
            }
        });
        dialog.show();
    }

    void showTableDeleteDialog(final TableVo table) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(table.TableName);
        dialog.setContentText(R.string.ok_delete_table);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.delete);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing only the table id makes startTableSettingDelete take its table branch.
                startTableSettingDelete(null, table.TableID);
            }
        }).show();
    }

    /**
     * 删除区域（tableAreaId）或桌台（tableId）
     */
    private void startTableSettingDelete(final String tableAreaId, final String tableId) {
        // Exactly one id is expected to be non-null, and tableAreaId wins if both are set. The
        // user id is added to the delete request in either branch.
        mActivity.showLoading(false);
        AsyncTaskUtils.startForSerial(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                String userId = LoginManager.getInstance().getUserID();
                try {
                    if (tableAreaId != null) {
                        TableAreaSettingDeleteVo vo = new TableAreaSettingDeleteVo();
                        vo.tableAreaID = tableAreaId;
                        vo.userId = userId;
                        mTableAreaSettingController.deleteTableArea(vo);
                    } else {
                        TableSettingDeleteVo vo = new TableSettingDeleteVo();
                        vo.tableID = tableId;
                        vo.userId = userId;
                        mTableSettingController.deleteTable(vo);
                    }
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();
                // On failure, the toast shows the error and the lists are left untouched. On
                // success, the data is reloaded so the deleted item disappears.
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.delete_success);
                startQueryData();
            }
        });
    }

    /*----------------------------- 数据 -----------------------------*/

    private void startQueryData() {
        // No loading indicator is shown for this reload. On failure only a toast appears, and the
        // previous area and table lists stay on screen.
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<ResultData<TableAreaListResult>>() {
            @Override
            public ResultData<TableAreaListResult> doInBackground() {
                try {
                    return ResultHelper.successResultData(mTableQueryController.queryTableAreaList());
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            public void onPostExecute(ResultData<TableAreaListResult> result) {
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                notifyTableAreaAdapter(result.data);
            }
        });
    }

    private void notifyTableAreaAdapter(TableAreaListResult result) {
        // A null result or a null tableAreaList becomes an empty list, and the three counters fall
        // back to 0. The screen then shows only the sentinel rows.
        mTableAreaList = result == null || result.tableAreaList == null ? new ArrayList<TableAreaVo>() : result.tableAreaList;
        mTableEmptyButton.setText(ResUtils.getString(R.string.table_empty_format, result == null ? 0 : result.emptyTableCount));
        mTableBookingButton.setText(ResUtils.getString(R.string.table_booking_format, result == null ? 0 : result.bookingTableCount));
        mTableUsingButton.setText(ResUtils.getString(R.string.table_using_format, result == null ? 0 : result.usingTableCount));

        // 预订选桌台用的缓存，不含"添加桌台"
        List<TableAreaVo> cacheList = Lists.newArrayList();
        for (TableAreaVo tableArea : mTableAreaList) {
            // A null tableList is replaced so that the copy below and addDefaultTable can append
            // to it.
            if (tableArea.tableList == null) {
                tableArea.tableList = Lists.newArrayList();
            }
            TableAreaVo cacheArea = MappingUtils.mapping(tableArea, TableAreaVo.class);
            // The cached area gets its own new list, copied before addDefaultTable runs. Appending
            // the add-table sentinel to the displayed list therefore leaves the cache without it.
            cacheArea.tableList = Lists.newArrayList(tableArea.tableList);
            cacheList.add(cacheArea);
            addDefaultTable(tableArea);
        }
        TableCache.setTableAreaVoList(cacheList);
        // The add-area sentinel is appended after the cache is filled, so it goes only into
        // mTableAreaList and never into TableCache.
        addDefaultTableArea();

        // 刷新后保持原来选中的区域
        int selectPosition = mTableAreaAdapter.getSelectPosition();
        mTableAreaAdapter.clear();
        mTableAreaAdapter.addAll(mTableAreaList);
        // The old selection index is kept while it still fits the new list, and otherwise resets
        // to 0. For example, index 3 with a new list of size 3 falls back to 0. If the kept index
        // lands on the sentinel, the grid shows empty.
        mTableAreaAdapter.setSelectPosition(selectPosition < mTableAreaList.size() ? selectPosition : 0);
        mTableAreaAdapter.notifyDataSetChanged();
        notifyTableAdapter();
    }

    /**
     * 主收银机有区域设置权限时加"添加区域"
     */
    @LoginPrivilege(deviceType = 1, value = UserPrivilege2Enum.SETTING_TABLE_AREA)
    private void addDefaultTableArea() {
        TableAreaVo tableArea = new TableAreaVo();
        // The "0" ID marks this row as the add-area entry, and the click handlers and
        // getSelectTableArea test for it.
        tableArea.TableAreaID = "0";
        tableArea.TableAreaName = ResUtils.getString(R.string.add_table_area);
        tableArea.tableList = Lists.newArrayList();
        mTableAreaList.add(tableArea);
    }

    /**
     * 主收银机有桌台设置权限时每个区域末尾加"添加桌台"
     */
    @LoginPrivilege(deviceType = 1, value = UserPrivilege2Enum.SETTING_TABLE)
    private void addDefaultTable(TableAreaVo tableArea) {
        TableVo table = new TableVo();
        // This add-table entry goes at the end of every real area's list. It is told apart from
        // real tables only by TableID "0".
        table.TableID = "0";
        table.TableAreaID = tableArea.TableAreaID;
        table.TableAreaName = tableArea.TableAreaName;
        tableArea.tableList.add(table);
    }

    private TableAreaVo getSelectTableArea() {
        TableAreaVo tableArea = mTableAreaAdapter.getSelectItem();
        // Callers therefore never see the sentinel area as a real one. The grid, for example,
        // stays empty while "add area" is selected.
        if (tableArea == null || CheckUtils.isEquals(tableArea.TableAreaID, "0")) {
            return null;
        }
        return tableArea;
    }

    private void notifyTableAdapter() {
        mTableAdapter.clear();
        TableAreaVo tableArea = getSelectTableArea();
        if (tableArea != null && !CheckUtils.isEmpty(tableArea.tableList)) {
            // The sentinel table is shown only under FILTER_ALL. Real tables must pass
            // isFilterTable. The no-data view appears when nothing passes, including when no area
            // is selected.
            for (TableVo table : tableArea.tableList) {
                // 筛选时不显示添加桌台
                if (CheckUtils.isEquals(table.TableID, "0") ? mFilterState == FILTER_ALL : isFilterTable(table)) {
                    mTableAdapter.add(table);
                }
            }
        }
        mTableAdapter.notifyDataSetChanged();
        mNoDataView.show(mTableAdapter.isEmpty());
    }
}
