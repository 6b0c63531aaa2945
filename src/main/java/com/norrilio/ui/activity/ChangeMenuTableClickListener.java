/*
 * Click handler that moves one bill item to another table's bill chosen in a table operate dialog,
 * and hands the dialog to the activity along with the chosen bill.
 */
package com.norrilio.ui.activity;

import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.TableBillVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.ui.dialog.TableOperateDialog;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ToastUtils;

class ChangeMenuTableClickListener implements View.OnClickListener {

    ChangeMenuTableClickListener(TableDetailActivity outerActivity, TableOperateDialog dialog, BillItemVo item) {
        this.outerActivity = outerActivity;
        this.dialog = dialog;
        this.item = item;
    }

    TableDetailActivity outerActivity;
    TableOperateDialog dialog;
    BillItemVo item;

    @Override
    public void onClick(View v) {
        TableBillVo dest = dialog.getTableBill();

        // With nothing selected a toast is shown; choosing the bill this activity already shows
        // returns without any message.
        if (dest == null) {
            ToastUtils.show(R.string.toast_select_bill_null);
            return;
        }
        if (CheckUtils.isEquals(dest.BillID, outerActivity.mBillID)) {
            return;
        }
        outerActivity.startChangeMenuTable(dest, item, dialog);
    }
}
