package com.norrilio.ui.fragment;

import android.os.AsyncTask;

import com.norrilio.R;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.util.ToastUtils;

/**
 * Opens the money box through the print controller on a background thread, then reports the
 * outcome in a toast.
 */
class OpenMoneyBoxTask extends AsyncTask<Void, Void, Result> {

    final MainTableFragment fragment;

    OpenMoneyBoxTask(MainTableFragment mainTableFragment) {
        this.fragment = mainTableFragment;
    }

    protected Result doInBackground(Void... params) {
        try {
            this.fragment.mPrintController.openMoneyBox();
            return ResultHelper.success();
        } catch (MException e) {
            e.printStackTrace();
            return ResultHelper.result(e);
        }
    }

    protected void onPostExecute(Result result) {
        // Closed before either toast is shown.
        this.fragment.mActivity.dismissLoading();
        if (ResultHelper.isSuccess(result)) {
            ToastUtils.show(R.string.operate_success);
        } else {
            ToastUtils.show(result.message);
        }
    }
}
