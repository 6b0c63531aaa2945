package com.norrilio.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.norrilio.controller.entity.MenuVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.base.ListDialog;

import java.util.List;

/**
 * Menu action list that dispatches on each item's key, not its row. Items can be hidden or
 * reordered while each key keeps its action.
 */
class TableMenuFragment$79 implements AdapterView.OnItemClickListener {
    final ArrayAdapter val$adapter;
    final List val$itemList;
    final MenuVo val$menu;
    final TableMenuFragment this$0;

    TableMenuFragment$79(TableMenuFragment tablemenufragment, List list, MenuVo menuvo, ArrayAdapter arrayadapter) {
        this.this$0 = tablemenufragment;
        this.val$itemList = list;
        this.val$menu = menuvo;
        this.val$adapter = arrayadapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        // The position indexes val$itemList, so this must be the same list, in the same order,
        // that the dialog displays.
        ListDialog.Item item = (ListDialog.Item) this.val$itemList.get(position);
        // Keys 0 to 9 each open one dialog. Any other key does nothing.
        if (item.key == 0) {
            this$0.showMenuEditOptDialog(this.val$menu, this.val$adapter);
        } else if (item.key == 1) {
            this$0.showMenuSellOutDialog(this.val$menu, this.val$adapter);
        } else if (item.key == 2) {
            this$0.showMenuStateUpdateDialog(this.val$menu, this.val$adapter);
        } else if (item.key == 3) {
            this$0.showPrintBarcodeDialog(this.val$menu);
        } else if (item.key == 4) {
            this$0.showMenuDeleteDialog(this.val$menu, this.val$adapter);
        } else if (item.key == 5) {
            this$0.showGoodsStockOutInRecordDialog(this.val$menu);
        } else if (item.key == 6) {
            this$0.showPrintPriceTagDialog(this.val$menu);
        } else if (item.key == 7) {
            this$0.showPrintBarcodeOldDialog(this.val$menu);
        } else if (item.key == 8) {
            this$0.showPayCodeMenuCreateDialog(this.val$menu);
        } else if (item.key == 9) {
            this$0.showMenuSortDialog();
        }
    }
}
