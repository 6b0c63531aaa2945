/*
 * Shows the bookings of one table in a right-side dialog and lets the user act on each booking.
 * Call setData before show, because show starts startQueryData, which reads the table ID from
 * mTable on a background thread. The results fill the adapter, and taps on a row's child views go
 * to notify-kitchen, edit-info, edit-menu, cancel or open handlers by child index. Server calls
 * run off the UI thread and come back as Result or ResultData, whose failure message is shown as a
 * toast. Requests to open the table are passed to OnTableBookListListener.
 */
package com.norrilio.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.ITableBookController;
import com.norrilio.controller.ITableQueryController;
import com.norrilio.controller.entity.TableBookVo;
import com.norrilio.controller.entity.TableVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.support.thirdpart.umeng.UmengAgent;
import com.norrilio.support.thirdpart.umeng.UmengCountEvent;
import com.norrilio.ui.activity.BookDishAddActivity;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.BookTableListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;

import java.util.List;

public class TableBookListV2Dialog extends TitleDialog {

    @Autowired
    private ITableBookController mTableBookController;
    @Autowired
    private ITableQueryController mTableQueryController;

    @ViewId(R.id.mListView)
    private ListView mListView;
    private BookTableListAdapter mAdapter;
    /**
     * Gets open-table requests from the OK button and from a row's open action; when it is null,
     * those actions only dismiss the dialog.
     */
    private OnTableBookListListener mTableBookListListener;

    /**
     * Set by setData and replaced after an edit-info save; the query, the title, the cancel
     * handler and the listeners all read it, so it must be non-null before show.
     */
    private TableVo mTable;
    private NoDataView mNoDataView;


