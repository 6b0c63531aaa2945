/*
 * Async task callbacks that print the checkout for the activity's current bill through the print
 * controller, passing the logged-in user's ID and the device ID. Printing runs in doInBackground.
 * onPostExecute then dismisses the loading indicator and shows either a success toast or the error
 * message.
 */
package com.norrilio.ui.activity;

import com.norrilio.R;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.ToastUtils;

class TableDetailPrintCheckoutListener implements AsyncTaskUtils.OnAsyncTaskListener<Result> {

    TableDetailPrintCheckoutListener(TableDetailActivity outerActivity) {
        this.outerActivity = outerActivity;
    }

    TableDetailActivity outerActivity;

    @Override
    public Result doInBackground() {
        String userId = LoginManager.getInstance().getUserID();
        try {
            outerActivity.mPrintController.printCheckout(outerActivity.mBill, userId, DeviceUtils.devId);
            return ResultHelper.success();
        } catch (MException e) {
            // An MException from printing becomes a failed Result whose message onPostExecute
            // shows.
            e.printStackTrace();
            return ResultHelper.result(e);
        }
    }

    @Override
    public void onPostExecute(Result result) {
        outerActivity.dismissLoading();
        if (ResultHelper.isSuccess(result)) {
            ToastUtils.show(R.string.operate_success);
        } else {
            ToastUtils.show(result.message);
        }
    }
}
