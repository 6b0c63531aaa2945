/*
 * Prints the checkout for activity.mCheckoutBill and reports failures. doInBackground picks a
 * single or merged print through the activity's mPrintController and turns an MException into a
 * failed Result. onPostExecute then dismisses the activity's loading indicator and toasts the
 * message if the result failed.
 */
package com.norrilio.ui.activity;

import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.ToastUtils;

class CheckoutPrintListener implements AsyncTaskUtils.OnAsyncTaskListener<Result> {
    private final CheckoutActivity activity;

    CheckoutPrintListener(CheckoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public Result doInBackground() {
        // The IDs are read when the task runs, so mCheckoutBill must be set before the task
        // starts.
        String billID = activity.mCheckoutBill.BillID;
        String masterBillID = activity.mCheckoutBill.MainBillID;
        String userID = LoginManager.getInstance().getUserID();
        try {
            // With an empty MainBillID, the bill is printed alone by BillID. Otherwise the merged
            // bill is printed by its master ID, and BillID is not used.
            if (CheckUtils.isEmpty(masterBillID)) {
                activity.mPrintController.printCheckout(billID, userID, DeviceUtils.devId);
            } else {
                activity.mPrintController.printMergeCheckout(masterBillID, userID, DeviceUtils.devId);
            }
            return ResultHelper.success();
        } catch (MException e) {
            e.printStackTrace();
            return ResultHelper.result(e);
        }
    }

    @Override
    public void onPostExecute(Result result) {
        activity.mActivity.dismissLoading();
        if (!ResultHelper.isSuccess(result)) {
            ToastUtils.show(result.message);
            return;
        }
    }
}
