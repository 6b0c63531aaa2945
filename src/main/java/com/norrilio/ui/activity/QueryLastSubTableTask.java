/*
 * Background task that asks the bill query controller for the last sub-table ID under the current
 * bill's table, then opens the take-table dialog with the next number. On failure it shows the
 * error message as a toast instead of the dialog.
 */
package com.norrilio.ui.activity;

import android.os.AsyncTask;

import com.norrilio.exception.MException;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.util.ToastUtils;

class QueryLastSubTableTask extends AsyncTask<Void, Void, ResultData<Integer>> {

    QueryLastSubTableTask(TableDetailActivity outerActivity) {
        this.outerActivity = outerActivity;
    }

    TableDetailActivity outerActivity;

    @Override
    protected ResultData<Integer> doInBackground(Void... params) {
        try {
            int lastSubTableID = outerActivity.mBillQueryController.queryLastSubTableID(outerActivity.mBill.TableID);
            return ResultHelper.successResultData(lastSubTableID);
        } catch (MException e) {
            e.printStackTrace();
            return ResultHelper.resultData(e);
        }
    }

    @Override
    protected void onPostExecute(ResultData<Integer> result) {
        outerActivity.dismissLoading();

        if (!ResultHelper.isSuccess(result)) {
            ToastUtils.show(result.message);
            return;
        }
        int lastSunTableNo = result.data;

        // If the last sub-table is 3, the dialog is offered 4.
        outerActivity.showTakeTableDialog(lastSunTableNo + 1);
    }
}
