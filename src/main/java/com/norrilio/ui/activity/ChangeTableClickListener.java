/*
 * Click handler that takes the table picked in a table operate dialog and asks the activity to
 * start the table change with that table and the dialog. If no table is selected, it shows a
 * select-table toast and stops.
 */
package com.norrilio.ui.activity;

import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.TableVo;
import com.norrilio.ui.dialog.TableOperateDialog;
import com.norrilio.util.ToastUtils;

class ChangeTableClickListener implements View.OnClickListener {

    ChangeTableClickListener(TableDetailActivity outerActivity, TableOperateDialog dialog) {
        this.outerActivity = outerActivity;
        this.dialog = dialog;
    }

    TableDetailActivity outerActivity;
    TableOperateDialog dialog;

    @Override
    public void onClick(View v) {
        TableVo table = dialog.getTableItem();

        if (table == null) {
            ToastUtils.show(R.string.toast_select_table_null);
            return;
        }

        outerActivity.startChangeTable(table, dialog);
    }
}
