/*
 * Click handler that toggles one bill item's sent-menu state: it passes true to the activity when
 * IsSentMenu is not 1, and false when it is 1.
 */
package com.norrilio.ui.activity;

import android.view.View;

import com.norrilio.controller.entity.bill.BillItemVo;

class ChangeMenuFreeClickListener implements View.OnClickListener {

    ChangeMenuFreeClickListener(TableDetailActivity outerActivity, BillItemVo item) {
        this.outerActivity = outerActivity;
        this.item = item;
    }

    TableDetailActivity outerActivity;
    BillItemVo item;

    @Override
    public void onClick(View v) {
        outerActivity.startChangeMenuFree(item, item.IsSentMenu != 1);
    }
}
