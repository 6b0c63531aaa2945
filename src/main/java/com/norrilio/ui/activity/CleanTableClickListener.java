/*
 * Click handler that passes every click to the table-detail activity to start cleaning the table.
 */
package com.norrilio.ui.activity;

import android.view.View;

class CleanTableClickListener implements View.OnClickListener {

    CleanTableClickListener(TableDetailActivity outerActivity) {
        this.outerActivity = outerActivity;
    }

    TableDetailActivity outerActivity;

    @Override
    public void onClick(View v) {
        outerActivity.startCleanTable();
    }
}
