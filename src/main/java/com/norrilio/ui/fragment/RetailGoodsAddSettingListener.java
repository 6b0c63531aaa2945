/*
 * Receives the goods saved from the add dialog opened for an unknown scanned barcode. It adds that
 * goods to the current order through orderMenu, then reloads all category data through
 * startQueryData.
 */
package com.norrilio.ui.fragment;

import com.norrilio.controller.entity.MenuVo;
import com.norrilio.ui.listener.OnSettingListener;

class RetailGoodsAddSettingListener implements OnSettingListener<MenuVo> {
    final TableMenuFragment fragment;

    RetailGoodsAddSettingListener(TableMenuFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The menu is ordered first, then the data query is restarted after it.
     */
    @Override
    public void onSetting(MenuVo menu) {
        fragment.orderMenu(menu);
        fragment.startQueryData();
    }
}
