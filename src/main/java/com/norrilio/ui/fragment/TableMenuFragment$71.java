package com.norrilio.ui.fragment;

import android.view.View;

import com.norrilio.controller.entity.MenuVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;

/**
 * Click handler bound to one menu; every click passes that same menu and adapter to
 * startMenuDelete.
 */
class TableMenuFragment$71 implements View.OnClickListener {
    final MenuVo val$menu;
    final TableMenuFragment this$0;
    final ArrayAdapter val$adapter;

    TableMenuFragment$71(TableMenuFragment tablemenufragment, MenuVo menuvo, ArrayAdapter arrayadapter) {
        this.this$0 = tablemenufragment;
        this.val$menu = menuvo;
        this.val$adapter = arrayadapter;
    }

    @Override
    public void onClick(View v) {
        this$0.startMenuDelete(this.val$menu, this.val$adapter);
    }
}
