/*
 * Item click handler for the promotion list. It looks up the clicked position in the activity's
 * promote-active list and asks the activity to switch to that promotion, unless it is already the
 * current one.
 */
package com.norrilio.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.norrilio.controller.entity.promote.PromoteActiveVo;

class TableDetailPromoteItemClickListener implements AdapterView.OnItemClickListener {

    TableDetailPromoteItemClickListener(TableDetailActivity outerActivity) {
        this.outerActivity = outerActivity;
    }

    TableDetailActivity outerActivity;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PromoteActiveVo item = outerActivity.mPromoteActiveList.get(position);
        // The check compares references, so only the same object counts as the current promotion.
        if (item == outerActivity.mCurrentPromoteActive) {
            return;
        }
        outerActivity.startChangePromoteActive(item);
    }
}
