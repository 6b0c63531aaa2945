/*
 * Maps taps in a table's operation list to actions: position 0 opens the table edit dialog and
 * position 1 opens the table delete dialog.
 */
package com.norrilio.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.norrilio.controller.entity.TableVo;

class TableMenuItemClickListener implements AdapterView.OnItemClickListener {

    final MainTableFragment fragment;
    final TableVo table;

    TableMenuItemClickListener(MainTableFragment mainTableFragment, TableVo tableVo) {
        this.fragment = mainTableFragment;
        this.table = tableVo;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Any other position does nothing, so the shown list must keep edit first and delete
        // second for these indices to match.
        if (position == 0) {
            this.fragment.showTableEditDialog(this.table);
        } else if (position == 1) {
            this.fragment.showTableDeleteDialog(this.table);
        }
    }
}
