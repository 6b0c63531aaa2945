/*
 * Shows a right-side pop-up list of PrintBillVo entries loaded through the injected print
 * controller, and lets the user print them to front or delete them, one at a time or all at once.
 * Each call to show() reloads the list on a background AsyncTask, then clears and refills the
 * adapter on the main thread. Every action has the same shape: show the blocking loading
 * indicator, call the controller with the logged-in user's ID in doInBackground, and turn an
 * MException into a failed Result. Back on the main thread it hides the indicator and toasts the
 * message on failure. On success, bulk actions close the dialog, while single-item actions remove
 * only that item from the adapter.
 */
package com.norrilio.ui.dialog;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.IPrintController;
import com.norrilio.exception.MException;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.PrintErrorHintListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.PopDialog;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ToastUtils;

import java.util.List;

/**
 * 打印错误提示
 */
public class PrintErrorHintDialog extends CustomDialog {

    @Autowired
    private IPrintController mPrintController;

    /**
     * setupView uses these views right after super() returns, so they must already be bound by
     * then.
     */
    @ViewId(R.id.mBackButton)
    private View mBackButton;
    @ViewId(R.id.mMenuButton)
    private View mMenuButton;
    @ViewId(R.id.mListView)
    private ListView mListView;

    /**
     * Backing list handed to the adapter. After setup it is changed only through mAdapter (clear,
     * addAll, remove), never directly.
     */
    private List<PrintBillVo> mPrintBillList;

    private PrintErrorHintListAdapter mAdapter;

    public PrintErrorHintDialog(BaseActivity activity, float rate) {
        super(activity, HDialog.ShowType.RIGHT_POP, rate);
        setupView();
    }

    private void setupView() {
        setViewClick(mBackButton, mMenuButton);
        mPrintBillList = Lists.newArrayList();
        mAdapter = new PrintErrorHintListAdapter(mActivity, mPrintBillList);
        mListView.setAdapter(mAdapter);
        // A child click opens the per-item menu anchored at the clicked child view. The position
        // indexes the adapter's current contents.
        mAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View v, int position, int requestId) {
                PrintBillVo printBillVo = mAdapter.getItem(position);
                doItemMenuClick(v, printBillVo);
            }
        });
        // For the table business type on a device that is not the main one, the bulk menu is
        // hidden. The per-item menu in each row stays available.
        if (StoreCache.isTableBusinessType() && !StoreCache.isMainDevice()) {
            mMenuButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            dismiss();
        } else if (v == mMenuButton) {
            doMenuButtonClick(v);
        }
    }

    /**
     * The listener branches on position 0 and 1, which match the order the items are added in.
     * Reordering the addItem calls means changing those branches too.
     */
    private void doMenuButtonClick(View v) {
        PopDialog popDialog = new PopDialog(mActivity);
        popDialog.addItem(0, R.string.print_all_to_front);
        popDialog.addItem(1, R.string.delete_all);
        popDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    doPrintAllToFrontClick();
                } else if (position == 1) {
                    doDeleteAllClick();
                }
            }
        });
        popDialog.showAsDropDown(v);
    }

    /**
     * On success it toasts print_finish and closes the dialog without refreshing the list; the
     * next show() reloads it. On failure the dialog stays open with the list unchanged.
     */
    private void doPrintAllToFrontClick() {
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, com.norrilio.model.http.Result>() {
            @Override
            protected com.norrilio.model.http.Result doInBackground(Void... params) {
                try {
                    // The user ID is read on the background thread when the task runs, not when
                    // the menu was opened.
                    String userID = LoginManager.getInstance().getUserID();
                    mPrintController.printAllPrintBillVoListToFront(userID);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    // Wrapping the exception as a Result lets onPostExecute show its message
                    // through the same failure branch as any other error.
                    return ResultHelper.result(e);
                }
            }

            @Override
            protected void onPostExecute(com.norrilio.model.http.Result result) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.print_finish);
                dismiss();
            }
        }.execute();
    }

    /**
     * Same flow as doPrintAllToFrontClick, but the success toast is delete_finish.
     */
    private void doDeleteAllClick() {
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, com.norrilio.model.http.Result>() {
            @Override
            protected com.norrilio.model.http.Result doInBackground(Void... params) {
                try {
                    String userID = LoginManager.getInstance().getUserID();
                    mPrintController.deleteAllPrintBillVo(userID);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            protected void onPostExecute(com.norrilio.model.http.Result result) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.delete_finish);
                dismiss();
            }
        }.execute();
    }

    /**
     * printBillVo is final because both the menu listener and the later AsyncTask capture it.
     */
    private void doItemMenuClick(View v, final PrintBillVo printBillVo) {
        PopDialog popDialog = new PopDialog(mActivity);
        popDialog.addItem(0, R.string.print_to_front);
        popDialog.addItem(1, R.string.delete);
        popDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    doItemPrintToFrontClick(printBillVo);
                } else if (position == 1) {
                    doItemDeleteClick(printBillVo);
                }
            }
        });
        popDialog.showAsDropDown(v);
    }

    /**
     * On success only this instance is removed from the adapter and the dialog stays open; no
     * reload is made.
     */
    private void doItemPrintToFrontClick(final PrintBillVo printBillVo) {
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, com.norrilio.model.http.Result>() {
            @Override
            protected com.norrilio.model.http.Result doInBackground(Void... params) {
                try {
                    String userID = LoginManager.getInstance().getUserID();
                    mPrintController.printPrintBillVoToFront(printBillVo, userID);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            protected void onPostExecute(com.norrilio.model.http.Result result) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                mAdapter.remove(printBillVo);
            }
        }.execute();
    }

    private void doItemDeleteClick(final PrintBillVo printBillVo) {
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, com.norrilio.model.http.Result>() {
            @Override
            protected com.norrilio.model.http.Result doInBackground(Void... params) {
                try {
                    String userID = LoginManager.getInstance().getUserID();
                    // Deletion passes only printBillId, while printing to front passes the whole
                    // object.
                    mPrintController.deletePrintBillVo(printBillVo.printBillId, userID);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            protected void onPostExecute(com.norrilio.model.http.Result result) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                mAdapter.remove(printBillVo);
            }
        }.execute();
    }

    @Override
    public void show() {
        super.show();
        // Querying after super.show() means every time the dialog opens it reloads the list from
        // the controller.
        startQueryData();
    }

    /**
     * A failed query leaves the previous contents in place. A successful one clears first, so null
     * or empty data yields an empty list rather than stale rows.
     */
    private void startQueryData() {
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, ResultData<List<PrintBillVo>>>() {
            @Override
            protected ResultData<List<PrintBillVo>> doInBackground(Void... params) {
                try {
                    List<PrintBillVo> printBillList = mPrintController.queryPrintBillVoList();
                    return ResultHelper.successResultData(printBillList);
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(ResultData<List<PrintBillVo>> resultData) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(resultData)) {
                    ToastUtils.show(resultData.message);
                    return;
                }
                mAdapter.clear();
                if (!CheckUtils.isEmpty(resultData.data)) {
                    mAdapter.addAll(resultData.data);
                }
            }
        }.execute();
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_print_error_hint;
    }
}
