/*
 * Shows a side-panel dialog that lists retail weight goods and sends that list to an address the
 * user types in. Each show() starts a background query, and its result either refills the list
 * adapter on the UI thread or closes the dialog after a toast. The send button needs a non-empty
 * adapter. It then opens EmailInputDialog, and a second background task hands the adapter's list
 * and the entered text to RetailBarCodeExcelManager.sendEmailToQQ. Both tasks show the activity's
 * loading indicator before they start and dismiss it in onPostExecute.
 */
package com.norrilio.ui.dialog.retail;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.IRetailGoodsQueryController;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.retail.RetailBarCodeSeqListAdapter;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.ui.dialog.common.EmailInputDialog;
import com.norrilio.ui.manager.RetailBarCodeExcelManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class RetailBarCodeSeqDialog extends TitleDialog {
    @ViewId(R.id.mSendButton)
    private View mSendButton;

    @Autowired
    private IRetailGoodsQueryController mMenuQueryController;

    @ViewId(R.id.mListView)
    private ListView mListView;

    private RetailBarCodeSeqListAdapter mAdapter;

    public RetailBarCodeSeqDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getSettingLeftRate());
        // setupView touches mOkButton, mBackButton and the view fields, so it can only run after
        // the super constructor has finished.
        setupView();
    }

    private void setupView() {
        mOkButton.setVisibility(View.GONE);
        // Only the back and send buttons are registered here, so onViewClick handles just these
        // two views.
        setViewClick(mBackButton, mSendButton);

        // The adapter starts with an empty list, so isEmpty stays true until a query adds goods.
        mAdapter = new RetailBarCodeSeqListAdapter(mActivity, new ArrayList<>());
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void show() {
        super.show();
        // The list is reloaded on every show(), not once at construction.
        startQueryData();
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_retail_barcode_seq;
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mBackButton) {
            dismiss();
        } else if (view == mSendButton) {
            doSend();
        }
    }

    private void doSend() {
        // With nothing listed, send shows the goods_null toast and opens no input dialog.
        if (mAdapter.isEmpty()) {
            ToastUtils.show(R.string.goods_null);
            return;
        }

        EmailInputDialog dialog = new EmailInputDialog(mActivity);
        dialog.setTitle(R.string.input_qq);
        dialog.show();
        dialog.setOnEmailInputListener(new EmailInputDialog.OnEmailInputListener() {
            @Override
            public void onEmailInput(String qq) {
                // The entered text goes straight to startSendToQQ, with no check in this class.
                startSendToQQ(qq);
            }
        });
    }

    private void startSendToQQ(String qq) {
        mActivity.showLoading(R.string.sending);
        new AsyncTask<Integer, Integer, Result>() {
            @Override
            protected Result doInBackground(Integer... integers) {
                // The whole send runs on the background thread and returns a Result instead of
                // throwing.
                return RetailBarCodeExcelManager.getInstance().sendEmailToQQ(mAdapter.getList(), qq);
            }

            @Override
            protected void onPostExecute(Result result) {
                mActivity.dismissLoading();
                // The result's message is shown whether the send succeeded or failed.
                ToastUtils.show(result.message);
            }
        }.execute();
    }

    private void startQueryData() {
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, ResultData<List<MenuVo>>>() {
            @Override
            protected ResultData<List<MenuVo>> doInBackground(Void... voids) {
                try {
                    List<MenuVo> list = mMenuQueryController.queryRetailWeightGoodsList();
                    // An MException becomes a failed ResultData, so onPostExecute can tell both
                    // outcomes apart with isSuccess alone.
                    return ResultHelper.successResultData(list);
                } catch (MException exception) {
                    exception.printStackTrace();
                    return ResultHelper.resultData(exception);
                }
            }

            @Override
            protected void onPostExecute(ResultData<List<MenuVo>> result) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    // A failed query closes the dialog after showing its message.
                    dismiss();
                } else {
                    // The adapter is emptied on every query. An empty or missing list leaves it
                    // empty, and the send button then reports that there are no goods.
                    mAdapter.clear();
                    if (!CheckUtils.isEmpty(result.data)) {
                        // addAll fills the emptied adapter, since this query runs on every show().
                        mAdapter.addAll(result.data);
                    }
                }
            }
        }.execute();
    }

}
