/*
 * Lists the bills returned by the bill query controller and lets the user delete, take over or
 * reprint each one from its row. Every show() reloads the list on a background AsyncTask, and the
 * list and a no-data view are toggled so that exactly one is visible. Row clicks are dispatched by
 * a numeric action id. Delete and take-over outcomes go to an optional OnObtainBillListener, while
 * reprint only shows a toast. The loading indicator is opened before each background or network
 * call and closed in its completion callback.
 */
package com.norrilio.ui.dialog;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.IBillController;
import com.norrilio.controller.IBillQueryController;
import com.norrilio.controller.IPrintController;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.MemberRsp;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.ObtainBillListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.ui.dialog.base.HDialog.ShowType;

import java.util.List;

/**
 * 取单对话框
 *
 */
public class ObtainBillDialog extends TitleDialog {

    @ViewId(R.id.mListView)
    private ListView mListView;
    /**
     * Built in setupView from mFindView; showListView keeps it in the opposite visibility state to
     * mListView.
     */
    private NoDataView mNoDataView;

    @Autowired
    private IBillQueryController mBillQueryController;
    /**
     * Starts with an empty list; notifyAdapter replaces its whole contents, and a successful
     * delete removes a single row.
     */
    ObtainBillListAdapter mAdapter;

    @Autowired
    IBillController mBillController;

    @Autowired
    private IPrintController mPrintController;

    public ObtainBillDialog(BaseActivity activity) {
        super(activity, ShowType.RIGHT_POP, CommUtils.getMenuLeftRate());
        setupView();
    }

    private void setupView() {
        setViewClick(mBackButton);
        // The footer OK button is hidden because every action is triggered from a list row
        // instead.
        mOkButton.setVisibility(View.GONE);

        mNoDataView = new NoDataView(mFindView);

        List<BillVo> list = Lists.newArrayList();
        mAdapter = new ObtainBillListAdapter(mActivity, list);
        mListView.setAdapter(mAdapter);
        mAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position, int whatId) {
                BillVo bill = mAdapter.getItem(position);
                // Action ids: 0 deletes, 1 takes over the bill, 2 reprints; any other id is
                // ignored.
                if (whatId == 0) {
                    doDeleteClick(bill);
                } else if (whatId == 1) {
                    doObtainBillClick(bill);
                }else if (whatId == 2) {
                    doPrintClick(bill);
                }
            }
        });
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_obtain_bill;
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mBackButton) {
            dismiss();
        }
    }

    /**
     * Deletion starts only from the right (delete) button; the cancel button just closes the
     * confirm dialog.
     */
    private void doDeleteClick(final BillVo bill) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.ok_delete_bill);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.delete);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startDeleteHangBill(bill);
                    }
                }).show();
    }

    private void doObtainBillClick(final BillVo bill) {
        int memberId = ParseUtils.parseInt(bill.MemberID);
        // A parsed member id of 0 means the bill has no member, so it is handed to the listener at
        // once without a network lookup.
        if (memberId == 0) {
            dismiss();
            if (mObtainBillListener != null) {
                mObtainBillListener.onObtain(bill);
            }
            return;
        }

        mActivity.showLoading(false);
        Api.getMember(StoreCache.getStoreId(), memberId, new OnApiCallback<MemberRsp>() {
            @Override
            public void onSuccess(MemberRsp rsp) {
                mActivity.dismissLoading();
                // On a failed response the dialog stays open and the bill is not passed on.
                if (ResultHelper.isFailed(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                }
                // The fetched member is attached to the bill before notifying, so the listener
                // receives the bill with its member data filled in.
                dismiss();
                bill.member = rsp.data;
                if (mObtainBillListener != null) {
                    mObtainBillListener.onObtain(bill);
                }
            }

            @Override
            public void onFailed(MException e) {
                // A transport failure only shows a toast; the dialog stays open so the user can
                // retry.
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Querying on every show keeps the list current after bills were added or removed
        // elsewhere.
        startQueryData();
    }

    final void showListView(boolean isShow) {
        mListView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // isShow true shows the list and hides the no-data view; false does the reverse.
        mNoDataView.show(!isShow);
    }

    /**
     * 查询挂单数据
     */
    private void startQueryData() {
        mActivity.showLoading();
        new AsyncTask<Void, Void, ResultData<List<BillVo>>>() {
            @Override
            protected ResultData<List<BillVo>> doInBackground(Void... params) {
                // MException is turned into a failed ResultData so onPostExecute, on the UI
                // thread, handles success and failure the same way.
                try {
                    List<BillVo> list = mBillQueryController.queryHangBillVoList();
                    return ResultHelper.successResultData(list);
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(ResultData<List<BillVo>> rsp) {
                mActivity.dismissLoading();
                // On failure the adapter keeps its previous rows.
                if (!ResultHelper.isSuccess(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                }
                // A null or empty result shows the no-data view; for example, 0 bills hides the
                // list.
                showListView(!CheckUtils.isEmpty(rsp.data));
                notifyAdapter(rsp.data);
            }
        }.execute();
    }

    /**
     * Clearing first prevents duplicates across repeated shows; a null or empty list leaves the
     * adapter empty.
     */
    private void notifyAdapter(List<BillVo> list) {
        mAdapter.clear();
        if (!CheckUtils.isEmpty(list)) {
            mAdapter.addAll(list);
        }
    }

    /**
     * Optional; every call site checks it for null before use.
     */
    OnObtainBillListener mObtainBillListener;

    public void setOnObtainBillListener(OnObtainBillListener l) {
        mObtainBillListener = l;
    }

    public interface OnObtainBillListener {
        void onObtain(BillVo bill);

        void onDelete(BillVo bill);
    }

    /**
     * Deletes on a background thread, passing the bill id and the logged-in user id. The row is
     * removed locally only when the controller returns without an MException.
     */
    @LoginPrivilege(UserPrivilege2Enum.BILL_HANG_DELETE)
    private void startDeleteHangBill(final BillVo bill) {
        mActivity.showLoading();

        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                try {
                    mBillController.deleteHangBill(
                            bill.BillID, LoginManager.getInstance().getUserID()
                    );
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            protected void onPostExecute(Result rsp) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                }

                // Visibility is recomputed after removal, so deleting the last bill switches to
                // the no-data view before onDelete is fired.
                mAdapter.remove(bill);
                showListView(!mAdapter.isEmpty());
                if (mObtainBillListener != null) {
                    mObtainBillListener.onDelete(bill);
                }
            }
        }.execute();
    }

    /**
     * 重印账单
     */
    private void doPrintClick(final BillVo bill) {
        // Reprints through the print controller with the bill id, the user id and the device id.
        // The list and the dialog are left unchanged, and only a toast reports the outcome.
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    mPrintController.printPayBill(bill.BillID,
                            LoginManager.getInstance().getUserID(), DeviceUtils.devId);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                }else{
                    ToastUtils.show(R.string.operate_success);
                }
            }
        });
    }
}
