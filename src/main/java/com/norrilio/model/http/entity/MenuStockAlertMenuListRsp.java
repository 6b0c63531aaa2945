/*
 * Response carrying the list of stock-alert items. toString prints that list, then the inherited
 * Result's toString output.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.Result;

import java.util.List;

@SuppressWarnings("unused")
public class MenuStockAlertMenuListRsp extends Result {

    /** 菜品警戒库存集合 */
    public List<MenuStockAlertData> data;

    @Override
    public String toString() {
        return "MenuStockAlertMenuListRsp{" +
                "data=" + data +
                "} " + super.toString();
    }
}
