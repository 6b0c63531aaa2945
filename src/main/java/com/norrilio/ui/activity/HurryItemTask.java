/*
 * Background task that sends a hurry request for one item of the activity's bill through the bill
 * item controller, tagged with the logged-in user's ID. When it finishes, the loading indicator is
 * dismissed. A success dialog is shown, or, after an MException, a failure dialog for that same
 * item.
 */
package com.norrilio.ui.activity;

import android.os.AsyncTask;

import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;

class HurryItemTask extends AsyncTask<Integer, Integer, Result> {

    HurryItemTask(TableDetailActivity outerActivity, BillItemVo item) {
        this.outerActivity = outerActivity;
        this.item = item;
    }

    TableDetailActivity outerActivity;
    BillItemVo item;

    @Override
    protected Result doInBackground(Integer... params) {
        try {
            outerActivity.mBillItemController.hurry(outerActivity.mBillID, item.BillItemID, outerActivity.mLoginManager.getUserID());
            return ResultHelper.success();
        } catch (MException e) {
            e.printStackTrace();
            return ResultHelper.result(e);
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        outerActivity.dismissLoading();

        if (ResultHelper.isSuccess(result)) {
            outerActivity.showGoodsHurrySuccessDialog();
        } else {
            outerActivity.showGoodsHurryFailDialog(item);
        }
    }

}
