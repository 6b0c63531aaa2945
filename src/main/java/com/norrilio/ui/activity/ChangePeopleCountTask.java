/*
 * Background task that sends a new people count for the activity's bill through the bill
 * controller, tagged with the logged-in user's ID. On success it reloads the bill data. On failure
 * it shows the error message and puts the people-count view back to the bill's stored count.
 */
package com.norrilio.ui.activity;

import android.os.AsyncTask;

import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.util.ToastUtils;

class ChangePeopleCountTask extends AsyncTask<Void, Void, Result> {

    ChangePeopleCountTask(TableDetailActivity outerActivity, int peopleCount) {
        this.outerActivity = outerActivity;
        this.peopleCount = peopleCount;
    }

    TableDetailActivity outerActivity;
    int peopleCount;

    @Override
    protected Result doInBackground(Void... params) {
        try {
            outerActivity.mBillController.changePeopleCount(outerActivity.mBillID, peopleCount, outerActivity.mLoginManager.getUserID());
            return ResultHelper.success();
        } catch (MException e) {
            // An MException becomes a failed Result, and onPostExecute shows its message.
            e.printStackTrace();
            return ResultHelper.result(e);
        }

    }

    @Override
    protected void onPostExecute(Result result) {
        outerActivity.dismissLoading();
        if (!ResultHelper.isSuccess(result)) {
            ToastUtils.show(result.message);
            // Resetting the view to mBill.PeopleCount keeps the displayed count in step with the
            // bill after a rejected change.
            outerActivity.mPeopleCountView.setQuantity(outerActivity.mBill.PeopleCount);
            return;
        }

        outerActivity.startQueryData();
    }
}
