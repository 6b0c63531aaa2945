/*
 * Callback for clicks on a child of a set bill item, with both positions.
 */
package com.norrilio.ui.listener;

import com.norrilio.controller.entity.bill.BillItemVo;

public interface OnSetBillItemChildClickListener {

    void onSetBillItemChildClick(int billItemPosition, int setBillItemPosition, BillItemVo billItem);

}
