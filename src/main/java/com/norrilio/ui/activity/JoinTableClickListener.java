/*
 * Click handler that joins this activity's bill with another table bill picked in a table operate
 * dialog. With nothing picked it shows a toast, and picking the bill the activity already shows
 * returns silently. Otherwise the activity starts the join with the chosen bill and the dialog.
 */
package com.norrilio.ui.activity;

import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.TableBillVo;
import com.norrilio.ui.dialog.TableOperateDialog;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ToastUtils;

class JoinTableClickListener implements View.OnClickListener {

    JoinTableClickListener(TableDetailActivity outerActivity, TableOperateDialog dialog) {
        this.outerActivity = outerActivity;
        this.dialog = dialog;
    }

    TableDetailActivity outerActivity;
    TableOperateDialog dialog;

    @Override
    public void onClick(View v) {
        TableBillVo dest = dialog.getTableBill();

        if (dest == null) {
            ToastUtils.show(R.string.toast_select_bill_null);
            return;
        }
        if (CheckUtils.isEquals(dest.BillID, outerActivity.mBillID)) {
            return;
        }
        outerActivity.startJoinTable(dest, dialog);
    }
}
