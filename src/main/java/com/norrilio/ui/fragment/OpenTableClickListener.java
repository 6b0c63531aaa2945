/*
 * Handles the confirm click of a numeric keyboard dialog: it reads the typed number as the people
 * count and asks the fragment to open the given table with it.
 */
package com.norrilio.ui.fragment;

import android.view.View;

import com.norrilio.controller.entity.TableVo;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.util.ParseUtils;

class OpenTableClickListener implements View.OnClickListener {

    final MainTableFragment fragment;
    final NumericKeyboardDialog dialog;
    final TableVo table;

    OpenTableClickListener(MainTableFragment mainTableFragment, NumericKeyboardDialog numericKeyboardDialog, TableVo tableVo) {
        this.fragment = mainTableFragment;
        this.dialog = numericKeyboardDialog;
        this.table = tableVo;
    }

    public void onClick(View v) {
        // ParseUtils.parseInt decides what an empty or non-numeric entry becomes; startOpenTable
        // gets that value along with the dialog, which it can then close or reuse.
        int peopleCount = ParseUtils.parseInt(this.dialog.getNumber());
        this.fragment.startOpenTable(this.table, peopleCount, this.dialog);
    }
}
