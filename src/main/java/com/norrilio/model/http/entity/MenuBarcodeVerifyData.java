/*
 * Holds a menu id, name and unit, each tagged with a Mapping annotation naming a capitalized key.
 */
package com.norrilio.model.http.entity;

import com.norrilio.util.annotation.Mapping;

public class MenuBarcodeVerifyData {
    /**
     * 商品编号
     */
    @Mapping("MenuID")
    public String menuId;

    @Mapping("MenuName")
    public String menuName;

    @Mapping("MenuUnit")
    public String menuUnit;
}
