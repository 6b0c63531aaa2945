/*
 * Carries a menu item through the app with its catalogue, pricing, stock, promotion and display
 * fields, plus nested lists of units, set components, barcodes, properties and taste groups. Two
 * values are derived from string fields: getMenuPrice0 and getAvePrice parse avePrice, and
 * getSrcMenuName fills srcMenuName from MenuName the first time it is empty and then keeps it.
 * clone builds a copy through MappingUtils and rebuilds the barcode, property and unit lists
 * separately, including each unit's own barcode list. getMenuPropertyMap flattens the property
 * list into a title-to-content map.
 */
package com.norrilio.controller.entity;

import com.google.common.collect.Lists;
import com.norrilio.model.dao.entity.StoreMenuBarCode;
import com.norrilio.model.dao.entity.StoreMenuProperty;
import com.norrilio.model.dao.entity.StoreMenuSalesLimitPlan;
import com.norrilio.model.dao.entity.StoreStockSupplier;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuVo implements Serializable {
    public String MenuID;
    public String MenuName;
    public String ToSpell;
    public String DepartTypeID;
    public String DepartTypeName;
    public String MenuTypeID;
    public String MenuTypeName;
    public String MenuTypeAttributeConfigJson;
    public String MenuUnit;
    public int IsMenuSets;
    public int IsCustomSets;
    public int isSaleOut;
    /**
     * isCyberBarShow starts at 1, while the other int flags start at 0.
     */
    public int isCyberBarShow = 1;
    @Deprecated
    public int saleLimitSwitch;
    public double saleLimitNumber;
    public String BarCode;
    public double Amount;
    public double MenuPrice0;
    public double MenuPrice1;
    public double MenuPrice3;
    public double sales;
    public int isDeleted;
    //商品属性 1商品 2服务 3计时项目 4计时时长
    public String goodsType;
    //商品单位类型 1基础模式 2多单位模式
    public int menuUnitType;
    public int plu;//生鲜码
    //佣金设置类型(1百分比，2固定值，3初始佣金(该值只有在员工提成的时候限制使用)）
    public int commissionType;
    public double commissionValue;
    //微信点菜美团点餐分类顺序
    public int wmdSorting;
    //小图
    public String picSmallUrl;
    //大图
    public String picLargeUrl;
    public String articleNumber;
    /**
     * Stamped with TimeUtils.nowDateTime() when the object is constructed, so a fresh MenuVo
     * carries its creation time here until the field is overwritten.
     */
    public String lastUpdateTime = TimeUtils.nowDateTime();
    //税率
    public double TaxRate;
    public String imageUrl;
    public String avePrice;
    public String syncState;
    public String createTime;
    public int supplierId;
    public String srcAvePrice;
    public double costPrice;
    public String batchCode;
    //划卡类型 1普通划卡 2独立划卡 3联单划卡
    public int countingCardType;
    public String countingCardId;
    //是否临期品 1临期品  2非临期品
    public int validGoodsType;
    //优惠类型1 打折 2 打折推荐 3 商品特价  4 商品特价推荐 5限时特价 6限时特价推荐
    public int promoteSecondDiscountType;
    //买赠特殊活动类型 1 买赠类商品 2 买赠类赠品
    public int promoteBuyGiftType;
    public String menuUnitPriceCode;
    public boolean isSelect;
    public int selectCount;
    public boolean isRFIDMenu;
    public String srcMenuName;
    public String MenuUnit2;
    public String MenuSetID;
    public String MenuSetName;
    public String MenuSetPrefix;
    public List<Long> menuConfigIdList;
    public List<MenuCustomSetVo> menuCustomSetList;
    public List<MenuSetVo> menuSetList;
    public List<StoreMenuBarCode> barCodeList;
    public List<StoreMenuBarCode> singleBarCodeList;

    public List<StoreMenuProperty> menuPropertyList;
    public List<MenuTasteTypeVo> menuTasteTypeList;
    public List<MenuUnitVo> menuUnitList;
    //per single menuId can have multiple units
    public List<MenuUnitVo> stockMenuUnitList;
    //get the sum of the same SKU specifications （total menu_id)
    public List<MenuUnitVo> totalStockMenuUnitList;

    public StoreStockSupplier supplier;
    public StoreStockSupplier purchaseSupplier;
    public StoreMenuSalesLimitPlan menuSalesLimitPlan;

    /**
     * Same rule as MenuUnitVo.getMenuPrice0: an empty avePrice falls back to the MenuPrice0 field,
     * and any other value is parsed and returned instead. For example, MenuPrice0 = 8 with an
     * empty avePrice gives 8.
     */
    public double getMenuPrice0() {
        return CheckUtils.isEmpty(avePrice) ? MenuPrice0 : ParseUtils.parseDouble(avePrice);
    }

    /**
     * Copies MenuName into srcMenuName when srcMenuName is empty, so the first such call fixes the
     * value; a later change to MenuName is not picked up while srcMenuName stays non-empty.
     */
    public String getSrcMenuName() {
        if (CheckUtils.isEmpty(srcMenuName)) {
            srcMenuName = MenuName;
        }
        return srcMenuName;
    }

    /**
     * Does the same first-time fill as getSrcMenuName without returning a value; calling it before
     * MenuName is renamed keeps the old name in srcMenuName.
     */
    public void updateSrcMenuName() {
        if (!CheckUtils.isEmpty(srcMenuName)) {
            return;
        }
        srcMenuName = MenuName;
    }

    /**
     * Parses avePrice directly with no fallback, unlike getMenuPrice0, so what an empty avePrice
     * yields depends on ParseUtils.parseDouble.
     */
    public double getAvePrice() {
        return ParseUtils.parseDouble(avePrice);
    }

    /**
     * Builds the copy with MappingUtils rather than Object.clone, so super.clone is never called
     * and no CloneNotSupportedException can arise here.
     */
    @Override
    public MenuVo clone() {
        MenuVo menuVo = MappingUtils.mapping(this, MenuVo.class);
        menuVo.barCodeList = MappingUtils.mappingList(this.barCodeList, StoreMenuBarCode.class);
        menuVo.menuPropertyList = MappingUtils.mappingList(this.menuPropertyList, StoreMenuProperty.class);
        // menuUnitList is always a new list in the copy, even when the source list is empty, so
        // adding to it does not change the original's list. The source's other lists, such as
        // menuSetList and menuTasteTypeList, are left as MappingUtils.mapping produced them.
        menuVo.menuUnitList = Lists.newArrayList();
        if (!CheckUtils.isEmpty(this.menuUnitList)) {
            for (MenuUnitVo menuUnitVo : this.menuUnitList) {
                // Each unit is mapped on its own, and then its menuBarCodeList is replaced with a
                // list built by MappingUtils.mappingList, so nested barcodes go through the same
                // mapping as the top-level barCodeList.
                MenuUnitVo menuUnitVoCopy = MappingUtils.mapping(menuUnitVo, MenuUnitVo.class);
                menuUnitVoCopy.menuBarCodeList = MappingUtils.mappingList(menuUnitVo.menuBarCodeList, StoreMenuBarCode.class);
                menuVo.menuUnitList.add(menuUnitVoCopy);
            }
        }
        return menuVo;
    }

    /**
     * 商品属性
     */
    public Map<String, String> getMenuPropertyMap() {
        // Builds a fresh map on each call, so edits to it do not change menuPropertyList, and an
        // empty list yields an empty map. When two properties share a title, HashMap.put keeps the
        // one later in the list.
        Map<String, String> menuPropertyMap = new HashMap<>();
        if (!CheckUtils.isEmpty(menuPropertyList)) {
            for (StoreMenuProperty storeMenuProperty : menuPropertyList) {
                menuPropertyMap.put(storeMenuProperty.title, storeMenuProperty.content);
            }
        }
        return menuPropertyMap;
    }

    @Override
    public String toString() {
        // The output leaves out selectCount, MenuSetID, MenuSetName and MenuSetPrefix, and nested
        // lists print through their elements' own toString.
        return "MenuVo{" +
                "MenuID='" + MenuID + '\'' +
                ", MenuName='" + MenuName + '\'' +
                ", ToSpell='" + ToSpell + '\'' +
                ", DepartTypeID='" + DepartTypeID + '\'' +
                ", DepartTypeName='" + DepartTypeName + '\'' +
                ", MenuTypeID='" + MenuTypeID + '\'' +
                ", MenuTypeName='" + MenuTypeName + '\'' +
                ", MenuTypeAttributeConfigJson='" + MenuTypeAttributeConfigJson + '\'' +
                ", MenuUnit='" + MenuUnit + '\'' +
                ", BarCode='" + BarCode + '\'' +
                ", MenuPrice0=" + MenuPrice0 +
                ", MenuPrice1=" + MenuPrice1 +
                ", MenuPrice3=" + MenuPrice3 +
                ", IsMenuSets=" + IsMenuSets +
                ", IsCustomSets=" + IsCustomSets +
                ", isSaleOut=" + isSaleOut +
                ", isCyberBarShow=" + isCyberBarShow +
                ", saleLimitSwitch=" + saleLimitSwitch +
                ", saleLimitNumber=" + saleLimitNumber +
                ", sales=" + sales +
                ", isDeleted=" + isDeleted +
                ", goodsType='" + goodsType + '\'' +
                ", menuUnitType=" + menuUnitType +
                ", plu=" + plu +
                ", commissionType=" + commissionType +
                ", commissionValue=" + commissionValue +
                ", picSmallUrl='" + picSmallUrl + '\'' +
                ", picLargeUrl='" + picLargeUrl + '\'' +
                ", articleNumber='" + articleNumber + '\'' +
                ", lastUpdateTime='" + lastUpdateTime + '\'' +
                ", TaxRate=" + TaxRate +
                ", imageUrl='" + imageUrl + '\'' +
                ", avePrice='" + avePrice + '\'' +
                ", syncState='" + syncState + '\'' +
                ", createTime='" + createTime + '\'' +
                ", supplierId=" + supplierId +
                ", wmdSorting=" + wmdSorting +
                ", srcAvePrice='" + srcAvePrice + '\'' +
                ", Amount=" + Amount +
                ", costPrice=" + costPrice +
                ", batchCode='" + batchCode + '\'' +
                ", countingCardType=" + countingCardType +
                ", countingCardId='" + countingCardId + '\'' +
                ", validGoodsType=" + validGoodsType +
                ", menuUnitPriceCode='" + menuUnitPriceCode + '\'' +
                ", isSelect=" + isSelect +
                ", promoteSecondDiscountType=" + promoteSecondDiscountType +
                ", promoteBuyGiftType=" + promoteBuyGiftType +
                ", purchaseSupplier=" + purchaseSupplier +
                ", menuUnitList=" + menuUnitList +
                ", stockMenuUnitList=" + stockMenuUnitList +
                ", totalStockMenuUnitList=" + totalStockMenuUnitList +
                ", menuSetList=" + menuSetList +
                ", menuCustomSetList=" + menuCustomSetList +
                ", barCodeList=" + barCodeList +
                ", singleBarCodeList=" + singleBarCodeList +
                ", menuPropertyList=" + menuPropertyList +
                ", supplier=" + supplier +
                ", menuTasteTypeList=" + menuTasteTypeList +
                ", menuSalesLimitPlan=" + menuSalesLimitPlan +
                ", isRFIDMenu=" + isRFIDMenu +
                ", srcMenuName='" + srcMenuName + '\'' +
                ", MenuUnit2='" + MenuUnit2 + '\'' +
                ", menuConfigIdList=" + menuConfigIdList +
                '}';
    }
}
