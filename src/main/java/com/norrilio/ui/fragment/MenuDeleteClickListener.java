/*
 * Stored as the delete confirm button's click handler. On click it hands its menu and adapter to
 * TableMenuFragment.startMenuDelete, which deletes the goods in the background and removes it from
 * that adapter on success.
 */
package com.norrilio.ui.fragment;

import android.view.View;

import com.norrilio.controller.entity.MenuVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;

/**
 * Click handler bound to one menu; every click passes that same menu and adapter to
 * startMenuDelete.
 */
class MenuDeleteClickListener implements View.OnClickListener {
    final MenuVo menu;
    final TableMenuFragment fragment;
    final ArrayAdapter adapter;

    MenuDeleteClickListener(TableMenuFragment fragment, MenuVo menu, ArrayAdapter adapter) {
        this.fragment = fragment;
        this.menu = menu;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        fragment.startMenuDelete(this.menu, this.adapter);
    }
}
