package com.norrilio.ui.fragment;

import com.norrilio.controller.entity.MenuVo;
import com.norrilio.ui.listener.OnSettingListener;

class TableMenuFragment$84 implements OnSettingListener<MenuVo> {
    final TableMenuFragment this$0;

    TableMenuFragment$84(TableMenuFragment tablemenufragment) {
        this.this$0 = tablemenufragment;
    }

    /**
     * The menu is ordered first, then the data query is restarted after it.
     */
    @Override
    public void onSetting(MenuVo menu) {
        this$0.orderMenu(menu);
        this$0.startQueryData();
    }
}
