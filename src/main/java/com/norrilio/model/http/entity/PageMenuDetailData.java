/*
 * Bundles one page of menu detail as five separate lists: base items, barcodes and article
 * numbers, per-row pricing units, combination items and multi-dimension set menus. No link between
 * the lists is held in this class. Any list left unset stays null, and toString prints it as null.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.dao.entity.StoreMenuBarCode;
import com.norrilio.model.dao.entity.StoreMenuCustomSet;
import com.norrilio.model.dao.entity.StoreMenuSet;
import com.norrilio.model.dao.entity.StoreMenuUnit;

import java.util.List;

@SuppressWarnings("unused")
public class PageMenuDetailData {

    /** 菜品的基础信息 */
    public List<StoreMenu> menuList;

    /** 菜品的货号以及商品条码的集合 */
    public List<StoreMenuBarCode> menuBarCodeList;

    /** 菜品的每一行计价方式单位集合 */
    public List<StoreMenuUnit> menuUnitPriceList;

    /** 当前的菜品组合商品集合 */
    public List<StoreMenuSet> menuSetList;

    /** 当前的菜品多维度套餐集合 */
    public List<StoreMenuCustomSet> menuCustomSetList;

    @Override
    public String toString() {
        return "PageMenuDetailData{" +
                "menuList=" + menuList +
                ", menuBarCodeList=" + menuBarCodeList +
                ", menuUnitPriceList=" + menuUnitPriceList +
                ", menuSetList=" + menuSetList +
                ", menuCustomSetList=" + menuCustomSetList +
                '}';
    }
}
