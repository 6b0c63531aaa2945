/*
 * Maps taps in a table area's operation list to actions: position 0 opens the area edit dialog and
 * position 1 opens the area delete dialog.
 */
package com.norrilio.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.norrilio.controller.entity.TableAreaVo;

class TableAreaMenuItemClickListener implements AdapterView.OnItemClickListener {

    final MainTableFragment fragment;
    final TableAreaVo tableArea;

    TableAreaMenuItemClickListener(MainTableFragment mainTableFragment, TableAreaVo tableAreaVo) {
        this.fragment = mainTableFragment;
        this.tableArea = tableAreaVo;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Any other position does nothing, so the list shown to the user must keep edit first and
        // delete second for these indices to match.
        if (position == 0) {
            this.fragment.showTableAreaEditDialog(this.tableArea);
        } else if (position == 1) {
            this.fragment.showTableAreaDeleteDialog(this.tableArea);
        }
    }
}
