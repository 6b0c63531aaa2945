/*
 * Click handler that reads the table picked in a table operate dialog. When a table is selected,
 * it asks the activity to start the copy-table operation with that table and the dialog; otherwise
 * it shows a select-table toast.
 */
package com.norrilio.ui.activity;

import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.TableVo;
import com.norrilio.ui.dialog.TableOperateDialog;
import com.norrilio.util.ToastUtils;

class CopyTableClickListener implements View.OnClickListener {

    CopyTableClickListener(TableDetailActivity outerActivity, TableOperateDialog dialog) {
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

        outerActivity.startCopyTable(table, dialog);
    }
}