    public TableBookListV2Dialog(BaseActivity activity) {
        // setupView runs after super, since it uses the inherited back and OK buttons and view
        // lookup.
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getTableLeftRate());
        setupView();
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_table_book_list_v2;
    }

    private void setupView() {
        mNoDataView = new NoDataView(mFindView);
        setViewClick(mBackButton, mOkButton);

        setupListView();
    }

    /**
     * Exactly one of the placeholder and the list is visible at a time.
     */
    private void showNoDataView(boolean isShow) {
        mNoDataView.show(isShow);
        mListView.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mBackButton) {
            dismiss();
        } else if (view == mOkButton) {
            doOpenTableClick();
        }
    }

    /**
     * The adapter starts empty and is filled only by startQueryData. Child index 0 notifies the
     * kitchen, 1 edits info, 2 edits dishes, 3 cancels and 4 opens the table; any other index does
     * nothing.
     */
    private void setupListView() {
        List<TableBookVo> list = Lists.newArrayList();
        mAdapter = new BookTableListAdapter(mActivity, list);
        mListView.setAdapter(mAdapter);
        mAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position, int childPosition) {
                TableBookVo tableBook = mAdapter.getItem(position);
                if (childPosition == 0) {
                    doNotifyKitchenClick(tableBook);
                } else if (childPosition == 1) {
                    doItemEditInfoClick(tableBook);
                } else if (childPosition == 2) {
                    doItemEditMenuClick(tableBook);
                } else if (childPosition == 3) {
                    doItemBookCancelClick(tableBook);
                } else if (childPosition == 4) {
                    doItemBookOpenClick(tableBook);
                }
            }
        });
    }

    /**
     * Sends the notify request with the logged-in user's ID. On success it only shows a toast; the
     * list is not reloaded.
     */
    private void doNotifyKitchenClick(final TableBookVo tableBook) {
        mActivity.showLoading();
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    String empID = LoginManager.getInstance().getUserID();
                    mTableBookController.notifyKitchen(tableBook.BookID, empID);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.operate_success);
            }
        });
    }

    /**
     * The edit dialog returns its own table on OK, which may differ from the one it was given.
     * That table is adopted as mTable, then the title is reset and the list is queried again for
     * it.
     */
    private void doItemEditInfoClick(TableBookVo tableBook) {
        final TableBookDialog dialog = new TableBookDialog(mActivity);
        dialog.setTitle(R.string.edit_info);
        dialog.setData(tableBook, mTable);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTable = dialog.getTable();
                setData(mTable);
                startQueryData();
            }
        }).show();
    }

    private void doItemEditMenuClick(TableBookVo tableBook) {
        // Request code 1006 must match the check in the result listener below.
        mActivity.startActivityForResult(BookDishAddActivity.class, 1006,
                "KEY_TAG", "KEY_TABLE_BOOK", "KEY_BOOK_ORDER",
                tableBook);

        // The listener is registered after the launch and sits on the activity, not on this
        // dialog.
        mActivity.setOnActivityResultListener(new BaseActivity.OnActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // The listener clears itself on the first result of any request code, so it fires
                // once. A reload happens only for 1006 with RESULT_OK.
                mActivity.setOnActivityResultListener(null);
                if (requestCode == 1006 && resultCode == Activity.RESULT_OK) {
                    startQueryData();
                }
            }
        });
    }

    private void doOpenTableClick() {
        // The dialog is dismissed before the listener runs, even when no listener is set.
        dismiss();
        if (mTableBookListListener != null) {
            mTableBookListListener.onOpenTable(mTable);
        }
    }

    /**
     * Throws if table is null, because the title reads its TableName.
     */
    public void setData(TableVo table) {
        mTable = table;
        setTitle(ResUtils.getString(R.string.book_list_fmt, mTable.TableName));
    }

    @Override
    public void show() {
        super.show();
        // Every show reloads the bookings, so reopening the dialog reflects server changes.
        startQueryData();
    }

    private void startQueryData() {
        mActivity.showLoading(false);

        new AsyncTask<Void, Void, ResultData<List<TableBookVo>>>() {
            @Override
            protected ResultData<List<TableBookVo>> doInBackground(Void... params) {
                try {
                    List<TableBookVo> list = mTableQueryController.queryTableBookListByTableId(mTable.TableID);
                    return ResultHelper.successResultData(list);
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(ResultData<List<TableBookVo>> result) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                mAdapter.clear();
                if (!CheckUtils.isEmpty(result.data)) {
                    mAdapter.addAll(result.data);
                }
                showNoDataView(mAdapter.isEmpty());
            }
        }.execute();
    }

    /**
     * Carries the BILL_TABLE_BOOK privilege annotation. Only the confirm dialog's right button
     * starts the cancel; the left button just closes it.
     */
    @LoginPrivilege(UserPrivilege2Enum.BILL_TABLE_BOOK)
    private void doItemBookCancelClick(final TableBookVo tableBook) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.confirm_cancel_book);
        dialog.setLeftButton(R.string.close);
        dialog.setRightButton(R.string.ok);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBookCancel(tableBook);
            }
        }).show();
    }

    /**
     * Cancels on the server, then updates the list locally without querying again. BookState
     * becomes 0 once no bookings remain and 1 otherwise. For example, with two bookings,
     * cancelling one leaves 1; cancelling the last sets 0 and shows the no-data view.
     */
    final void startBookCancel(final TableBookVo tableBook) {
        UmengAgent.onEvent(UmengCountEvent.BOOK_CANCEL);
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    String empID = LoginManager.getInstance().getUserID();
                    mTableBookController.cancelBook(tableBook.BookID, empID);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                mAdapter.remove(tableBook);
                mTable.BookState = mAdapter.isEmpty() ? 0 : 1;

                showNoDataView(mAdapter.isEmpty());
            }
        });
    }

    /**
     * Hands both the table and the chosen booking to the listener after dismissing.
     */
    private void doItemBookOpenClick(TableBookVo tableBook) {
        UmengAgent.onEvent(UmengCountEvent.BOOK_OPEN);
        dismiss();
        if (mTableBookListListener != null) {
            mTableBookListListener.onBookOpenTable(mTable, tableBook);
        }
    }

    public void setOnTableBookListListener(OnTableBookListListener mTableBookListListener) {
        this.mTableBookListListener = mTableBookListListener;
    }

    /**
     * onOpenTable comes from the OK button; onBookOpenTable comes from a row's child index 4.
     */
    public interface OnTableBookListListener {
        void onOpenTable(TableVo table);

        void onBookOpenTable(TableVo table, TableBookVo tableBook);
    }

}
