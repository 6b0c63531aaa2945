/*
 * Turns a product's list of spec units into choices for two selectors and looks up the unit
 * matching a chosen pair. parse must be called first. It keeps the input list for the lookup
 * methods and fills the barcode list and the two unit lists that the getters return.
 */
package com.norrilio.ui.manager;

import com.google.common.collect.Lists;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.model.dao.entity.StoreMenuBarCode;
import com.norrilio.util.CheckUtils;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 服装型号规格解析类
 *
 */
public class ClothingSkuParseManager {

    private static JoinPoint.StaticPart sConstructorStaticPart;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("ClothingSkuParseManager.java", ClothingSkuParseManager.class);
        sConstructorStaticPart = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.manager.ClothingSkuParseManager", "", "", ""), 19);
    }

    public ClothingSkuParseManager() {
        // 构造前交给 AutowiredAspect 处理
        JoinPoint point = Factory.makeJP(sConstructorStaticPart, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    public void parse(List<MenuUnitVo> menuUnitList) {
        // Stored before the empty check, so lookups see the new list even when the derived lists
        // are not rebuilt. After an empty parse the getters return what an earlier parse set, or
        // null.
        mMenuUnitList = menuUnitList;
        if (CheckUtils.isEmpty(menuUnitList)) {
            return;
        }
        // LinkedHashSet drops repeats and keeps first-seen order: units (S,Red), (S,Blue), (M,Red)
        // give list 1 [S, M] and list 2 [Red, Blue].
        Set<String> unitSet1 = new LinkedHashSet<>();
        Set<String> unitSet2 = new LinkedHashSet<>();
        mBarcodeList = Lists.newArrayList();
        for (MenuUnitVo unit : menuUnitList) {
            if (!CheckUtils.isEmpty(unit.MenuUnit)) {
                unitSet1.add(unit.MenuUnit);
            }
            if (!CheckUtils.isEmpty(unit.MenuUnit2)) {
                unitSet2.add(unit.MenuUnit2);
            }
            if (!CheckUtils.isEmpty(unit.menuBarCodeList)) {
                for (StoreMenuBarCode menuBarCode : unit.menuBarCodeList) {
                    // Barcodes are not deduplicated. They follow unit order, then each unit's
                    // barcode order.
                    mBarcodeList.add(menuBarCode.barCode);
                }
            }
        }
        mUnitList1 = Lists.newArrayList(unitSet1);
        mUnitList2 = Lists.newArrayList(unitSet2);
    }

    public List<String> getBarcodeList() {
        return mBarcodeList;
    }

    public List<String> getUnitList1() {
        return mUnitList1;
    }

    public List<String> getUnitList2() {
        return mUnitList2;
    }

    public MenuUnitVo getMenuUnit(String unit1, String unit2) {
        if (CheckUtils.isEmpty(mMenuUnitList)) {
            return null;
        }
        for (MenuUnitVo menuUnit : mMenuUnitList) {
            // An empty unit2 matches any second unit, so the first entry with unit1 wins.
            // Otherwise both must be equal, and the first match in list order is returned.
            if (CheckUtils.isEquals(menuUnit.MenuUnit, unit1) && (CheckUtils.isEquals(menuUnit.MenuUnit2, unit2) || CheckUtils.isEmpty(unit2))) {
                return menuUnit;
            }
        }
        return null;
    }

    /**
     * 根据规格1获取规格2
     *
     * @param unitString1 规格1
     */
    public List<String> getMenuUnit2StringList(String unitString1) {
        if (CheckUtils.isEmpty(mMenuUnitList)) {
            return null;
        }
        // Null comes back only when no list was parsed. Otherwise the result is a possibly empty
        // list that keeps repeats and empty second units.
        List<String> unitList2 = Lists.newArrayList();
        for (MenuUnitVo menuUnit : mMenuUnitList) {
            if (CheckUtils.isEquals(menuUnit.MenuUnit, unitString1)) {
                unitList2.add(menuUnit.MenuUnit2);
            }
        }
        return unitList2;
    }

    private List<MenuUnitVo> mMenuUnitList;
    private List<String> mBarcodeList;
    private List<String> mUnitList1;
    private List<String> mUnitList2;

}
