/*
 * Runs openMoneyBox on a worker thread, then on the UI thread dismisses the host activity's
 * loading indicator before showing either the success text or the error message.
 */
package com.norrilio.ui.fragment;

import android.os.AsyncTask;

import com.norrilio.R;
import com.norrilio.controller.IPrintController;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.util.ToastUtils;

/**
 * Opens the money box through the print controller on a background thread, then reports the
 * outcome in a toast. Used by MainBarFragment and MainTableFragment.
 */
class OpenMoneyBoxTask extends AsyncTask<Void, Void, Result> {

    /**
     * Typed as BaseFragment so both constructors share one field; only its mActivity is read.
     */
    final BaseFragment fragment;
    final IPrintController mPrintController;

    OpenMoneyBoxTask(MainBarFragment fragment) {
        this.fragment = fragment;
        // Captures the controller when the task is built, so the task keeps using it even if the
        // fragment's field changes later.
        this.mPrintController = fragment.mPrintController;
    }

    OpenMoneyBoxTask(MainTableFragment mainTableFragment) {
        this.fragment = mainTableFragment;
        this.mPrintController = mainTableFragment.mPrintController;
    }

    @Override
    protected Result doInBackground(Void... voids) {
        try {
            mPrintController.openMoneyBox();
            return ResultHelper.success();
        } catch (MException e) {
            e.printStackTrace();
            // An MException becomes a failed Result; other exceptions are not caught here.
            return ResultHelper.result(e);
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        // Dismissed before the branch, so loading ends on both success and failure.
        fragment.mActivity.dismissLoading();
        if (!ResultHelper.isSuccess(result)) {
            ToastUtils.show(result.message);
            return;
        }

        ToastUtils.show(R.string.operate_success);
    }
}
