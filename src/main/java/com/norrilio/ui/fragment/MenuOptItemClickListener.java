/*
 * Handles a row click in the long-press action dialog that
 * TableMenuFragment.doMenuGridViewItemLongClick builds for one goods item, where several rows
 * appear only under some conditions. The clicked ListDialog.Item is looked up in itemList, and its
 * key selects the fragment dialog to open. Dialogs that change the grid also receive the adapter
 * so they can redraw or remove the goods.
 */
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
class MenuOptItemClickListener implements AdapterView.OnItemClickListener {
    final ArrayAdapter adapter;
    final List itemList;
    final MenuVo menu;
    final TableMenuFragment fragment;

    MenuOptItemClickListener(TableMenuFragment fragment, List itemList, MenuVo menu, ArrayAdapter adapter) {
        this.fragment = fragment;
        this.itemList = itemList;
        this.menu = menu;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes itemList, so this must be the same list, in the same order,
        // that the dialog displays.
        ListDialog.Item item = (ListDialog.Item) this.itemList.get(position);
        // Keys 0 to 9 each open one dialog. Any other key does nothing.
        if (item.key == 0) {
            fragment.showMenuEditOptDialog(this.menu, this.adapter);
        } else if (item.key == 1) {
            fragment.showMenuSellOutDialog(this.menu, this.adapter);
        } else if (item.key == 2) {
            fragment.showMenuStateUpdateDialog(this.menu, this.adapter);
        } else if (item.key == 3) {
            fragment.showPrintBarcodeDialog(this.menu);
        } else if (item.key == 4) {
            // Key 4 (delete) and key 9 (sort) are always added last, sort before delete. Keys 3
            // and 5 to 8 may be missing from the list.
            fragment.showMenuDeleteDialog(this.menu, this.adapter);
        } else if (item.key == 5) {
            fragment.showGoodsStockOutInRecordDialog(this.menu);
        } else if (item.key == 6) {
            fragment.showPrintPriceTagDialog(this.menu);
        } else if (item.key == 7) {
            fragment.showPrintBarcodeOldDialog(this.menu);
        } else if (item.key == 8) {
            fragment.showPayCodeMenuCreateDialog(this.menu);
        } else if (item.key == 9) {
            fragment.showMenuSortDialog();
        }
    }
}
