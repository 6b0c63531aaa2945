/*
 * Opens a booked table in the background and then routes the user. doInBackground calls the
 * fragment's table controller with the booking's people count and ID, and wraps either the
 * returned string or the MException in a ResultData. onPostExecute runs on the UI thread: it hides
 * the loading indicator, then opens the menu or the bill item list, or shows the failure message
 * as a toast.
 */
package com.norrilio.ui.fragment;

import android.os.AsyncTask;

import com.norrilio.controller.entity.TableBookVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ToastUtils;

class BookOpenTableTask extends AsyncTask<Void, Void, ResultData<String>> {

    final MainTableFragment fragment;
    final String tableId;
    final TableBookVo tableBookVo;
    final String userId;
    final String devId;

    BookOpenTableTask(MainTableFragment mainTableFragment, String tableId, TableBookVo tableBookVo, String userId, String devId) {
        this.fragment = mainTableFragment;
        this.tableId = tableId;
        this.tableBookVo = tableBookVo;
        this.userId = userId;
        this.devId = devId;
    }

    protected ResultData<String> doInBackground(Void... params) {
        try {
            String shopId = this.fragment.mTableController.bookOpenTable(this.tableId, this.tableBookVo.PeopleCout, this.userId, this.devId, this.tableBookVo.BookID);
            return ResultHelper.successResultData(shopId);
        } catch (MException e) {
            e.printStackTrace();
            return ResultHelper.resultData(e);
        }
    }

    protected void onPostExecute(ResultData<String> resultData) {
        this.fragment.mActivity.dismissLoading();
        if (ResultHelper.isSuccess(resultData)) {
            // The bill item list is shown only when the booking has a bill with at least one item;
            // a null bill or an empty list goes straight to the menu with the returned string.
            if (this.tableBookVo.bill == null || CheckUtils.isEmpty(this.tableBookVo.bill.billItemList)) {
                this.fragment.startTableMenuActivity(resultData.data);
            } else {
                MainTableFragment.showBillItemList(this.fragment, resultData.data);
            }
        } else {
            ToastUtils.show(resultData.message);
        }
    }
}
