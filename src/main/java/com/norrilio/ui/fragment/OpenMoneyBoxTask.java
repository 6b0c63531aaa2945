package com.norrilio.ui.fragment;

import android.os.AsyncTask;

import com.norrilio.R;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.util.ToastUtils;

class OpenMoneyBoxTask extends AsyncTask<Void, Void, Result> {

    final MainBarFragment fragment;

    OpenMoneyBoxTask(MainBarFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Runs off the main thread. Only MException is caught, so any other exception escapes the
     * task.
     */
    @Override
    protected Result doInBackground(Void... voids) {
        try {
            fragment.mPrintController.openMoneyBox();
            return ResultHelper.success();
        } catch (MException e) {
            e.printStackTrace();
            return ResultHelper.result(e);
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        // Loading is dismissed before the result is checked, so it closes on failure as well.
        fragment.mActivity.dismissLoading();
        if (!ResultHelper.isSuccess(result)) {
            ToastUtils.show(result.message);
            return;
        }

        ToastUtils.show(R.string.operate_success);
    }
}
