/*
 * Shared static helpers for the point-of-sale screens and printers. They convert bill, menu,
 * booking and payment objects into one another, build display and print strings, and answer yes/no
 * questions about configuration, privileges and barcodes. Most methods keep no state and read
 * store settings through the cache classes (StoreCache, CommonConfigCache, PrinterCache and
 * others) at call time, so each result follows whatever those caches hold at that moment. Several
 * converters rebuild parent–child set structure: parseToBillItemVoList groups flat bill items
 * under their set parent, and parseToStoreBillItemList flattens them again. Some helpers write
 * into the objects they receive, such as the set lists on bill items or the default hours on the
 * cached store.
 */
package com.norrilio.util;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.norrilio.R;
import com.norrilio.cache.ChainPrivilegeCache;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.PrinterCache;
import com.norrilio.cache.SelfOrderConfigCache;
import com.norrilio.cache.ServerHostConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreDeviceCache;
import com.norrilio.cache.StoreValueAddedServiceCache;
import com.norrilio.cache.SubjectCache;
import com.norrilio.cache.SupplierCache;
import com.norrilio.constant.Constants;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.CommissionConfigTypeEnum;
import com.norrilio.constant.res.CountingCardTypeEnum;
import com.norrilio.constant.res.GoodsImageShowTypeEnum;
import com.norrilio.constant.res.LanguageTypeEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.constant.res.MemberRechargeRuleGiveTypeEnum;
import com.norrilio.constant.res.PrintTypeEnum;
import com.norrilio.constant.res.PrinterInterfaceTypeEnum;
import com.norrilio.constant.res.PrinterScenariosEnum;
import com.norrilio.constant.res.QrOrderDishTypeEnum;
import com.norrilio.constant.res.QrOrderTypeEnum;
import com.norrilio.constant.res.StoreChainPrivilegeEnum;
import com.norrilio.constant.res.TaxTypeEnum;
import com.norrilio.constant.res.UserGroupEnum;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.constant.res.WeightUnitEnum;
import com.norrilio.controller.entity.BillDiscountConfig;
import com.norrilio.controller.entity.BillDiscountConfigTemp;
import com.norrilio.controller.entity.BillItemDiscountConfig;
import com.norrilio.controller.entity.BillItemDiscountConfigTemp;
import com.norrilio.controller.entity.BookDishOrderItemSetVo;
import com.norrilio.controller.entity.BookDishOrderItemVo;
import com.norrilio.controller.entity.BookDishOrderVo;
import com.norrilio.controller.entity.MenuCustomSetVo;
import com.norrilio.controller.entity.MenuSecondCategoryAttributeConfig;
import com.norrilio.controller.entity.MenuSetVo;
import com.norrilio.controller.entity.MenuTasteTypeVo;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.PrinterVo;
import com.norrilio.controller.entity.QrDishesOrderVo;
import com.norrilio.controller.entity.TaxRateItem;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillPaymentContent;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.controller.entity.promote.PromoteCouponGoodsVo;
import com.norrilio.controller.entity.stock.ClothingGoodsUnitStockOutIn;
import com.norrilio.controller.manager.LabelSettingManager;
import com.norrilio.model.dao.entity.Store;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreBillPayment;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.dao.entity.StoreMemberRechargeRule;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.dao.entity.StoreMenuBarCode;
import com.norrilio.model.dao.entity.StoreMenuTasteRelated;
import com.norrilio.model.dao.entity.StoreMenuUnit;
import com.norrilio.model.dao.entity.StoreQrDishesOrder;
import com.norrilio.model.dao.entity.StoreStockSupplier;
import com.norrilio.model.dao.entity.StoreTable;
import com.norrilio.model.dao.entity.StoreTableArea;
import com.norrilio.model.http.entity.CountingCard;
import com.norrilio.model.http.entity.CountingCardConfig;
import com.norrilio.model.http.entity.DepositOrder;
import com.norrilio.model.http.entity.MemberPrepaidRecord;
import com.norrilio.model.http.entity.OnlineBrandMpInfo;
import com.norrilio.model.http.entity.PointsExchangeGoods;
import com.norrilio.model.http.entity.PointsExchangeRecordItem;
import com.norrilio.model.http.entity.ValueAddedServiceConfig;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.MenuForImageListAdapter;
import com.norrilio.ui.adapter.MenuListAdapter;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.entity.MenuCustomSetGroup;
import com.norrilio.ui.entity.MenuTasteItem;
import com.norrilio.ui.entity.TasteSelectItem;
import com.norrilio.ui.manager.DateSyncManager;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.template.ResTemplate;
import com.norrilio.ui.view.base.MListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.lang3.ArrayUtils;

/**
 * 自定义公共方法
 */
public class CommUtils {

    /**
     * Turns a take number into a letter suffix: 1 to 26 map to 'A' to 'Z' through char 64 + n, so
     * 3 gives "C". Numbers above 26 stay on 'Z' and append the excess, so 28 gives "Z2" and 30
     * gives "Z4". Zero or a negative number gives an empty string.
     */
    public static String parseTakeTableNo(int takeNo) {
        String prefix = "";
        if (takeNo > 26) {
            prefix = takeNo - 26 + "";
            takeNo = 26;
        }
        return takeNo <= 0 ? "" : ((char)(64 + takeNo)) + prefix;
    }

    /**
     * Flattens bill items for storage: each item is mapped to a StoreBillItem and is followed
     * directly by its mapped set components from setItemList, so a set parent always comes before
     * its own components. Null or empty input yields a new empty list, never null.
     */
    public static List<StoreBillItem> parseToStoreBillItemList(List<BillItemVo> billItemList) {
        if(CheckUtils.isEmpty(billItemList)) {
            return Lists.newArrayList();
        }
        List<StoreBillItem> result = Lists.newArrayList();
        for (BillItemVo billItemVo : billItemList) {
            result.add(MappingUtils.mapping(billItemVo, StoreBillItem.class));

            if (!CheckUtils.isEmpty(billItemVo.setItemList)) {
                result.addAll(MappingUtils.mappingList(billItemVo.setItemList, StoreBillItem.class));
            }
        }
        return result;
    }

    /**
     * 批量转换明细数据（将套菜明细数据合并到上级菜品item）
     * @param billItemList
     * @return
     */
    public static List<BillItemVo> parseToBillItemVoList(List<BillItemVo> billItemList) {
        // Rebuilds the set hierarchy from a flat list. Items with MenuSetType 2 are components,
        // grouped by MenuSetItemID. Every other item is a main item, and its setItemList becomes
        // the group keyed by its own BillItemID. The input objects are modified in place. A main
        // item without components gets setItemList set to null, and components whose MenuSetItemID
        // matches no main item are dropped from the result. Null or empty input is returned
        // unchanged.
        if(CheckUtils.isEmpty(billItemList)) {
            return billItemList;
        }

        List<BillItemVo> mainItemList = Lists.newArrayList();
        Map<String, List<BillItemVo>> setItemMap = Maps.newHashMap();
        for (BillItemVo billItemVo : billItemList) {
            if(billItemVo.MenuSetType != 2)//如果非套菜明细
            {
                mainItemList.add(billItemVo);
                continue;
            }

            List<BillItemVo> setItemList = setItemMap.get(billItemVo.MenuSetItemID);
            if(setItemList == null) {
                setItemList = Lists.newArrayList();
                setItemMap.put(billItemVo.MenuSetItemID, setItemList);
            }

            setItemList.add(billItemVo);
        }

        // The map is filled completely before this pass, so components listed before their parent
        // in the input are still attached.
        for (BillItemVo billItemVo : mainItemList) {
            billItemVo.setItemList = setItemMap.get(billItemVo.BillItemID);
        }

        return mainItemList;
    }

    /**
     * Pairs lines created by a menu change with their source. Items with changeMenuType 2 are
     * keyed by changeMenuItemID. Every other item is returned as a main item in input order, with
     * srcBillItem set to the entry keyed by its BillItemID, or to null.
     */
    public static List<BillItemVo> parseToChangeBillItemVoList(List<BillItemVo> billItemList) {
        if(CheckUtils.isEmpty(billItemList)) {
            return billItemList;
        }
        List<BillItemVo> mainItemList = Lists.newArrayList();
        Map<String, BillItemVo> subChangeItemMap = Maps.newHashMap();
        for (BillItemVo billItemVo : billItemList) {
            if(billItemVo.changeMenuType != 2) {
                mainItemList.add(billItemVo);
                continue;
            }

            // Only the first type-2 item for each changeMenuItemID is kept; later duplicates are
            // ignored and never appear in the result.
            BillItemVo temp = subChangeItemMap.get(billItemVo.changeMenuItemID);
            if(temp == null) {
                subChangeItemMap.put(billItemVo.changeMenuItemID, billItemVo);
            }
        }

        for (BillItemVo billItemVo : mainItemList) {
            billItemVo.srcBillItem = subChangeItemMap.get(billItemVo.BillItemID);
        }

        return mainItemList;
    }

    /**
     * Groups custom-set options by RowID in order of first appearance, so rows 2, 1, 2 give groups
     * [2, 1] with two options in the first group. Each option's isSelect is cleared, and a group
     * takes chooseCount from the first option of its row. The list is iterated directly, so it
     * must not be null.
     */
    public static List<MenuCustomSetGroup> parseToMenuCustomSetGroup(List<MenuCustomSetVo> menuCustomSetList) {
        List<MenuCustomSetGroup> menuCustomSetGroupList = Lists.newArrayList();
        for (MenuCustomSetVo menuCustomSetVo : menuCustomSetList) {
            menuCustomSetVo.isSelect = false;
            // Linear search over the groups built so far; null means this row has not been seen
            // yet.
            MenuCustomSetGroup menuCustomSetGroup = getMenuCustomSetGroupByRow(menuCustomSetGroupList, menuCustomSetVo.RowID);
            if(menuCustomSetGroup == null) {
                menuCustomSetGroup = new MenuCustomSetGroup();
                menuCustomSetGroup.row = menuCustomSetVo.RowID;
                menuCustomSetGroup.chooseCount = menuCustomSetVo.chooseCount;
                menuCustomSetGroup.menuCustomSetList = Lists.newArrayList();
                menuCustomSetGroupList.add(menuCustomSetGroup);
            }

            menuCustomSetGroup.menuCustomSetList.add(menuCustomSetVo);
        }

        return menuCustomSetGroupList;
    }

    /**
     * Pre-selects every option in a group whose chooseCount equals its option count, for example a
     * row that requires 2 of its 2 options. Groups that leave a real choice keep the isSelect
     * values cleared by parseToMenuCustomSetGroup. The groups are modified in place and the same
     * list is returned.
     */
    public static List<MenuCustomSetGroup> setMenuCustomSetGroupDefaultSelect(List<MenuCustomSetGroup> customSetGroupList) {
        if(CheckUtils.isEmpty(customSetGroupList)) {
            return customSetGroupList;
        }
        for (MenuCustomSetGroup menuCustomSetGroup : customSetGroupList) {
            if(CheckUtils.isEmpty(menuCustomSetGroup.menuCustomSetList)) {
                continue;
            }
            if(menuCustomSetGroup.chooseCount != menuCustomSetGroup.menuCustomSetList.size()) {
                continue;
            }
            //如果选择的套餐数量和加料总数相等，则设置为默认选中
            for (MenuCustomSetVo menuCustomSetVo : menuCustomSetGroup.menuCustomSetList) {
                menuCustomSetVo.isSelect = true;
            }
        }
        return customSetGroupList;
    }

    /**
     * Returns the first group with the given row, or null so that the caller creates one.
     */
    private static MenuCustomSetGroup getMenuCustomSetGroupByRow(List<MenuCustomSetGroup> menuCustomSetGroupList, int row) {
        for (MenuCustomSetGroup menuCustomSetGroup : menuCustomSetGroupList) {
            if(menuCustomSetGroup.row == row) {
                return menuCustomSetGroup;
            }
        }
        return null;
    }

    /**
     * Appends the merged taste and request text in parentheses, so "Noodles" with taste text
     * "Spicy、No onion" becomes "Noodles(Spicy、No onion)". Without any taste text the bare MenuName
     * is returned.
     */
    public static String getMenuNameText(BillItemVo billItemVo) {
        String tasteText = getMenuTasteText(billItemVo);
        if(CheckUtils.isEmpty(tasteText))
        {
            return billItemVo.MenuName;
        }
        return String.format("%s(%s)", billItemVo.MenuName, tasteText);
    }

    /**
     * Builds the name in two layers, unit first and then taste, so "Tea" with unit "Large" and
     * taste "Less sugar" gives "Tea(Large)(Less sugar)". Each layer is skipped when its text is
     * empty.
     */
    public static String getMenuNameText2(BillItemVo billItemVo) {
        String text;
        if(CheckUtils.isEmpty(billItemVo.MenuUnitName))
        {
            text = billItemVo.MenuName;
        }
        else {
            text = String.format("%s(%s)", billItemVo.MenuName, billItemVo.MenuUnitName);
        }

        String tasteText = getMenuTasteText(billItemVo);
        if(!CheckUtils.isEmpty(tasteText)) {
            text = String.format("%s(%s)", text, tasteText);
        }

        return text;
    }

    /**
     * Name with the raw MenuUnitName only; unlike getNameText it does not translate weight unit
     * IDs into display names.
     */
    public static String getMenuNameText3(BillItemVo billItemvo) {
        if(CheckUtils.isEmpty(billItemvo.MenuUnitName)) {
            return billItemvo.MenuName;
        }
        else {
            return String.format("%s(%s)", billItemvo.MenuName, billItemvo.MenuUnitName);
        }
    }

    /**
     * 获取菜品名称
     * @param menuVo
     * @return
     */
    public static String getMenuNameText(MenuVo menuVo) {
        // Hides the unit when it is empty or equals the localized copies string resource, because
        // that default unit adds nothing to the name. Otherwise one or two unit parts are shown,
        // so MenuUnit "Cup" with MenuUnit2 "Large" gives "Name(Cup Large)".
        if(CheckUtils.isEmpty(menuVo.MenuUnit) ||
                CheckUtils.isEquals(menuVo.MenuUnit, ResUtils.getString(R.string.copies))) {
            return menuVo.MenuName;
        }
        if(CheckUtils.isEmpty(menuVo.MenuUnit2)) {
            return String.format("%s(%s)", menuVo.MenuName, menuVo.MenuUnit);
        }

        return String.format("%s(%s %s)", menuVo.MenuName, menuVo.MenuUnit, menuVo.MenuUnit2);
    }

    /**
     * Same default-unit rule for stored bill items, which have only one unit field.
     */
    public static String getMenuNameText(StoreBillItem billItem) {
        if(CheckUtils.isEmpty(billItem.MenuUnitName) ||
                CheckUtils.isEquals(billItem.MenuUnitName, ResUtils.getString(R.string.copies))) {
            return billItem.MenuName;
        }
        return String.format("%s(%s)", billItem.MenuName, billItem.MenuUnitName);
    }

    /**
     * Same default-unit rule for fixed set components.
     */
    public static String getMenuNameText(MenuSetVo menuSetVo) {
        if(CheckUtils.isEmpty(menuSetVo.MenuUnit) ||
                CheckUtils.isEquals(menuSetVo.MenuUnit, ResUtils.getString(R.string.copies))) {
            return menuSetVo.MenuName;
        }
        return String.format("%s(%s)", menuSetVo.MenuName, menuSetVo.MenuUnit);
    }

    /**
     * Same default-unit rule for custom set options.
     */
    public static String getMenuNameText(MenuCustomSetVo menuCustomSetVo) {
        if(CheckUtils.isEmpty(menuCustomSetVo.MenuUnit) ||
                CheckUtils.isEquals(menuCustomSetVo.MenuUnit, ResUtils.getString(R.string.copies))) {
            return menuCustomSetVo.MenuName;
        }
        return String.format("%s(%s)", menuCustomSetVo.MenuName, menuCustomSetVo.MenuUnit);
    }


    /**
     * Wraps the merged taste text in parentheses, or returns an empty string, so callers can
     * append the result to a name in every case.
     */
    public static String getMenuTasteText2(BillItemVo billItemVo)
    {
        String text = getMenuTasteText(billItemVo);
        if(CheckUtils.isEmpty(text))
        {
            return "";
        }
        else {
            return String.format("(%s)", text);
        }
    }

    /**
     * 获取合并后的口味和备注
     * @param billItemVo
     * @return
     */
    public static String getMenuTasteText(BillItemVo billItemVo) {
        // CookWay holds a JSON array of MenuTasteItem. Each entry adds its name, plus a price
        // suffix from taste_price_format when its price is above zero, and entries are joined with
        // "、". The free-text Request comes last, with a separator only when taste text already
        // exists. For example, a single taste "Spicy" priced 0 plus the request "No onion" gives
        // "Spicy、No onion".
        StringBuilder sb = new StringBuilder();
        if(!CheckUtils.isEmpty(billItemVo.CookWay))
        {
            List<MenuTasteItem> menuTasteItemList = JsonUtils.fromType(billItemVo.CookWay, new TypeToken<List<MenuTasteItem>>(){}.getType());
            for (MenuTasteItem menuTasteItem : menuTasteItemList)
            {
                sb.append(menuTasteItem.name);
                if(menuTasteItem.price > 0)
                {
                    sb.append(ResUtils.getString(R.string.taste_price_format, ParseUtils.parseDouble(menuTasteItem.price)));
                }
                sb.append("、");
            }
            // Every entry adds a trailing "、", so the last character is removed; the length check
            // keeps an empty array from deleting at index -1.
            if(sb.length() > 0) {
                sb.delete(sb.length() - 1, sb.length());
            }
        }

        if(!CheckUtils.isEmpty(billItemVo.Request))
        {
            if(CheckUtils.isEmpty(sb.toString()))
            {
                sb.append(billItemVo.Request);
            }
            else {
                sb.append("、").append(billItemVo.Request);
            }
        }

        return sb.toString();
    }

    /**
     * 获取合并后的口味
     * @param CookWay
     * @return
     */
    public static String getMenuTasteText(String CookWay) {
        // Same taste formatting as the bill item overload, but without the Request text; an empty
        // CookWay gives an empty string.
        StringBuilder sb = new StringBuilder();
        if(!CheckUtils.isEmpty(CookWay))
        {
            List<MenuTasteItem> menuTasteItemList = JsonUtils.fromType(CookWay, new TypeToken<List<MenuTasteItem>>(){}.getType());
            for (MenuTasteItem menuTasteItem : menuTasteItemList)
            {
                sb.append(menuTasteItem.name);
                if(menuTasteItem.price > 0)
                {
                    sb.append(ResUtils.getString(R.string.taste_price_format, ParseUtils.parseDouble(menuTasteItem.price)));
                }
                sb.append("、");
            }
            if(sb.length() > 0) {
                sb.delete(sb.length() - 1, sb.length());
            }
        }
        return sb.toString();
    }

    /**
     * 获取菜品单位名称(如果单位名称为空则返回空字符串)
     * @param billItemVo
     * @return
     */
    public static String getMenuUnitName2(BillItemVo billItemVo) {
        // For weighed goods MenuUnitName holds a weight unit ID, which WeightUnitEnum turns into
        // its display name. Other goods return the stored name, with null or empty mapped to an
        // empty string.
        if(CheckUtils.isEquals(billItemVo.goodsType, "weight")) {
            return WeightUnitEnum.getDisplayNameById(billItemVo.MenuUnitName);
        }
        return CheckUtils.isEmpty(billItemVo.MenuUnitName) ? "" : billItemVo.MenuUnitName;
    }

    /**
     * 获取菜品单位名称(如果单位名称为空则返回单价)
     * @param billItemVo
     * @return
     */
    public static String getMenuUnitName(BillItemVo billItemVo) {
        // Points and counting-card lines have no unit price to show, so they return an empty
        // string before any unit check.
        if(CheckUtils.isOrEquals(billItemVo.goodsType, new String[]{"points", "countingCard"}))
        {
            return "";
        }

        // With a unit the result comes from price_unit_format with MenuPrice and the unit label.
        // Without a unit only the price goes through price_format2. The price is always formatted
        // by ParseUtils.decimal2.
        if(!CheckUtils.isEmpty(billItemVo.MenuUnitName))
        {
             if(CheckUtils.isEquals(billItemVo.goodsType, "weight")) {
                 String unit = WeightUnitEnum.getDisplayNameById(billItemVo.MenuUnitName);
                 return ResUtils.getString(R.string.price_unit_format, ParseUtils.decimal2(billItemVo.MenuPrice), unit);
             }
             return ResUtils.getString(R.string.price_unit_format, ParseUtils.decimal2(billItemVo.MenuPrice), billItemVo.MenuUnitName);
        }
        return ResUtils.getString(R.string.price_format2, ParseUtils.decimal2(billItemVo.MenuPrice));
    }

    /**
     * 获取菜品单位名称(如果单位名称为空则返回单价)
     * @param menuVo
     * @return
     */
    public static String getMenuUnitName(MenuVo menuVo) {
        // Sale price and unit as "price/unit". Weighed goods use the WeightUnitEnum display name
        // for the unit, other goods the raw MenuUnit, and an empty unit leaves only the formatted
        // MenuPrice1.
        if(CheckUtils.isOrEquals(menuVo.goodsType, new String[]{"weight"}))
        {
            String unit = WeightUnitEnum.getDisplayNameById(menuVo.MenuUnit);
            return ParseUtils.decimal2(menuVo.MenuPrice1) + "/" + unit;
        }
        return CheckUtils.isEmpty(menuVo.MenuUnit) ? ParseUtils.decimal2(menuVo.MenuPrice1) : ParseUtils.decimal2(menuVo.MenuPrice1) + "/" + menuVo.MenuUnit ;
    }

    /**
     * Unit label without a price. Weighed goods get the weight display name; other goods get
     * MenuUnit, joined to MenuUnit2 by a space when that second part exists.
     * parseToChangeMenuBillItemVoListForMenu copies this label into MenuUnitName.
     */
    public static String getMenuUnitName2(MenuVo menuVo) {
        if(CheckUtils.isOrEquals(menuVo.goodsType, new String[]{"weight"}))
        {
            return WeightUnitEnum.getDisplayNameById(menuVo.MenuUnit);
        }

        String unitName;
        if(CheckUtils.isEmpty(menuVo.MenuUnit2))
        {
            unitName = menuVo.MenuUnit;
        }
        else {
            unitName = menuVo.MenuUnit + " " + menuVo.MenuUnit2;
        }
        return unitName;
    }

    /**
     * 获取菜品单位名称(如果单位名称为空则返回单价)
     * @param menuUnitVo
     * @return
     */
    public static String getMenuUnitName2(MenuUnitVo menuUnitVo) {
        // Formats MenuPrice1 with its unit as "price/unit", or returns only the price when
        // MenuUnit is empty.
        return CheckUtils.isEmpty(menuUnitVo.MenuUnit) ? ParseUtils.decimal2(menuUnitVo.MenuPrice1) : ParseUtils.decimal2(menuUnitVo.MenuPrice1) + "/" + menuUnitVo.MenuUnit;
    }

    /**
     * 是否为默认单位（空或者 份 Copies）
     * @param MenuUnit
     * @return
     */
    public static boolean isDefaultMenuUnit(String MenuUnit) {
        // Compares against two literal spellings rather than the localized copies resource used by
        // the getMenuNameText overloads, so any other translation of the default unit is not
        // matched here.
        return CheckUtils.isEmpty(MenuUnit) || CheckUtils.isOrEquals(MenuUnit, new String[]{"份", "Copies"});
    }

    /**
     * Joins the two unit parts with a space, so "Box" and "12 pcs" give "Box 12 pcs"; when the
     * second part is missing the first is returned alone.
     */
    public static String getMenuUnitName(StoreMenuUnit storeMemuUnit) {
        if(CheckUtils.isEmpty(storeMemuUnit.MenuUnit2))
        {
            return storeMemuUnit.MenuUnit;
        }
        return String.format("%s %s", storeMemuUnit.MenuUnit, storeMemuUnit.MenuUnit2);
    }

    /**
     * Weight unit IDs take precedence: when WeightUnitEnum knows MenuUnit, its display name is
     * returned. Otherwise the result is the raw one- or two-part name, as in getRealMenuUnitName.
     * getBarcode compares unit names against this form.
     */
    public static String getMenuUnitName(MenuUnitVo menuUnitVo) {
        String unitName  = WeightUnitEnum.getDisplayNameById(menuUnitVo.MenuUnit);
        if(CheckUtils.isEmpty(unitName))
        {
            if(CheckUtils.isEmpty(menuUnitVo.MenuUnit2))
            {
                return menuUnitVo.MenuUnit;
            }
            return String.format("%s %s", menuUnitVo.MenuUnit, menuUnitVo.MenuUnit2);
        }
        return unitName;
    }

    /**
     * Raw unit name without weight translation; getMenuUnit matches user input against this form.
     */
    public static String getRealMenuUnitName(MenuUnitVo menuUnitVo) {
        if(CheckUtils.isEmpty(menuUnitVo.MenuUnit2))
        {
            return menuUnitVo.MenuUnit;
        }
        return String.format("%s %s", menuUnitVo.MenuUnit, menuUnitVo.MenuUnit2);
    }

    /**
     * Falls back to the ID itself when it is not a known weight unit ID.
     */
    public static String getMenuUnitName2(String unitId) {
        String unitName = WeightUnitEnum.getDisplayNameById(unitId);
        return CheckUtils.isEmpty(unitName) ? unitId : unitName;
    }

    /**
     * The ordered amount passed through ParseUtils.parseDouble, with an "x" in front and the
     * getMenuUnitName2 label directly after it, with no space.
     */
    public static String getMenuAmountText(BillItemVo billItemVo) {
        return "x" + ParseUtils.parseDouble(billItemVo.AmountOrder) + getMenuUnitName2(billItemVo);
    }

    /**
     * 判断是否打折
     * @param billItemVo
     * @return
     */
    public static boolean isDiscountBillItem(BillItemVo billItemVo) {
        // Any non-zero discount, mantissa reduction or promotion amount marks the line as
        // discounted, including negative values.
        return billItemVo.SumForDiscount != 0 || billItemVo.reduceMantissa != 0 || billItemVo.promoteActiveDiscount != 0;
    }

    /**
     * 计算内含消费金额
     * @return
     */
    public static double getDiscountPrice(BillItemVo billItemVo) {
        // Returns the line amount without the service fee, and also without tax when prices
        // exclude tax, rounded by UnitUtils.decimal2. Example: totalGoodsConsume 110, SumOfService
        // 10 and SumOfTax 5 give 95 under tax-exclusive pricing and 100 otherwise. Gift lines
        // always give 0.
        if(billItemVo.IsSentMenu == 1)//如果是赠菜则折后金额必须为0
        {
            return 0;
        }

        //如果价格不含税，内含消费金额 = 消费金额 - 服务费 - 税费，否则为消费金额 - 服务费
        if(billItemVo.taxType == TaxTypeEnum.PRICE_NOT_INCLUDE.getId()) {
            return UnitUtils.decimal2(billItemVo.totalGoodsConsume - billItemVo.SumOfService - billItemVo.SumOfTax);
        }
        else {
            return UnitUtils.decimal2(billItemVo.totalGoodsConsume - billItemVo.SumOfService);
        }
    }

    /**
     * Label for a USB device: "name(productId,vendorId)", plus the serial number as a fourth value
     * when one was read. Product name and serial are queried only on Lollipop and later, where
     * those UsbDevice getters exist. The serial is never read when SystemUtils.isHH3568() is true.
     */
    public static String getUsbDeviceText(UsbDevice usbDevice) {
        String productName = "";
        String serialNumber = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            productName = usbDevice.getProductName();
            if(!SystemUtils.isHH3568()) {
                serialNumber = usbDevice.getSerialNumber();
            }
        }

        // The getters may return null; both values are normalized so the format never prints
        // "null".
        if(productName == null) {
            productName = "";
        }
        if(serialNumber == null) {
            serialNumber = "";
        }
        if (CheckUtils.isEmpty(serialNumber)) {
            return String.format("%s(%s,%s)", productName, usbDevice.getProductId(), usbDevice.getVendorId());
        }
        else {
            return String.format("%s(%s,%s,%s)", productName, usbDevice.getProductId(), usbDevice.getVendorId(), serialNumber);
        }
    }

    /**
     * Unnamed devices show only their hardware address; named ones show "name(address)".
     */
    public static String getBluetoothDeviceText(BluetoothDevice bluetoothDevice) {
        if(CheckUtils.isEmpty(bluetoothDevice.getName())) {
            return bluetoothDevice.getAddress();
        }
        else {
            return String.format("%s(%s)", bluetoothDevice.getName(), bluetoothDevice.getAddress());
        }
    }

    /**
     * Combines area and table with the take-number letter, so table "8" with canteenTakeNo 2 gives
     * "8B" as the table part. canteenTakeNo is unboxed when passed to parseTakeTableNo, so it must
     * not be null.
     */
    public static String getTableFullNameText(StoreTableArea storeTableArea, StoreTable storeTable, Integer canteenTakeNo) {
        return ResUtils.getString(R.string.print_table_name_format, storeTableArea.TableAreaName, storeTable.TableName + parseTakeTableNo(canteenTakeNo));
    }

    /**
     * The value "0" is treated like an empty barcode and yields no text.
     */
    public static String getBarFullNameText(String barcode) {
        if (CheckUtils.isEmpty(barcode) || CheckUtils.isEquals(barcode, "0")) {
            return "";
        }
        return ResUtils.getString(R.string.barcode_format, barcode);
    }

    /**
     * 扫码点餐打印标题
     * @param storeQrDishesOrder
     * @return
     */
    public static String getQrOrderPrintTitle(StoreQrDishesOrder storeQrDishesOrder) {
        // Order-type QR orders print the meal ticket title. All other types print the QR order
        // template title with the dish-type name. Both end with "#" and the daily sequence number.
        if(QrOrderTypeEnum.ORDER.getId() == storeQrDishesOrder.type) {
            return ResUtils.getString(R.string.order_meal_ticket) + "#" + storeQrDishesOrder.daySeq;
        }
        return ResUtils.getString(ResTemplate.qr_order.resId()) + " " + QrOrderDishTypeEnum.getNameById(storeQrDishesOrder.dishType)  + "#" + storeQrDishesOrder.daySeq;
    }

    /**
     * 预订点菜打印标题
     * @param bookDishOrder
     * @return
     */
    public static String getBookDishPrintTitle(BookDishOrderVo bookDishOrder)
    {
        // The phone booking label followed by "#" and the booking's take number.
        return ResUtils.getString(R.string.phone_book_dish) + "#" + bookDishOrder.takeNo;
    }

    /**
     * 扫码点餐打印过账单标题
     * @param storeQrDishesOrder
     * @return
     */
    public static String getQrOrderPrintPassTitle(StoreQrDishesOrder storeQrDishesOrder) {
        // Pass-bill title: order-type orders use the meal label, other types use the dish-type
        // name, followed by "#" and the daily sequence.
        if(QrOrderTypeEnum.ORDER.getId() == storeQrDishesOrder.type) {
            return ResUtils.getString(R.string.print_pass_bill) + " " + ResUtils.getString(R.string.order_meal) + "#" + storeQrDishesOrder.daySeq;
        }
        return ResUtils.getString(R.string.print_pass_bill) + " " + QrOrderDishTypeEnum.getNameById(storeQrDishesOrder.dishType) + "#" + storeQrDishesOrder.daySeq;
    }

    /**
     * 扫码点餐分单打印标题
     * @param storeQrDishesOrder
     * @return
     */
    public static String getQrOrderPrintPartTitle(StoreQrDishesOrder storeQrDishesOrder) {
        // Split-bill title, built with the same branching as the pass-bill title.
        if(QrOrderTypeEnum.ORDER.getId() == storeQrDishesOrder.type) {
            return ResUtils.getString(R.string.print_part_bill) + " " + ResUtils.getString(R.string.order_meal) + "#" + storeQrDishesOrder.daySeq;
        }
        return ResUtils.getString(R.string.print_part_bill) + " " + QrOrderDishTypeEnum.getNameById(storeQrDishesOrder.dishType) + "#" + storeQrDishesOrder.daySeq;
    }

    /**
     * 扫码点餐台位完整名称
     * @param storeQrDishesOrder
     * @param storeTableArea
     * @param storeTable
     * @return
     */
    public static String getQrOrderTableFullNameText(StoreQrDishesOrder storeQrDishesOrder, StoreTableArea storeTableArea, StoreTable storeTable) {
        // Dine-in orders show area and table for table-service stores when both objects are given.
        // Food stores otherwise show the table ID with the day sequence, or dish type with
        // sequence when tableId is empty or "0". Any other store uses the retail format.
        // Non-dine-in orders always show dish type and sequence.
        if(storeQrDishesOrder.dishType == QrOrderDishTypeEnum.DINE.getId()) {
            if (StoreCache.isTableBusinessType() && storeTableArea != null && storeTable != null) {
                return String.format("%s %s", storeTableArea.TableAreaName, storeTable.TableName);
            }
            if (StoreCache.isFoodBusinessType()) {
                if (CheckUtils.isEmpty(storeQrDishesOrder.tableId) || CheckUtils.isEquals(storeQrDishesOrder.tableId, "0")) {
                    return QrOrderDishTypeEnum.getNameById(storeQrDishesOrder.dishType) + "#" + storeQrDishesOrder.daySeq;
                }
                return ResUtils.getString(R.string.table_format2, storeQrDishesOrder.tableId, storeQrDishesOrder.daySeq);
            }
            return ResUtils.getString(R.string.retail_qr_order_format, storeQrDishesOrder.daySeq);
        }
        return QrOrderDishTypeEnum.getNameById(storeQrDishesOrder.dishType) + "#" + storeQrDishesOrder.daySeq;
    }

    /**
     * A single payment shows only its subject name, even when it has an amount. Several payments
     * list each name with its amount in parentheses, leaving the amount out when it is 0, joined
     * by "、". For example, cash paying 50 and a coupon paying 0 give the cash name with its
     * formatted amount, then "、" and the coupon name.
     */
    public static String getBillSubjectNameText(List<BillPaymentVo> billPaymentList) {
        if(CheckUtils.isEmpty(billPaymentList)) {
            return "";
        }

        if(billPaymentList.size() == 1) {
            return billPaymentList.get(0).SubjectName;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < billPaymentList.size(); i++) {
            BillPaymentVo billPaymentVo = billPaymentList.get(i);
            //金额为0则不显示金额
            if(billPaymentVo.SumPaid == 0) {
                sb.append(billPaymentVo.SubjectName);
            }
            else {
                sb.append(String.format("%s(%s)", billPaymentVo.SubjectName, ParseUtils.decimal2(billPaymentVo.SumPaid)));
            }

            if(i < billPaymentList.size() - 1) {
                sb.append("、");
            }
        }
        return sb.toString();
    }

    /**
     * Several payments collapse to the mixed-payment name instead of a list.
     */
    public static String getBillSubjectNameText2(List<BillPaymentVo> billPaymentList) {
        if(CheckUtils.isEmpty(billPaymentList)) {
            return "";
        }

        if(billPaymentList.size() == 1) {
            return billPaymentList.get(0).SubjectName;
        }
        return MSubjectEnum.MIX_PAY.getName();
    }

    /**
     * Reads the payment list from the paymentContent JSON first, and falls back to billPaymentList
     * when that yields no entries. A single member-card payment adds the member name in
     * parentheses, and a single on-account payment adds the account name; several payments give
     * the mixed-payment name. When neither source has payments, the bill's own SubjectID and
     * SubjectName are used, with the member-name suffix for member cards.
     */
    public static String getBillSubjectNameText2(BillVo billVo) {
        if(billVo == null) {
            return "";
        }

        List<BillPaymentVo> billPaymentList = null;
        if(!CheckUtils.isEmpty(billVo.paymentContent)) {
            billPaymentList = JsonUtils.fromType(billVo.paymentContent, new TypeToken<List<BillPaymentVo>>(){}.getType());

        }
        if(CheckUtils.isEmpty(billPaymentList)) {
            billPaymentList = billVo.billPaymentList;
        }

        if(!CheckUtils.isEmpty(billPaymentList)) {
            if(billPaymentList.size() == 1) {
                BillPaymentVo billPaymentVo = billPaymentList.get(0);
                if(CheckUtils.isEquals(billPaymentVo.SubjectID, MSubjectEnum.MEMBER_CARD.getId()) && !CheckUtils.isEmpty(billVo.MemberName)){
                    return String.format("%s(%s)", billPaymentVo.SubjectName, billVo.MemberName);
                }
                else if(CheckUtils.isEquals(billPaymentVo.SubjectID, MSubjectEnum.ON_ACCOUNT.getId()) && !CheckUtils.isEmpty(billVo.accountName)){
                    return String.format("%s(%s)", billPaymentVo.SubjectName, billVo.accountName);
                }
                else {
                    return billPaymentVo.SubjectName;
                }
            }
            return MSubjectEnum.MIX_PAY.getName();
        }
        else {
            if(CheckUtils.isEquals(billVo.SubjectID, MSubjectEnum.MEMBER_CARD.getId()) && !CheckUtils.isEmpty(billVo.MemberName)){
                return String.format("%s(%s)", billVo.SubjectName, billVo.MemberName);
            }
            else {
                return billVo.SubjectName;
            }
        }
    }

    /**
     * Returns the first payment whose SubjectID equals the subject's ID. A null subject, an empty
     * list or no match gives null.
     */
    public static BillPaymentVo getBillPayment(MSubjectEnum mSubjectEnum , List<BillPaymentVo> billPaymentList){
        if(mSubjectEnum == null || CheckUtils.isEmpty(billPaymentList)){
            return null;
        }
        BillPaymentVo billPaymentOut = null;
        for (BillPaymentVo billPayment : billPaymentList) {
            if(CheckUtils.isEquals(billPayment.SubjectID, mSubjectEnum.getId())){
                billPaymentOut = billPayment;
                break;
            }
        }
        return billPaymentOut;
    }

    /**
     * Same first-match lookup over stored payment records.
     */
    public static StoreBillPayment getStoreBillPayment(MSubjectEnum mSubjectEnum ,List<StoreBillPayment> billPaymentList){
        if(mSubjectEnum == null || CheckUtils.isEmpty(billPaymentList)){
            return null;
        }
        StoreBillPayment billPaymentOut = null;
        for (StoreBillPayment billPayment : billPaymentList) {
            if(CheckUtils.isEquals(billPayment.SubjectID, mSubjectEnum.getId())){
                billPaymentOut = billPayment;
                break;
            }
        }
        return billPaymentOut;
    }

    /**
     * Takes the change handed back out of the cash line. With an existing cash entry, its SumPaid
     * drops by changeAmount: 100 paid with 20 change leaves 80. Without one, a non-zero change
     * adds a new cash entry of -changeAmount, so change 20 adds -20. The list is modified in place
     * and must be non-null and mutable whenever no cash entry exists.
     */
    public static void updateCashBillPayment(double changeAmount, List<BillPaymentVo> billPaymentList) {
        //消费方式中添加现金
        BillPaymentVo billPayment = getBillPayment(MSubjectEnum.CASH, billPaymentList);
        if (billPayment != null) {
            billPayment.SumPaid = UnitUtils.decimal2(billPayment.SumPaid - changeAmount);
        } else if (changeAmount != 0){
            billPayment = new BillPaymentVo();
            billPayment.SubjectID = MSubjectEnum.CASH.getId();
            billPayment.SubjectName = MSubjectEnum.CASH.getName();
            billPayment.SumPaid = -changeAmount;
            billPaymentList.add(billPayment);
        }
    }

    /**
     * Both layout ratios delegate to getMenuLeftRate, so the settings, table and menu screens
     * share one value.
     */
    public static float getSettingLeftRate(){
        return getMenuLeftRate();
    }

    public static float getTableLeftRate(){
        return getMenuLeftRate();
    }

    /**
     * Linear search over PrintTypeEnum; an unknown ID gives an empty string.
     */
    public static String getPrintTypeText(String printTypeId) {
        for (PrintTypeEnum printTypeEnum : PrintTypeEnum.values()) {
            if(CheckUtils.isEquals(printTypeEnum.getId(), printTypeId))
            {
                return printTypeEnum.getName();
            }
        }
        return "";
    }

    /**
     * Built-in privilege IDs per role. ADMIN gets every UserPrivilege2Enum value. CASHIER gets a
     * fixed set covering tables, dishes, checkout, members and accounts. WAITER gets only table
     * and dish operations plus module access. A null group, or any group not listed, yields an
     * empty list.
     */
    public static List<String> getPrivilegeList(UserGroupEnum userGroupEnum) {
        List<String> privilegeList = Lists.newArrayList();
        if(userGroupEnum == null) {
            return privilegeList;
        }
        switch (userGroupEnum) {
            case ADMIN: {
                for (UserPrivilege2Enum privilegeEnum : UserPrivilege2Enum.values()) {
                    privilegeList.add(privilegeEnum.getId());
                }
            }
            break;
            case CASHIER: {
                privilegeList.add(UserPrivilege2Enum.BILL_TABLE_OPEN.getId());
                privilegeList.add(UserPrivilege2Enum.BILL_TABLE_CHANGE.getId());
                privilegeList.add(UserPrivilege2Enum.BILL_TABLE_TAKE.getId());
                privilegeList.add(UserPrivilege2Enum.BILL_TABLE_MERGE.getId());
                privilegeList.add(UserPrivilege2Enum.BILL_TABLE_COPY.getId());
                privilegeList.add(UserPrivilege2Enum.BILL_TABLE_BOOK.getId());
                privilegeList.add(UserPrivilege2Enum.BILL_TABLE_CLEAN.getId());
                privilegeList.add(UserPrivilege2Enum.BILL_MENU_ADD.getId());
                privilegeList.add(UserPrivilege2Enum.BILL_MENU_BACK.getId());
                privilegeList.add(UserPrivilege2Enum.BILL_MENU_CHANGE_TABLE.getId());
                privilegeList.add(UserPrivilege2Enum.BILL_HANG_DELETE.getId());
                privilegeList.add(UserPrivilege2Enum.BILL_OPEN_CASH_BOX.getId());
                privilegeList.add(UserPrivilege2Enum.BILL_DISCOUNT.getId());
                privilegeList.add(UserPrivilege2Enum.BILL_CHECKOUT.getId());
                privilegeList.add(UserPrivilege2Enum.BILL_CANCEL.getId());
                privilegeList.add(UserPrivilege2Enum.BILL_BACK.getId());
                privilegeList.add(UserPrivilege2Enum.BILL_CHANGE.getId());
                privilegeList.add(UserPrivilege2Enum.BILL_ACCOUNT_CHECKOUT.getId());
                privilegeList.add(UserPrivilege2Enum.BILL_CHECKOUT_PRINT.getId());
                privilegeList.add(UserPrivilege2Enum.MEMBER_ADD.getId());
                privilegeList.add(UserPrivilege2Enum.MEMBER_UPDATE.getId());
                privilegeList.add(UserPrivilege2Enum.MEMBER_DELETE.getId());
                privilegeList.add(UserPrivilege2Enum.MEMBER_RECHARGE.getId());
                privilegeList.add(UserPrivilege2Enum.MEMBER_REVERT.getId());
                privilegeList.add(UserPrivilege2Enum.MEMBER_SETTING.getId());
                privilegeList.add(UserPrivilege2Enum.MEMBER_RECHARGE_SETTING.getId());
                privilegeList.add(UserPrivilege2Enum.MEMBER_DISCOUNT_SETTING.getId());
                privilegeList.add(UserPrivilege2Enum.MEMBER_LOOK_DETAIL.getId());
                privilegeList.add(UserPrivilege2Enum.ACCOUNT_ADD.getId());
                privilegeList.add(UserPrivilege2Enum.ACCOUNT_UPDATE.getId());
                privilegeList.add(UserPrivilege2Enum.ACCOUNT_DELETE.getId());
                privilegeList.add(UserPrivilege2Enum.ACCOUNT_REPAYMENT.getId());
                privilegeList.add(UserPrivilege2Enum.MODULE_CASHIER.getId());
                privilegeList.add(UserPrivilege2Enum.MODULE_BILL.getId());
                privilegeList.add(UserPrivilege2Enum.MODULE_MEMBER.getId());
                privilegeList.add(UserPrivilege2Enum.MODULE_ON_ACCOUNT.getId());
            }
            break;
            // The waiter list is the first ten cashier entries plus the four module entries, with
            // no checkout, discount, member or account operations.
            case WAITER: {
                privilegeList.add(UserPrivilege2Enum.BILL_TABLE_OPEN.getId());
                privilegeList.add(UserPrivilege2Enum.BILL_TABLE_CHANGE.getId());
                privilegeList.add(UserPrivilege2Enum.BILL_TABLE_TAKE.getId());
                privilegeList.add(UserPrivilege2Enum.BILL_TABLE_MERGE.getId());
                privilegeList.add(UserPrivilege2Enum.BILL_TABLE_COPY.getId());
                privilegeList.add(UserPrivilege2Enum.BILL_TABLE_BOOK.getId());
                privilegeList.add(UserPrivilege2Enum.BILL_TABLE_CLEAN.getId());
                privilegeList.add(UserPrivilege2Enum.BILL_MENU_ADD.getId());
                privilegeList.add(UserPrivilege2Enum.BILL_MENU_BACK.getId());
                privilegeList.add(UserPrivilege2Enum.BILL_MENU_CHANGE_TABLE.getId());
                privilegeList.add(UserPrivilege2Enum.MODULE_CASHIER.getId());
                privilegeList.add(UserPrivilege2Enum.MODULE_BILL.getId());
                privilegeList.add(UserPrivilege2Enum.MODULE_MEMBER.getId());
                privilegeList.add(UserPrivilege2Enum.MODULE_ON_ACCOUNT.getId());
            }
            break;
        }
        return privilegeList;
    }

    /**
     * Maps a stored group ID to its display name; an unknown ID gives an empty string.
     */
    public static String getUserGroupText(String userGroup) {
        if (CheckUtils.isEquals(userGroup, UserGroupEnum.ADMIN.getId())) {
            return UserGroupEnum.ADMIN.getName();
        }
        if (CheckUtils.isEquals(userGroup, UserGroupEnum.CASHIER.getId())) {
            return UserGroupEnum.CASHIER.getName();
        }
        if (CheckUtils.isEquals(userGroup, UserGroupEnum.WAITER.getId())) {
            return UserGroupEnum.WAITER.getName();
        }
        return "";
    }

    /**
     * Zero-pads to at least five digits, so 42 gives "00042"; longer sequences such as 123456 are
     * kept whole.
     */
    public static String parseAutoBarCode(long barCodeSeq) {
        return String.format("%05d", barCodeSeq);
    }

    /**
     * Zero-pads to at least three digits, so 7 gives "007".
     */
    public static String parseAutoTableId(int tableSeq) {
        return String.format("%03d", tableSeq);
    }

    /**
     * True only when the switch is on and the configured type is non-zero. Type 0 also leaves
     * amounts unchanged in getReduceReceivables, because no case there matches it.
     */
    public static boolean isReduceMantissa() {
        //抹零开关开启和抹零不为不限制的情况下
        return CommonConfigCache.reduceMantissaSwitch() && CommonConfigCache.getCashWipeZeroType() != 0;
    }

    /**
     * Applies the configured cash rounding mode. Types 1 and 3 keep one decimal (down or half-up),
     * types 2 and 5 keep none (down or half-up), and type 4 also zeroes the units digit. With the
     * switch off, or with an unlisted type, the input is returned unchanged. Examples: type 5
     * turns 12.5 into 13, and type 2 turns 12.99 into 12.
     */
    public static double getReduceReceivables(double receivables)
    {
        if(!CommonConfigCache.reduceMantissaSwitch()) {
            return receivables;
        }
        int type = CommonConfigCache.getCashWipeZeroType();
        BigDecimal data = new BigDecimal(ParseUtils.parseDouble(receivables));
        switch (type) {
            case 1://保留一位小数，其余舍去（1.15变成1.1元）
                return data.setScale(1, BigDecimal.ROUND_DOWN).doubleValue();
            case 2://舍去全部小数（1.12变成1元）
                return data.setScale(0, BigDecimal.ROUND_DOWN).doubleValue();
            case 3://保留一位小数，四舍五入（1.12变成1.1元，1.15变成1.2元）
                return data.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            case 4://个位及小数变0（12.90变成10元）
                // Works on UnitUtils.toInt of the amount rather than on the BigDecimal: the
                // integer value minus its remainder modulo 10.
                return UnitUtils.toInt(receivables) - UnitUtils.toInt(receivables) % 10;
            case 5://四舍五入到整数
                return data.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        return receivables;
    }

    /**
     * 判断是否为扫码付条码
     * @param authorizationCode
     * @return
     */
    public static boolean isQrPayBarCode(String authorizationCode) {
        // A code qualifies when it is 18 or 19 characters long and does not start with "20" or
        // "10". An 18-character code starting with "28" passes; a 19-character one starting with
        // "10" fails.
        if(CheckUtils.isEmpty(authorizationCode))
        {
            return false;
        }
        //以20或10开头的不是扫码付条码
        if (authorizationCode.startsWith(String.valueOf(20)) || authorizationCode.startsWith(String.valueOf(10))) {
            return false;
        }
        return CheckUtils.isOrEquals(authorizationCode.length(), new long[]{18, 19});
    }

    /**
     * 判断是否为会员付款条码
     * @param authorizationCode
     * @return
     */
    public static boolean isMemberPayBarCode(String authorizationCode) {
        // Member payment codes are exactly 20 characters long and start with "99".
        return !CheckUtils.isEmpty(authorizationCode) && authorizationCode.startsWith("99") && authorizationCode.length() == 20;
    }

    /**
     * 判断是否为会员卡号
     * @param cardNo
     * @return
     */
    public static boolean isMemberCard(String cardNo) {
        // Any 10-character string counts; its content is not checked.
        return !CheckUtils.isEmpty(cardNo) && cardNo.length() == 10;
    }

    /**
     * 是否为电子称条码
     * @param barCode
     * @return
     */
    public static boolean isWeightBarcode(String barCode) {
        // Requires the shop code prefix from LabelSettingManager and a length of 13 or 18. barCode
        // is not checked for null, so it must be non-null.
        return barCode.startsWith(LabelSettingManager.getInstance().getShopCode()) &&  CheckUtils.isOrEquals(barCode.length(), new long[]{18 , 13});
    }

    /**
     * Defaults: no white-border trimming, black modules on white.
     */
    public static Bitmap createQrCode(String data, int width, int height) {
        return createQrCode(data, width, height, false);
    }

    public static Bitmap createQrCode(String data, int width, int height, boolean isDeleteWhite) {
        return createQrCode(data, width, height, isDeleteWhite, Color.BLACK, Color.WHITE);
    }

    /**
     * Encodes data with ZXing at error correction level H and UTF-8, optionally trims the white
     * border, then paints each module as one ARGB pixel, using foreground for set bits. Returns
     * null when encoding throws, for example when the data cannot fit a QR code.
     */
    public static Bitmap createQrCode(String data, int width, int height, boolean isDeleteWhite, int foreground, int background) {
        BitMatrix bitMatrix;
        try {
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            // 定义容错级别
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // 指定字符编码为“utf-8”
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");

            bitMatrix = new MultiFormatWriter().encode(data, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if(isDeleteWhite) {
            bitMatrix = deleteWhite(bitMatrix);
        }

        // Width and height are read back from the matrix, because ZXing may return a larger matrix
        // than requested and trimming shrinks it. The bitmap size follows the matrix, not the
        // arguments.
        width = bitMatrix.getWidth();
        height = bitMatrix.getHeight();

        // Row-major buffer: pixel (x, y) sits at y * width + x, which matches setPixels with
        // stride width.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = bitMatrix.get(x, y) ? foreground:background;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 裁剪白边
     * @param matrix
     * @return
     */
    private static BitMatrix deleteWhite(BitMatrix matrix) {
        // getEnclosingRectangle gives the left, top, width and height of the set area. The copy is
        // built one column and one row larger than that width and height, and point (i, j) is read
        // from (i + left, j + top).
        int[] rect = matrix.getEnclosingRectangle();
        int resWidth = rect[2] + 1;
        int resHeight = rect[3] + 1;

        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (matrix.get(i + rect[0], j + rect[1]))
                    resMatrix.set(i, j);
            }
        }
        return resMatrix;
    }

    /**
     * Profit display follows only the cost price switch; isShowCostPrice also checks the user's
     * privilege.
     */
    public static boolean isShowProfit() {
        return CommonConfigCache.costPriceSwitch();
    }

    /**
     * 台位显示的数量
     * @return
     */
    public static int getTableNumber() {
        // Five table columns on screens at least 1920 pixels wide, four otherwise.
        return DeviceUtils.screenW >= 1920 ? 5 : 4;
    }

    /**
     * Goods per row: concise or no-image layouts fit 5 on wide screens and 4 on narrower ones;
     * image layouts always fit 3.
     */
    public static int getGoodsNumber() {
        int goodsImageShowType = CommonConfigCache.goodsImageShowType();
        if(DeviceUtils.screenW >= 1920) {
            return CheckUtils.isOrEquals(goodsImageShowType, new long[]{GoodsImageShowTypeEnum.COMCISE.getId(), GoodsImageShowTypeEnum.NO_IMAGE.getId()}) ? 5 : 3;
        }
        else {
            return CheckUtils.isOrEquals(goodsImageShowType, new long[]{GoodsImageShowTypeEnum.COMCISE.getId(), GoodsImageShowTypeEnum.NO_IMAGE.getId()}) ? 4 : 3;
        }
    }

    /**
     * Fresh goods grid: 6 or 5 per row on wide screens and 5 or 4 on narrower ones, with the
     * larger count for concise or no-image layouts.
     */
    public static int getFreshGoodsNumber() {
        int goodsImageShowType = CommonConfigCache.goodsImageShowType();
        if(DeviceUtils.screenW >= 1920) {
            return CheckUtils.isOrEquals(goodsImageShowType, new long[]{GoodsImageShowTypeEnum.COMCISE.getId(), GoodsImageShowTypeEnum.NO_IMAGE.getId()}) ? 6 : 5;
        }
        else {
            return CheckUtils.isOrEquals(goodsImageShowType, new long[]{GoodsImageShowTypeEnum.COMCISE.getId(), GoodsImageShowTypeEnum.NO_IMAGE.getId()}) ? 5 : 4;
        }
    }

    /**
     * Returns the end of the business day that starts at dayTime. Missing or malformed hours
     * (anything not in three colon-separated parts) are replaced by defaults and written back into
     * the cached Store object. If opening time is before closing time, the end is dayTime plus one
     * day. Otherwise the closing time and a further eight hours are added on top of that day.
     */
    public static long getBusinessEndTime(long dayTime) {
        Store store = StoreCache.getStore();
        if(CheckUtils.isEmpty(store.beginTime) || store.beginTime.split(":").length != 3) {
            store.beginTime = "08:00:00";
        }
        if(CheckUtils.isEmpty(store.endTime) || store.endTime.split(":").length != 3) {
            store.endTime = "23:00:00";
        }
        String beginTime = store.beginTime;
        String endTime = store.endTime;
        long beginTimeLong = TimeUtils.getTimeLong(beginTime);
        long endTimeLong = TimeUtils.getTimeLong(endTime);
        //86400000为一天的毫秒数，28800000为8小时的毫秒数
        if(beginTimeLong < endTimeLong) {
            return dayTime + 86400000L;
        }
        else {
            return dayTime + 86400000L + endTimeLong + 28800000L;
        }
    }

    /**
     * Rounds a fraction to a whole percent, so 0.9 gives "90%".
     */
    public static String getDiscountRateText(double discountRate) {
        return Math.round(discountRate * 100) + "%";
    }

    /**
     * Same rounding returned as an int, so 0.95 gives 95.
     */
    public static int getDiscountFor100(double discount) {
        return (int)Math.round(discount*100);
    }

    /**
     * Prefers the physical card number, falling back to cardId when cardNo is empty.
     */
    public static String getCardIdText(StoreMember member) {
        return CheckUtils.isEmpty(member.cardNo) ? member.cardId : member.cardNo;
    }

    /**
     * A physical card counts as present only when both numbers are set.
     */
    public static boolean isPhysicalCardExist(StoreMember member)
    {
        return !CheckUtils.isEmpty(member.cardNo) && !CheckUtils.isEmpty(member.cardId);
    }

    /**
     * Maps payments to BillPaymentContent before serializing; an empty or null list gives null
     * rather than a JSON array.
     */
    public static String parseToPaymentContentJson(List<BillPaymentVo> billPaymentList) {
        if(CheckUtils.isEmpty(billPaymentList)) {
            return null;
        }
        return JsonUtils.to(MappingUtils.mappingList(billPaymentList, BillPaymentContent.class));
    }

    /**
     * A dash for no content or no parsed entries; the mixed-payment name when there are several
     * entries.
     */
    public static String getPaymentContentText(String paymentContent) {
        if(CheckUtils.isEmpty(paymentContent)) {
            return "-";
        }
        List<BillPaymentContent> billPaymentList = JsonUtils.fromType(paymentContent, new TypeToken<List<BillPaymentContent>>(){}.getType());
        if(CheckUtils.isEmpty(billPaymentList)) {
            return "-";
        }
        if(billPaymentList.size() == 1) {
            return billPaymentList.get(0).SubjectName;
        }
        return MSubjectEnum.MIX_PAY.getName();
    }

    /**
     * Member and on-account checks look only at whether the bill carries a member or account ID,
     * not at its payments.
     */
    public static boolean isMemberPay(StoreBill storeBill) {
        return storeBill != null && !CheckUtils.isEmpty(storeBill.MemberID);
    }

    public static boolean isOnAccountPay(StoreBill storeBill) {
        return storeBill != null && !CheckUtils.isEmpty(storeBill.accountId);
    }

    /**
     * 积分兑换列表显示名称
     * @param pointsExchangeGoods
     * @return
     */
    public static String getPointsExchangeName(PointsExchangeGoods pointsExchangeGoods) {
        // Quantities of 1 or less show the bare name; larger ones go through goods_name_format
        // with the quantity.
        if(pointsExchangeGoods == null) {
            return "";
        }
        if(pointsExchangeGoods.exchangeNumConfig <= 1)
        {
            return pointsExchangeGoods.name;
        }
        return ResUtils.getString(R.string.goods_name_format, pointsExchangeGoods.name, pointsExchangeGoods.exchangeNumConfig);
    }

    /**
     * 积分兑换列表显示名称
     * @param pointsExchangeGoods
     * @return
     */
    public static String getPointsExchangeName(PointsExchangeRecordItem pointsExchangeGoods) {
        // Same quantity rule, using the record's pointsGoodsName.
        if(pointsExchangeGoods == null) {
            return "";
        }
        if(pointsExchangeGoods.exchangeNumConfig <= 1)
        {
            return pointsExchangeGoods.pointsGoodsName;
        }
        return ResUtils.getString(R.string.goods_name_format, pointsExchangeGoods.pointsGoodsName, pointsExchangeGoods.exchangeNumConfig);
    }

    /**
     * Member name with the mobile masked by getStarPhone inside brackets_format. Empty without a
     * member name; the bare name when there is no mobile.
     */
    public static String getMemberText(BillVo billVo) {
        if(billVo == null || CheckUtils.isEmpty(billVo.MemberName)) {
            return "";
        }

        if(CheckUtils.isEmpty(billVo.MemberMobile)) {
            return billVo.MemberName;
        }
        else {
            return ResUtils.getString(R.string.brackets_format , billVo.MemberName, getStarPhone(billVo.MemberMobile));
        }
    }

    /**
     * Account name with its ID masked the same way as a member mobile.
     */
    public static String getAccountText(BillVo billVo) {
        if(billVo == null || CheckUtils.isEmpty(billVo.accountName)) {
            return "";
        }
        if(CheckUtils.isEmpty(billVo.accountId)) {
            return billVo.accountName;
        }
        else {
            return ResUtils.getString(R.string.brackets_format , billVo.accountName, getStarPhone(billVo.accountId));
        }
    }

    /**
     * A menu counts as a set when it is either a fixed set or a custom set.
     */
    public static boolean isSetGoods(MenuVo menuVo) {
        return menuVo != null && (menuVo.IsMenuSets == 1 || menuVo.IsCustomSets == 1);
    }

    public static boolean isSetGoods(StoreMenu storeMenu) {
        return storeMenu != null && (storeMenu.IsMenuSets == 1 || storeMenu.IsCustomSets == 1);
    }

    /**
     * Both weighed and piece-priced goods count as weight goods here.
     */
    public static boolean isWeightGoods(MenuVo menuVo) {
        return menuVo != null && CheckUtils.isOrEquals(menuVo.goodsType, new String[]{"weight", "piece"});
    }

    /**
     * Parses the category attribute JSON on every call; a null parse result means stock is not
     * enabled.
     */
    public static boolean enableStock(MenuVo menuVo) {
        MenuSecondCategoryAttributeConfig menuSecondCategoryAttributeConfig = JsonUtils.from(menuVo.MenuTypeAttributeConfigJson, MenuSecondCategoryAttributeConfig.class);
        return menuSecondCategoryAttributeConfig != null && menuSecondCategoryAttributeConfig.enableStock;
    }

    /**
     * Reads each item's "id" field by reflection, so every element type needs a field with that
     * name that can be read as a long.
     */
    public static <T> List<Long> parseToLongIdList(List<T> itemList)
    {
        List<Long> idList = Lists.newArrayList();
        if (CheckUtils.isEmpty(itemList)) {
            return idList;
        }

        for (T item : itemList) {
            idList.add(ReflectUtils.getFieldLong(item, "id"));
        }
        return idList;
    }

    /**
     * 获取部分打星号的手机号
     * @param phone
     * @return
     */
    public static String getStarPhone(String phone) {
        // Always masked; getStarPhoneByPrivilege shows the full number to users holding
        // MEMBER_FULL_MOBILE.
        return getStarText(phone);
    }

    public static String getStarPhoneByPrivilege(String phone) {
        if(LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.MEMBER_FULL_MOBILE)) {
            return phone;
        }
        else {
            return getStarText(phone);
        }
    }

    /**
     * Converts every unit's stock into base units through unitRate: 2 boxes at rate 12 plus 5
     * singles at rate 1 give 29. The result is rounded by UnitUtils.decimal3.
     */
    public static double getUnitTotalStockNumber(List<StoreMenuUnit> storeMenuUnitList) {
        if(CheckUtils.isEmpty(storeMenuUnitList)) {
            return 0;
        }
        double totalStockNumber = 0;
        for (StoreMenuUnit storeMenuUnit : storeMenuUnitList) {
            totalStockNumber += storeMenuUnit.stockNumber * storeMenuUnit.unitRate;
        }
        return UnitUtils.decimal3(totalStockNumber);
    }

    /**
     * Plain sum of the unit stock numbers, with no rate conversion.
     */
    public static double getTotalStockNumber(List<StoreMenuUnit> storeMenuUnitList) {
        if(CheckUtils.isEmpty(storeMenuUnitList)) {
            return 0;
        }
        double totalStockNumber = 0;
        for (StoreMenuUnit storeMenuUnit : storeMenuUnitList) {
            totalStockNumber += storeMenuUnit.stockNumber;
        }
        return UnitUtils.decimal3(totalStockNumber);
    }

    /**
     * Unit type 4, and menus without units, use saleLimitNumber directly. Unit type 3 converts
     * each unit by unitRate, as in getUnitTotalStockNumber; other types add the raw stock numbers.
     */
    public static double getTotalStockNumber(MenuVo menuVo) {
        if(menuVo == null) {
            return 0;
        }
        if(!CheckUtils.isEmpty(menuVo.menuUnitList) && menuVo.menuUnitType != 4) {
            double totalStockNumber = 0;
            for (MenuUnitVo menuUnitVo : menuVo.menuUnitList) {
                 if(menuVo.menuUnitType == 3) {
                     totalStockNumber += menuUnitVo.stockNumber * menuUnitVo.unitRate;
                 }
                 else {
                     totalStockNumber += menuUnitVo.stockNumber;
                 }
            }

            return UnitUtils.decimal3(totalStockNumber);
        }
        return menuVo.saleLimitNumber;
    }

    /**
     * Finds the first item whose named field, read by reflection as a string, equals value; an
     * empty list or no match gives null.
     */
    public static <T> T getItem(List<T> itemList, String key, String value) {
        if(CheckUtils.isEmpty(itemList))
        {
            return null;
        }
        for (T item : itemList) {
            String itemValue = ReflectUtils.getFieldString(item, key);
            if(CheckUtils.isEquals(itemValue, value))
            {
                return item;
            }
        }
        return null;
    }

    /**
     * Only barcodes without a unit price code belong to the menu itself; unit-specific codes are
     * collected by getStoreMenuBarCodeListByMenuUnitPriceCode.
     */
    public static List<StoreMenuBarCode> getStoreMenuBarCodeListByMenuId(List<StoreMenuBarCode> totalStoreMenuBarCodeList, String menuId) {
        List<StoreMenuBarCode> storeMenuBarCodeList = Lists.newArrayList();
        if(CheckUtils.isEmpty(totalStoreMenuBarCodeList)){
            return storeMenuBarCodeList;
        }
        for (StoreMenuBarCode storeMenuBarCode : totalStoreMenuBarCodeList) {
            if(CheckUtils.isEmpty(storeMenuBarCode.menuUnitPriceCode) && CheckUtils.isEquals(storeMenuBarCode.menuId, menuId)){
                storeMenuBarCodeList.add(storeMenuBarCode);
            }
        }
        return storeMenuBarCodeList;
    }

    /**
     * Collects every code tied to one unit price code, keeping list order.
     */
    public static List<StoreMenuBarCode> getStoreMenuBarCodeListByMenuUnitPriceCode(List<StoreMenuBarCode> totalStoreMenuBarCodeList, String menuUnitPriceCode) {
        List<StoreMenuBarCode> storeMenuBarCodeList = Lists.newArrayList();
        if(CheckUtils.isEmpty(totalStoreMenuBarCodeList)){
            return storeMenuBarCodeList;
        }
        for (StoreMenuBarCode storeMenuBarCode : totalStoreMenuBarCodeList) {
            if(CheckUtils.isEquals(storeMenuBarCode.menuUnitPriceCode, menuUnitPriceCode)){
                storeMenuBarCodeList.add(storeMenuBarCode);
            }
        }
        return storeMenuBarCodeList;
    }

    /**
     * Splits the menu's full barcode list. Codes without a unit price code go to
     * singleBarCodeList. Each unit gets the codes for its own unit price code, or its menu-level
     * codes when it has no price code. The same object is modified and returned.
     */
    public static MenuVo menuUpdateBarcode(MenuVo menuVo) {
        if(menuVo == null) {
            return null;
        }

        menuVo.singleBarCodeList = getStoreMenuBarCodeListByMenuId(menuVo.barCodeList, menuVo.MenuID);
        if(!CheckUtils.isEmpty(menuVo.menuUnitList)) {
            for (MenuUnitVo menuUnitVo : menuVo.menuUnitList) {
                if(CheckUtils.isEmpty(menuUnitVo.menuUnitPriceCode)) {
                    menuUnitVo.menuBarCodeList = getStoreMenuBarCodeListByMenuId(menuVo.barCodeList, menuUnitVo.MenuID);
                }
                else {
                    menuUnitVo.menuBarCodeList = getStoreMenuBarCodeListByMenuUnitPriceCode(menuVo.barCodeList, menuUnitVo.menuUnitPriceCode);
                }
            }
        }
        return menuVo;
    }

    /**
     * Joins codes with ";" and removes the trailing separator; the empty check keeps the delete
     * from running on an empty builder.
     */
    public static String getBarcodeText(List<StoreMenuBarCode> storeMenuBarCodeList) {
        if(CheckUtils.isEmpty(storeMenuBarCodeList)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (StoreMenuBarCode storeMenuBarCode : storeMenuBarCodeList) {
            sb.append(storeMenuBarCode.barCode).append(";");
        }

        sb.delete(sb.length() - 1, sb.length());
        return  sb.toString();
    }

    /**
     * First code in the list, or an empty string.
     */
    public static String getFirstBarcode(List<StoreMenuBarCode> storeMenuBarCodeList) {
        if(CheckUtils.isEmpty(storeMenuBarCodeList)) {
            return "";
        }
        return storeMenuBarCodeList.get(0).barCode;
    }

    /**
     * Counting-card codes start with "09" followed by the current store ID.
     */
    public static boolean isCountingCard(String barcode) {
        if(CheckUtils.isEmpty(barcode))
        {
            return false;
        }
        return barcode.startsWith("09" + StoreCache.getStoreId());
    }

    /**
     * Requires all three conditions; canShowCountingCard checks only the business type.
     */
    public static boolean isShowCountingCard() {
        return !CheckUtils.isOrEquals(StoreCache.getBusinessType(), new long[]{3L, 11L}) && CommonConfigCache.countingCardSwitch() && !StoreCache.isSxPayFrom();
    }

    public static boolean canShowCountingCard() {
        return !CheckUtils.isOrEquals(StoreCache.getBusinessType(), new long[]{3L, 11L});
    }

    /**
     * Year and month units get their own formats; any other value, including null, is shown as
     * days.
     */
    public static String getValidityPeriodText(int validityPeriod, String validityPeriodType) {
        if(CheckUtils.isEquals(validityPeriodType, "year"))
        {
            return ResUtils.getString(R.string.year_format, validityPeriod);
        }
        else if(CheckUtils.isEquals(validityPeriodType, "month"))
        {
            return ResUtils.getString(R.string.month_format2, validityPeriod);
        }
        return ResUtils.getString(R.string.day_format2, validityPeriod);
    }

    /**
     * Weighted average cost after stock arrives. Equal prices skip the calculation. A non-positive
     * old price, a zero total or negative old stock take the new price, and a negative total keeps
     * the old price. Example: 10 in stock at 2.00 plus 5 at 3.20 gives (20 + 16) / 15 = 2.40,
     * rounded by UnitUtils.decimal2.
     */
    public static double getAverageCostPrice(double oldStockNumber, double oldAveragePrice, double newStockNumber, double newAveragePrice)
    {
        //如果成本价相同则无需计算
        if(oldAveragePrice == newAveragePrice)
        {
            return oldAveragePrice;
        }
        //如果旧的平均成本价小于等于0(或者首次)，则用新的进货成本价作为平均成本价
        if(oldAveragePrice <= 0)
        {
            return newAveragePrice;
        }
        //新的算数平均成本 =（ (旧的单位成本 * 商品数量） +  (新的单位成本 * 进货数量)） / 总数量
        double totalStockNumber = oldStockNumber + newStockNumber;
        // The total is rounded before the sign checks, so tiny floating residue is not treated as
        // a positive or negative quantity.
        totalStockNumber = UnitUtils.decimal2(totalStockNumber);
        //如果总数量为负数，则返回旧成本价
        if(totalStockNumber < 0)
        {
            return oldAveragePrice;
        }
        //如果总数量为0，则返回新的进货成本价
        else if(totalStockNumber == 0)
        {
            return newAveragePrice;
        }
        else {
            //如果旧商品可售数量为负数则直接用新成本价作为平均成本价
            if(oldStockNumber < 0)
            {
                return newAveragePrice;
            }
            return UnitUtils.decimal2((oldStockNumber * oldAveragePrice  + newStockNumber * newAveragePrice) / UnitUtils.decimal2(oldStockNumber + newStockNumber));
        }
    }

    /**
     * useType 3 shows the unlimited text, useType 5 the unused money amount, and any other type
     * the remaining count as a bare number.
     */
    public static String getRemainingCountText(CountingCard item) {
        if(item.useType == 3) {
            return ResUtils.getString(R.string.unlimited_times);
        }
        else if(item.useType == 5) {
            return ResUtils.getString(R.string.money_format, ParseUtils.parseDouble(item.getUnUsedMoney()));
        }
        else {
            return String.valueOf(item.unUsedTimes);
        }
    }

    /**
     * Same branching for the card total, with the count wrapped in count_format.
     */
    public static String getTotalTimesText(CountingCardConfig item) {
        if(item.useType == 3) {
            return ResUtils.getString(R.string.unlimited_times);
        }
        else if(item.useType == 5) {
            return ResUtils.getString(R.string.money_format, ParseUtils.parseDouble(item.getTotalMoney()));
        }
        else {
            return ResUtils.getString(R.string.count_format, String.valueOf(item.totalTimes));
        }
    }

    public static String getTotalTimesText(CountingCard item) {
        if(item.useType == 3) {
            return ResUtils.getString(R.string.unlimited_times);
        }
        else if(item.useType == 5) {
            return ResUtils.getString(R.string.money_format, ParseUtils.parseDouble(item.getTotalMoney()));
        }
        else {
            return ResUtils.getString(R.string.count_format, String.valueOf(item.totalTimes));
        }
    }

    /**
     * 是否允许查看成本价
     * @return
     */
    public static boolean isShowCostPrice() {
        // Needs both the store switch and the logged-in user's cost price privilege.
        return CommonConfigCache.costPriceSwitch() && LoginManager.getInstance().hasLookCostPricePrivilege();
    }

    /**
     * 是否显示提成配置
     * @return
     */
    public static boolean isShowCommissionSetting() {
        // Per-menu commission settings appear only when commissions are on, configured by menu,
        // and the user may edit them.
        return CommonConfigCache.commissionSwitch() && CommonConfigCache.commissionConfigType() == CommissionConfigTypeEnum.BY_MENU.getId() && LoginManager.getInstance().hasCommissionSettingPrivilege();
    }

    /**
     * 是否显示单条税率设置
     * @return
     */
    public static boolean isShowTaxRateSetting() {
        return CommonConfigCache.taxRateSwitch();
    }

    /**
     * Face payment needs both the member face switch and the opened value-added service.
     */
    public static boolean isShowMemberFacePaySetting() {
        return CommonConfigCache.memberFaceSwitch() && StoreValueAddedServiceCache.hasOpenMemberFacePay();
    }

    /**
     * Net unit price text. getBillItemDiscountPrice is computed first and replaced by MenuPrice
     * when the line has no discount. Gift lines then show the free label, and points or
     * counting-card lines an empty string. The unit comes from getMenuUnitName2, so a weight ID is
     * shown by its display name.
     */
    public static String getBillItemDiscountPriceText(BillItemVo billItemVo) {
        double discountPrice = getBillItemDiscountPrice(billItemVo);
        //如果没有打折则不显示折后价格
        if(!isDiscountBillItem(billItemVo) && discountPrice != billItemVo.MenuPrice)
        {
            discountPrice = billItemVo.MenuPrice;
        }

        if(billItemVo.IsSentMenu == 1)//如果是赠菜
        {
            return ResUtils.getString(R.string.free);
        }

        if(CheckUtils.isOrEquals(billItemVo.goodsType, new String[]{"points", "countingCard"}))
        {
            return "";
        }

        if(!CheckUtils.isEmpty(billItemVo.MenuUnitName))
        {
            return ResUtils.getString(R.string.price_unit_format, ParseUtils.decimal2(discountPrice), getMenuUnitName2(billItemVo));
        }
        return ResUtils.getString(R.string.price_format2, ParseUtils.decimal2(discountPrice));
    }

    /**
     * 获取折后价(内含消费金额 / 数量)
     * @param billItemVo
     * @return
     */
    public static double getBillItemDiscountPrice(BillItemVo billItemVo) {
        // Net unit price: the line amount divided by quantity, with tax removed first when prices
        // exclude tax; unlike getDiscountPrice, the service fee stays in. Example:
        // totalGoodsConsume 90, SumOfTax 6 and AmountOrder 3 give (90 - 6) / 3 = 28 under
        // tax-exclusive pricing and 30 otherwise. Gifts give 0, and a zero quantity falls back to
        // MenuPrice instead of dividing.
        if(billItemVo.IsSentMenu == 1)//如果是赠菜
        {
            return 0;
        }

        if(billItemVo.AmountOrder == 0)
        {
            return billItemVo.MenuPrice;
        }

        //如果价格不含税，则先扣除税费
        if(billItemVo.taxType == TaxTypeEnum.PRICE_NOT_INCLUDE.getId()) {
            return UnitUtils.decimal2((billItemVo.totalGoodsConsume  - billItemVo.SumOfTax) / billItemVo.AmountOrder);
        }
        else {
            return UnitUtils.decimal2(billItemVo.totalGoodsConsume / billItemVo.AmountOrder);
        }
    }

    /**
     * 获取折后价格文本（不扣除税费）
     * @param billItemVo
     * @return
     */
    public static String getBillItemDiscountPriceText2(BillItemVo billItemVo) {
        // Same display rules as getBillItemDiscountPriceText, but the price keeps tax included
        // through getBillItemDiscountPrice2.
        double discountPrice = getBillItemDiscountPrice2(billItemVo);
        //如果没有打折则不显示折后价格
        if(!isDiscountBillItem(billItemVo) && discountPrice != billItemVo.MenuPrice)
        {
            discountPrice = billItemVo.MenuPrice;
        }
        if(billItemVo.IsSentMenu == 1)//如果是赠菜
        {
            return ResUtils.getString(R.string.free);
        }
        if(CheckUtils.isOrEquals(billItemVo.goodsType, new String[]{"points", "countingCard"}))
        {
            return "";
        }

        if(!CheckUtils.isEmpty(billItemVo.MenuUnitName))
        {
            return ResUtils.getString(R.string.price_unit_format, ParseUtils.decimal2(discountPrice), getMenuUnitName2(billItemVo));
        }
        return ResUtils.getString(R.string.price_format2, ParseUtils.decimal2(discountPrice));
    }

    /**
     * 获取折后单价（不扣除税费）
     * @param billItemVo
     * @return
     */
    public static double getBillItemDiscountPrice2(BillItemVo billItemVo) {
        // Line amount divided by quantity with tax left in, so 90 for 3 gives 30; gifts give 0 and
        // a zero quantity gives MenuPrice.
        if(billItemVo.IsSentMenu == 1)//如果是赠菜
        {
            return 0;
        }
        if(billItemVo.AmountOrder == 0)
        {
            return billItemVo.MenuPrice;
        }
        return UnitUtils.decimal2(billItemVo.totalGoodsConsume / billItemVo.AmountOrder);
    }

    /**
     * 获取折扣金额显示的字符串
     * @param discountAmount
     * @return
     */
    public static String getDiscountAmountText(double discountAmount) {
        // Discounts are stored as positive reductions and shown with a minus, so 5 appears as "-"
        // followed by decimal2(5). A negative value is shown as its absolute value without a sign,
        // and 0 without any sign.
        if(discountAmount == 0) {
            return ParseUtils.decimal2(discountAmount);
        }
        return discountAmount > 0 ? ("-" + ParseUtils.decimal2(discountAmount)) : ParseUtils.decimal2(Math.abs(discountAmount));
    }

    /**
     * Plain concatenation onto the file server base; no separator is inserted.
     */
    public static String getGoodsImageUrl(String relatedImagePath) {
        return ServerHostConfigCache.FILE_SERVER_URL + relatedImagePath;
    }

    /**
     * Fills the {storeId} and {menuId} placeholders of the configured format.
     */
    public static String getGoodsSetImageUrl(String menuId) {
        return ServerHostConfigCache.MENU_IMAGE_SET_URL_FORMAT.replace("{storeId}", String.valueOf(StoreCache.getStoreId())).replace("{menuId}", menuId);
    }

    public static String getAdImageSetUrl() {
        return ServerHostConfigCache.AD_IMAGE_SET_URL_FORMAT.replace("{storeId}", String.valueOf(StoreCache.getStoreId()));
    }

    /**
     * The leading "&" means the text is appended as an extra query parameter after one that
     * already exists.
     */
    public static String randomGoodsImageVersion() {
        //用随机数作为URL参数，使URL每次不同
        return "&a=" + new Random().nextLong();
    }

    public static String getMemberPictureUrl(String relatedImagePath)
    {
        return ServerHostConfigCache.FILE_SERVER_URL + relatedImagePath;
    }

    /**
     * The logo path is built from the store ID, then the random suffix is appended.
     */
    public static String getStoreLogoUrl() {
        String filePath = String.format("/images/%s/storeLogo.jpg", StoreCache.getStoreId());
        return ServerHostConfigCache.FILE_SERVER_URL + filePath + CommUtils.randomGoodsImageVersion();
    }

    /**
     * Lists with more than 6 rows get a fixed height of screenH / 1.93, so a 1080-pixel screen
     * gives 559, and they scroll; shorter lists size to their content. A null view or adapter is
     * ignored.
     */
    public static void resetListViewSize(MListView mListView) {
        if(mListView == null || mListView.getAdapter() ==  null)
        {
            return;
        }
        //列表项大于6个则固定高度让其可滚动，否则自适应
        if(mListView.getAdapter().getCount() > 6)
        {
            mListView.setAutoHeight(false);
            mListView.getLayoutParams().height = (int) (DeviceUtils.screenH / 1.93f);
        }
        else {
            mListView.setAutoHeight(true);
        }
    }

    /**
     * Sums the numbers of all stock lines, rounded by UnitUtils.decimal2; an empty list gives 0.
     */
    public static double getTotalStockOutInNumber(List<ClothingGoodsUnitStockOutIn> goodsUnitStockOutInList) {
        if(CheckUtils.isEmpty(goodsUnitStockOutInList))
        {
            return 0;
        }
        double totalNumber = 0;
        for (ClothingGoodsUnitStockOutIn clothingGoodsUnitStockOutIn : goodsUnitStockOutInList) {
            totalNumber += clothingGoodsUnitStockOutIn.number;
        }
        return UnitUtils.decimal2(totalNumber);
    }

    /**
     * Uses billPaymentList first and parses paymentContent only when that list is empty, the
     * opposite priority of getBillSubjectNameText2.
     */
    public static boolean hasCountingCardPay(BillVo billVo) {
        if(billVo == null) {
            return false;
        }
        List<BillPaymentVo> billPaymentList = billVo.billPaymentList;
        if (CheckUtils.isEmpty(billPaymentList)) {
            billPaymentList = JsonUtils.fromType(billVo.paymentContent, new TypeToken<List<BillPaymentVo>>() {
            }.getType());
        }
        if(CheckUtils.isEmpty(billPaymentList)) {
            return false;
        }
        for (BillPaymentVo billPaymentVo : billPaymentList) {
            if(CheckUtils.isOrEquals(billPaymentVo.SubjectID, new String[]{MSubjectEnum.COUNTING_CARD.getId()})) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same source order; true when any payment passes MSubjectEnum.isOnlinePay or isYunZhuoPay.
     */
    public static boolean hasQrPay(BillVo billVo) {

        if(billVo == null) {
            return false;
        }

        List<BillPaymentVo> billPaymentList = billVo.billPaymentList;
        if(CheckUtils.isEmpty(billPaymentList)) {
            billPaymentList = JsonUtils.fromType(billVo.paymentContent, new TypeToken<List<BillPaymentVo>>(){}.getType());
        }

        if(CheckUtils.isEmpty(billPaymentList)) {
            return false;
        }

        for (BillPaymentVo billPaymentVo : billPaymentList) {
            if((MSubjectEnum.isOnlinePay(billPaymentVo.SubjectID) || MSubjectEnum.isYunZhuoPay(billPaymentVo.SubjectID))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Applies the same two tests to the single payment mode of a prepaid record.
     */
    public static boolean hasQrPay(MemberPrepaidRecord memberPrepaidRecord) {
        return memberPrepaidRecord != null && (MSubjectEnum.isOnlinePay(memberPrepaidRecord.paymentModeId) || MSubjectEnum.isYunZhuoPay(memberPrepaidRecord.paymentModeId));
    }

    /**
     * For stored payments only isOnlinePay is tested; hasYunZhuoPay covers the other group
     * separately.
     */
    public static boolean hasQrPay(List<StoreBillPayment> storeBillPaymentList) {
        if(CheckUtils.isEmpty(storeBillPaymentList)) {
            return false;
        }

        for (StoreBillPayment storeBillPayment : storeBillPaymentList) {
            if(MSubjectEnum.isOnlinePay(storeBillPayment.SubjectID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * equals is called on the enum ID, so a null SubjectID simply does not match.
     */
    public static boolean hasTuangouCoupon(List<StoreBillPayment> storeBillPaymentList) {
        if(CheckUtils.isEmpty(storeBillPaymentList)) {
            return false;
        }

        for (StoreBillPayment storeBillPayment : storeBillPaymentList) {
            if(MSubjectEnum.TUANGOU_COUPON.getId().equals(storeBillPayment.SubjectID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否存在云卓支付
     * @param storeBillPaymentList
     * @return
     */
    public static boolean hasYunZhuoPay(List<StoreBillPayment> storeBillPaymentList) {
        // True when any stored payment passes MSubjectEnum.isYunZhuoPay; empty input gives false.
        if(CheckUtils.isEmpty(storeBillPaymentList)) {
            return false;
        }

        for (StoreBillPayment storeBillPayment : storeBillPaymentList) {
            if(MSubjectEnum.isYunZhuoPay(storeBillPayment.SubjectID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否存在云卓支付（银联刷卡）
     * @param storeBillPaymentList
     * @return
     */
    public static boolean hasYunZhuoCardPay(List<StoreBillPayment> storeBillPaymentList) {
        // Same scan, using the narrower isYunZhuoBankPay test.
        if(CheckUtils.isEmpty(storeBillPaymentList)) {
            return false;
        }

        for (StoreBillPayment storeBillPayment : storeBillPaymentList) {
            if(MSubjectEnum.isYunZhuoBankPay(storeBillPayment.SubjectID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否存在云卓支付（扫码）
     * @param storeBillPaymentList
     * @return
     */
    public static boolean hasYunZhuoQrcordPay(List<StoreBillPayment> storeBillPaymentList) {
        // Same scan, using the isYunZhuoQrcodePay test.
        if(CheckUtils.isEmpty(storeBillPaymentList)) {
            return false;
        }

        for (StoreBillPayment storeBillPayment : storeBillPaymentList) {
            if(MSubjectEnum.isYunZhuoQrcodePay(storeBillPayment.SubjectID)) {
                return true;
            }
        }
        return false;
    }
    /**
     * 获取打印机的默认名称
     * @param printerInterfaceType  打印机接口
     * @param scenario  打印机场景
     * @return
     */
    public static String getPrinterDefaultName(int printerInterfaceType, String scenario) {
        // The name is the interface name, then the scenario name (left out for USB and Bluetooth
        // tag printers), then the printer word. The count of existing printers with the same
        // interface and scenario becomes a suffix: none gives the plain name, and two existing
        // give the name followed by 2.
        String interfaceName = PrinterInterfaceTypeEnum.getInterfaceNameById(printerInterfaceType);
        String scenariosName = PrinterScenariosEnum.getNameById(scenario);
        String printName = interfaceName + (CheckUtils.isOrEquals(printerInterfaceType, new long[]{PrinterInterfaceTypeEnum.USB_TAG.getId(), PrinterInterfaceTypeEnum.BLUETOOTH_TAG.getId()}) ? "" : scenariosName) + ResUtils.getString(R.string.printer);

        //同类打印机已有数量作为序号
        int sequence = PrinterCache.getPrinterCount(printerInterfaceType, scenario);
        if(sequence == 0) {
            return printName;
        }
        return printName + sequence;
    }

    /**
     * True when more than one of the five discount kinds has a non-zero amount, for example a bill
     * discount plus a member discount.
     */
    public static boolean isMultiDiscount(BillDiscountConfig billDiscountConfig) {
        if (billDiscountConfig == null)
        {
            return false;
        }

        int sum = 0;
        sum += (billDiscountConfig.singleDiscountAmount != 0) ? 1 : 0;
        sum += (billDiscountConfig.categoryDiscountAmount != 0) ? 1 : 0;
        sum += (billDiscountConfig.billDiscountAmount != 0) ? 1 : 0;
        sum += (billDiscountConfig.memberDiscountAmount != 0) ? 1 : 0;
        sum += (billDiscountConfig.qrOrderDiscountAmount != 0) ? 1 : 0;

        return sum > 1;
    }

    /**
     * Returns true when the clock check passes. Otherwise it shows a dialog and returns false at
     * once, without waiting for the user. The right button records a hint start through
     * DateSyncManager, then opens the system date settings screen.
     */
    public static boolean checkDateSync(final BaseActivity activity) {
        if(DateSyncManager.getInstance().checkDateSyncByDefaultTime()) {
            return true;
        }

        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setTitle(R.string.date_not_sync_hint);
        confirmDialog.setLeftButton(R.string.close);
        confirmDialog.setRightButton(R.string.goto_edit);
        confirmDialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateSyncManager.getInstance().startDateSyncHintActivity(TimeUtils.nowLong(), 0);
                Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
                activity.startActivity(intent);
            }
        }).show();
        return false;
    }

    /**
     * True only for clothing stores with a USB tag printer whose configured paper is no wider than
     * it is tall; a missing printer or config gives false.
     */
    public static boolean usePriceTag(){
        if (!StoreCache.isClothingBusinessType()){
            return false;
        }
        PrinterVo printerVo = PrinterCache.getPrinterByInterfaceType(PrinterInterfaceTypeEnum.USB_TAG.getId());
        if (printerVo == null || printerVo.printerConfig == null){
            return false;
        }
        return printerVo.printerConfig.pagerWidth <= printerVo.printerConfig.pagerHeight;
    }

    /**
     * More than one entry in billPaymentList; the bill must be non-null, and paymentContent is not
     * consulted.
     */
    public static boolean isMixPayment(BillVo BillVo) {
        return !CheckUtils.isEmpty(BillVo.billPaymentList) && BillVo.billPaymentList.size() > 1;
    }

    /**
     * Chooses the adapter from the image display setting: no-image uses the plain MenuListAdapter,
     * and every other mode uses the image adapter with the small, concise or default layout.
     */
    public static MenuListAdapter newMenuListAdapter(Context context) {
        MenuListAdapter menuListAdapter;
        //根据图片显示方式选择布局
        int goodsImageShowType = CommonConfigCache.goodsImageShowType();
        int layoutId = (goodsImageShowType == GoodsImageShowTypeEnum.SMALL_IMAGE.getId()) ? R.layout.list_item_menu_for_image_small : ((goodsImageShowType == GoodsImageShowTypeEnum.COMCISE.getId()) ? R.layout.list_item_menu_for_image_concise : R.layout.list_item_menu_for_image);

        if (goodsImageShowType == GoodsImageShowTypeEnum.NO_IMAGE.getId()) {
            menuListAdapter = new MenuListAdapter(context, new ArrayList<MenuVo>());
        } else {
            menuListAdapter = new MenuForImageListAdapter(context, new ArrayList<MenuVo>(), goodsImageShowType, layoutId);
        }
        return menuListAdapter;
    }

    /**
     * Matches the trimmed input against getRealMenuUnitName, so weight unit IDs are compared raw
     * rather than by display name.
     */
    public static MenuUnitVo getMenuUnit(MenuVo menuVo, String unitName) {
        if(menuVo == null || CheckUtils.isEmpty(unitName) || CheckUtils.isEmpty(menuVo.menuUnitList)) {
            return null;
        }
        for (MenuUnitVo menuUnitVo : menuVo.menuUnitList) {
            if(CheckUtils.isEquals(getRealMenuUnitName(menuUnitVo), unitName.trim()))
            {
                return menuUnitVo;
            }
        }
        return null;
    }

    /**
     * For type 3 menus, returns the first unit larger than the base unit (unitRate above 1) that
     * still has stock, or null.
     */
    public static MenuUnitVo getLargeMenuUnitForStock(MenuVo menuVo) {
        if(menuVo == null || menuVo.menuUnitType != 3 || CheckUtils.isEmpty(menuVo.menuUnitList)) {
            return null;
        }
        for (MenuUnitVo menuUnitVo : menuVo.menuUnitList) {
            if(menuUnitVo.unitRate > 1 && menuUnitVo.stockNumber > 0){
                return menuUnitVo;
            }
        }
        return null;
    }

    public static boolean isShowOnAccount() {
        return SubjectCache.isEnableAccount();
    }

    /**
     * Self-order needs both the opened service and its switch.
     */
    public static boolean isShowSelfOrder() {
        return StoreValueAddedServiceCache.hasOpenSelfOrder() && SelfOrderConfigCache.openSwitch();
    }

    /**
     * Checked in order: fresh stores for which isSxPayFrom is true, bar-plus and complex stores
     * with the two-category switch off, and finally business type 11.
     */
    public static boolean onlyOneCategory() {
        if(StoreCache.isFreshBusinessType() && StoreCache.isSxPayFrom())
        {
            return true;
        }
        if(StoreCache.isBarPlusBusinessType() && !CommonConfigCache.twoCategorySwitch())
        {
            return true;
        }
        if(StoreCache.isComplexType() && !CommonConfigCache.twoCategorySwitch())
        {
            return true;
        }
        return CheckUtils.isOrEquals(StoreCache.getBusinessType(), new long[]{11L});
    }

    /**
     * 根据单位名称获取对应的条码
     * @param menuVo
     * @param menuUnitName
     * @return
     */
    public static String getBarcode(MenuVo menuVo, String menuUnitName) {
        // Without units or a unit name, the menu's first barcode is used. Otherwise the unit is
        // found through getMenuUnitName, which turns weight IDs into display names, so
        // menuUnitName must be in that form. An unmatched name, or a unit without codes, gives
        // null. menuVo must be non-null.
        if(CheckUtils.isEmpty(menuVo.menuUnitList) || CheckUtils.isEmpty(menuUnitName)) {
            return CheckUtils.isEmpty(menuVo.barCodeList) ? null : menuVo.barCodeList.get(0).barCode;
        }

        for (MenuUnitVo menuUnitVo : menuVo.menuUnitList) {
            if(CheckUtils.isEquals(getMenuUnitName(menuUnitVo), menuUnitName)) {
                return CheckUtils.isEmpty(menuUnitVo.menuBarCodeList) ? null : menuUnitVo.menuBarCodeList.get(0).barCode;
            }
        }
        return null;
    }

    /**
     * Gross amount: consumption plus service, BalconyCost, cover charge, packaging and shipping
     * fees.
     */
    public static String getBillConsumeText(BillVo billVo) {
        return ParseUtils.decimal2(billVo.SumOfConsume + billVo.SumOfService + billVo.BalconyCost + billVo.coverCharge + billVo.packageFee + billVo.shippingFee);
    }
    /**
     * All reductions: discounts, promotion discounts, coupons and AtLeaseCost.
     */
    public static String getBillDiscountText(BillVo billVo) {
        return ParseUtils.decimal2(billVo.SumForDiscount + billVo.promoteActiveDiscount + billVo.couponAmount + billVo.AtLeaseCost);
    }

    /**
     * Like getMenuNameText3, but the unit passes through getMenuUnitName2, so weight IDs are shown
     * by their display names.
     */
    public static String getNameText(BillItemVo billItemvo) {
        if(CheckUtils.isEmpty(billItemvo.MenuUnitName)) {
            return billItemvo.MenuName;
        }
        else {
            return String.format("%s(%s)", billItemvo.MenuName, getMenuUnitName2(billItemvo));
        }
    }

    /**
     * Returns the first value that appears a second time in the named field, skipping empty
     * values: codes A, B, A give A. Returns null when all values are distinct. The scan stops at
     * the first repeat.
     */
    public static <T> String getFirstRepeatText(List<T> goodsBarCodeList, String key) {
        if(CheckUtils.isEmpty(goodsBarCodeList)) {
            return null;
        }

        Map<String, Integer> itemMap = Maps.newLinkedHashMap();
        for (T item : goodsBarCodeList) {
            String value = ReflectUtils.getFieldString(item, key);
            if(CheckUtils.isEmpty(value)) {
                continue;
            }
            if(itemMap.containsKey(value)) {
                return value;
            }
            itemMap.put(value, 1);
        }
        return null;
    }

    /**
     * Month, year and day units get their own formats; any other unit gives an empty string.
     */
    public static String getValueAddedServiceTimeText(ValueAddedServiceConfig valueAddedServiceConfig) {
        String timeText = "";
        if(CheckUtils.isEquals(valueAddedServiceConfig.servicePeriodUnit, "month"))
        {
            timeText = ResUtils.getString(R.string.month_format2, valueAddedServiceConfig.serviceValidityPeriod);
        }
        else if(CheckUtils.isEquals(valueAddedServiceConfig.servicePeriodUnit, "year")){
            timeText = ResUtils.getString(R.string.year_format,valueAddedServiceConfig.serviceValidityPeriod);
        }
        else if(CheckUtils.isEquals(valueAddedServiceConfig.servicePeriodUnit, "day")){
            timeText = ResUtils.getString(R.string.day_format2,valueAddedServiceConfig.serviceValidityPeriod);
        }
        return timeText;
    }

    /**
     * Bounds-checked get that returns null instead of throwing.
     */
    public static String getStringListItem(List<String> stringList, int index){
        if(stringList == null || stringList.size() == 0 || index < 0 || index >= stringList.size()){
            return null;
        }
        return stringList.get(index);
    }

    /**
     * 转换为json字符串
     * @param discountConfig
     * @return
     */
    public static String parseBillDiscountConfigToJson(BillDiscountConfig discountConfig) {
        // Copies only the non-zero amounts into the temp object; the other fields keep its
        // defaults. A null config gives null, and a config with every amount zero gives an empty
        // string, so callers can tell the two apart.
        if (discountConfig == null)
            return null;

        BillDiscountConfigTemp storeData = new BillDiscountConfigTemp();
        boolean hasData = false;
        if (discountConfig.singleDiscountAmount != 0) {
            storeData.singleDiscountAmount = discountConfig.singleDiscountAmount;
            hasData = true;
        }

        if(discountConfig.billDiscountAmount != 0) {
            storeData.billDiscountAmount = discountConfig.billDiscountAmount;
            hasData = true;
        }
        if (discountConfig.categoryDiscountAmount != 0) {
            storeData.categoryDiscountAmount = discountConfig.categoryDiscountAmount;
            hasData = true;
        }
        if (discountConfig.memberDiscountAmount != 0) {
            storeData.memberDiscountAmount = discountConfig.memberDiscountAmount;
            hasData = true;
        }
        if (discountConfig.qrOrderDiscountAmount != 0) {
            storeData.qrOrderDiscountAmount = discountConfig.qrOrderDiscountAmount;
            hasData = true;
        }

        return hasData ? JsonUtils.to(storeData) : "";
    }

    /**
     * 转换为json字符串
     * @param discountConfig
     * @return
     */
    public static String parseBillItemDiscountConfigToJson(BillItemDiscountConfig discountConfig) {
        // Copies each discount kind that is in use. Single discounts keep the price only for type
        // 2 and the rate only for type 3; member discounts keep the price for type 1 and the rate
        // for type 2. The other kinds copy type, value and amount together. Null gives null, and
        // nothing in use gives an empty string.
        if (discountConfig == null)
            return null;

        BillItemDiscountConfigTemp storeData = new BillItemDiscountConfigTemp();
        boolean hasData = false;
        // A single discount counts as used when any of amount, price or rate is non-zero, so a
        // configured rate with a zero amount is still saved.
        if (discountConfig.singleDiscountAmount != 0 || discountConfig.singleDiscountPrice != 0 || discountConfig.singleDiscountRate != 0) {
            storeData.singleDiscountType = discountConfig.singleDiscountType;
            storeData.singleDiscountAmount = discountConfig.singleDiscountAmount;
            if(discountConfig.singleDiscountType == 2) {
                storeData.singleDiscountPrice = discountConfig.singleDiscountPrice;
            }
            if(discountConfig.singleDiscountType == 3) {
                storeData.singleDiscountRate = discountConfig.singleDiscountRate;
            }
            hasData = true;
        }
        if (discountConfig.qrOrderDiscountAmount != 0) {
            storeData.qrOrderDiscountType = discountConfig.qrOrderDiscountType;
            storeData.qrOrderDiscountPrice = discountConfig.qrOrderDiscountPrice;
            storeData.qrOrderDiscountAmount = discountConfig.qrOrderDiscountAmount;
            hasData = true;
        }
        if (discountConfig.categoryDiscountAmount != 0) {
            storeData.categoryDiscountType = discountConfig.categoryDiscountType;
            storeData.categoryDiscountRate = discountConfig.categoryDiscountRate;
            storeData.categoryDiscountAmount = discountConfig.categoryDiscountAmount;
            hasData = true;
        }

        if(discountConfig.billDiscountAmount != 0) {
            storeData.billDiscountType = discountConfig.billDiscountType;
            storeData.billDiscountRate = discountConfig.billDiscountRate;
            storeData.billDiscountAmount = discountConfig.billDiscountAmount;
            hasData = true;
        }

        if (discountConfig.memberDiscountAmount != 0 || discountConfig.memberDiscountPrice != 0 || discountConfig.memberDiscountRate != 0) {
            storeData.memberDiscountType = discountConfig.memberDiscountType;
            storeData.memberDiscountAmount = discountConfig.memberDiscountAmount;
            if(discountConfig.memberDiscountType == 1) {
                storeData.memberDiscountPrice = discountConfig.memberDiscountPrice;
            }
            if(discountConfig.memberDiscountType == 2) {
                storeData.memberDiscountRate = discountConfig.memberDiscountRate;
            }
            hasData = true;
        }
        if (discountConfig.discountAmount != 0) {
            storeData.discountType = discountConfig.discountType;
            storeData.discountAmount = discountConfig.discountAmount;
            hasData = true;
        }
        return hasData ? JsonUtils.to(storeData) : "";
    }

    /**
     * Maps every unit to a new MenuUnitVo, records its current avePrice in srcAvePrice, and maps
     * the barcode list separately through MappingUtils. Null or empty input is returned unchanged.
     */
    public static List<MenuUnitVo> cloneMenuUnitVoList(List<MenuUnitVo> totalStockMenuUnitList) {
        if(CheckUtils.isEmpty(totalStockMenuUnitList))
        {
            return totalStockMenuUnitList;
        }
        List<MenuUnitVo> result = Lists.newArrayList();
        for (MenuUnitVo menuUnitVo : totalStockMenuUnitList) {
            MenuUnitVo temp = MappingUtils.mapping(menuUnitVo, MenuUnitVo.class);
            temp.srcAvePrice = temp.avePrice;
            temp.menuBarCodeList = MappingUtils.mappingList(menuUnitVo.menuBarCodeList, StoreMenuBarCode.class);
            result.add(temp);
        }
        return  result;
    }

    /**
     * Treats a menu without units as one unit: stock comes from saleLimitNumber and srcAvePrice
     * from avePrice, and the barcode list is replaced by an empty list when mapping gives null.
     */
    public static MenuUnitVo cloneMenuUnitVo(MenuVo menuVo) {
        MenuUnitVo menuUnitVo = MappingUtils.mapping(menuVo, MenuUnitVo.class);
        menuUnitVo.stockNumber = menuVo.saleLimitNumber;
        menuUnitVo.srcAvePrice = menuUnitVo.avePrice;
        menuUnitVo.menuBarCodeList = MappingUtils.mappingList(menuVo.barCodeList, StoreMenuBarCode.class);
        if(menuUnitVo.menuBarCodeList == null) {
            menuUnitVo.menuBarCodeList = Lists.newArrayList();
        }
        return menuUnitVo;
    }

    /**
     * Device label for prints, given only when the store runs several main devices and that
     * service has not timed out; otherwise null. The cached device name is used when set.
     * Otherwise the last four characters of devId are used, so "ABCDEFGH" gives "EFGH", and IDs of
     * four characters or fewer are kept whole.
     */
    public static String getPrintDeviceName() {
        return StoreCache.isMultiMainDevice() && !StoreValueAddedServiceCache.hasMultiMainCashierTimeout() ? ((CheckUtils.isEmpty(StoreDeviceCache.getNameById(DeviceUtils.devId))) ? ((DeviceUtils.devId.length() <= 4) ? DeviceUtils.devId : DeviceUtils.devId.substring(DeviceUtils.devId.length() - 4, DeviceUtils.devId.length())) : StoreDeviceCache.getNameById(DeviceUtils.devId)) : null;
    }

    /**
     * Walks the key set to the given position, so the map's iteration order decides the result;
     * positions outside the map give null. Each call is linear in the position.
     */
    public static <T> T getStringMapItem(Map<String, T> itemMap, int position) {
        int index = 0;
        for (String key : itemMap.keySet()) {
            if(position == index) {
                return itemMap.get(key);
            }
            index++;
        }
        return null;
    }

    /**
     * First space-separated word, so "Red XL Long" gives "Red".
     */
    public static String getMenuColor(String memuName) {
        if(CheckUtils.isEmpty(memuName))
        {
            return "";
        }
        String[] nameArray = memuName.split(" ");
        if(CheckUtils.isEmpty(nameArray)){
            return "";
        }
        return nameArray[0];
    }

    /**
     * Everything after the first space, so "Red XL Long" gives "XL Long"; a name without a space
     * gives an empty string.
     */
    public static String getMenuSize(String memuName) {
        if(CheckUtils.isEmpty(memuName))
        {
            return "";
        }
        String[] nameArray = memuName.split(" ", 2);
        if(CheckUtils.isEmpty(nameArray) || nameArray.length != 2){
            return "";
        }
        return nameArray[1];
    }

    /**
     * 处理会员是否需要密码确认
     * @param storeMember
     * @return
     */
    public static boolean isMemberPasswordConfirm(StoreMember storeMember) {
        // Password confirmation needs the store switch and a member with a non-empty password.
        return CommonConfigCache.memberPasswordSwitch() && storeMember != null && !CheckUtils.isEmpty(storeMember.password);
    }

    /**
     * Serializes the list form built by parseToTaxRateItemList.
     */
    public static String parseToTaxRateItemJson(Map<String, TaxRateItem> taxRateItems)
    {
        return JsonUtils.to(parseToTaxRateItemList(taxRateItems));
    }

    /**
     * Keys encode type and rate as "type_rate", so key "1_0.06" sets type 1 and rate 0.06 on its
     * item. The map's items are changed in place and added to the list in key iteration order, and
     * every key needs an underscore. A null or empty map gives null.
     */
    public static List<TaxRateItem> parseToTaxRateItemList(Map<String, TaxRateItem> taxRateItems) {
        if(taxRateItems == null || taxRateItems.size() == 0) {
            return null;
        }
        List<TaxRateItem> list = Lists.newArrayList();
        for (String key : taxRateItems.keySet()) {
            String[] keyArr = key.split("_");
            TaxRateItem item = taxRateItems.get(key);
            item.type = ParseUtils.parseInt(keyArr[0]);
            item.rate = ParseUtils.parseDouble(keyArr[1]);
            list.add(item);
        }
        return list;
    }

    /**
     * A complete imageUrl takes precedence. Otherwise the small picture path is joined to the file
     * server URL, and null is returned when neither exists.
     */
    public static String getMenuImageUrl(MenuVo menuVo) {
        if (!CheckUtils.isEmpty(menuVo.imageUrl)) {
            return menuVo.imageUrl;
        } else if (!CheckUtils.isEmpty(menuVo.picSmallUrl)) {
            return getGoodsImageUrl(menuVo.picSmallUrl);
        }
        return null;
    }

    /**
     * 判断是否能编辑连锁商品
     * @param syncType
     * @return
     */
    public static boolean canEditStoreChainGoods(String syncType) {
        // Goods not synced from the chain are always editable; synced goods need the main store or
        // any one of four chain privileges.
        return !CheckUtils.isEquals(syncType, "SYNC")
                || StoreCache.isChainMainStore()
                || ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_SALES)
                || ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_COST_PRICE)
                || ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_MEMBER_PRICE)
                || ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_COMMISSION);
    }

    /**
     * Lists the chain privileges the store holds, joined with "、" with the trailing separator
     * removed, inside chain_goods_not_allow_edit_format. With none it returns the plain
     * not-allowed text.
     */
    public static String getChainGoodsPrivilegeEditText() {
        String selectPrivilegeText = "";
        if(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_SALES))
        {
            selectPrivilegeText = StoreChainPrivilegeEnum.MENU_SALES.getName() + "、";
        }
        if(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_COST_PRICE))
        {
            selectPrivilegeText += StoreChainPrivilegeEnum.MENU_COST_PRICE.getName() + "、";
        }
        if(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_MEMBER_PRICE))
        {
            selectPrivilegeText += StoreChainPrivilegeEnum.MENU_MEMBER_PRICE.getName() + "、";
        }
        if(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_COMMISSION))
        {
            selectPrivilegeText += StoreChainPrivilegeEnum.MENU_COMMISSION.getName() + "、";
        }

        selectPrivilegeText = CheckUtils.isEmpty(selectPrivilegeText) ? "" : selectPrivilegeText.substring(0, selectPrivilegeText.length() - 1);

        return CheckUtils.isEmpty(selectPrivilegeText) ? ResUtils.getString(R.string.chain_goods_not_allow_edit) : ResUtils.getString(R.string.chain_goods_not_allow_edit_format, selectPrivilegeText);
    }

    public static boolean canOperateStoreChainGoods(String syncType) {
        return true;
    }

    /**
     * Rebuilds menu selections from booked items; setDetailJson, when present and non-empty,
     * becomes menuSetList. Tastes, discounts and totals are not carried over. The input list must
     * be non-null.
     */
    public static List<MenuVo> parseToMenuVoList(List<BookDishOrderItemVo> bookDishOrderItemList) {
        List<MenuVo> menuVoList = Lists.newArrayList();
        for (BookDishOrderItemVo bookDishOrderItemVo : bookDishOrderItemList) {
            MenuVo menuVo = new MenuVo();
            menuVoList.add(menuVo);
            menuVo.MenuID = bookDishOrderItemVo.menuId;
            menuVo.MenuName = bookDishOrderItemVo.menuName;
            menuVo.MenuUnit = bookDishOrderItemVo.menuUnitName;
            menuVo.MenuPrice1 = bookDishOrderItemVo.menuPrice;
            menuVo.Amount = bookDishOrderItemVo.menuNumber;
            menuVo.menuUnitPriceCode = bookDishOrderItemVo.menuUnitPriceCode;

            if (CheckUtils.isEmpty(bookDishOrderItemVo.setDetailJson)) {
                continue;
            }

            List<BookDishOrderItemSetVo> bookDishOrderItemSetList = JsonUtils.fromType(bookDishOrderItemVo.setDetailJson, new TypeToken<List<BookDishOrderItemSetVo>>(){}.getType());
            if(CheckUtils.isEmpty(bookDishOrderItemSetList)) {
                continue;
            }

            menuVo.menuSetList = Lists.newArrayList();
            for (BookDishOrderItemSetVo bookDishOrderItemSetVo : bookDishOrderItemSetList) {
                MenuSetVo menuSetVo = new MenuSetVo();
                menuVo.menuSetList.add(menuSetVo);
                menuSetVo.MenuID = bookDishOrderItemSetVo.menuId;
                menuSetVo.MenuName = bookDishOrderItemSetVo.menuName;
                menuSetVo.MenuUnit = bookDishOrderItemSetVo.menuUnitName;
                menuSetVo.menuUnitPriceCode = bookDishOrderItemSetVo.menuUnitPriceCode;
                menuSetVo.Amount = bookDishOrderItemSetVo.menuNumber;
            }
        }
        return menuVoList;
    }

    /**
     * Rebuilds bill lines from booked items with prices, tastes, discounts and totals, turning set
     * components into setItemList. Components keep only name, unit, price code, quantity and
     * tastes.
     */
    public static List<BillItemVo> parseToBillItemVoListForOrderItem(List<BookDishOrderItemVo> bookDishOrderItemList) {
        List<BillItemVo> menuVoList = Lists.newArrayList();
        for (BookDishOrderItemVo bookDishOrderItemVo : bookDishOrderItemList) {
            BillItemVo menuVo = new BillItemVo();
            menuVoList.add(menuVo);

            menuVo.MenuID = bookDishOrderItemVo.menuId;
            menuVo.MenuName = bookDishOrderItemVo.menuName;
            menuVo.MenuUnitName = bookDishOrderItemVo.menuUnitName;
            menuVo.MenuPrice = bookDishOrderItemVo.menuPrice;
            menuVo.AmountOrder = bookDishOrderItemVo.menuNumber;
            menuVo.menuUnitPriceCode = bookDishOrderItemVo.menuUnitPriceCode;
            menuVo.CookWayPrice = bookDishOrderItemVo.totalTaste;
            menuVo.CookWay = bookDishOrderItemVo.tasteDetailJson;
            menuVo.SumForDiscount = bookDishOrderItemVo.totalDiscount;
            menuVo.discountConfigJson = bookDishOrderItemVo.discountDetailJson;
            menuVo.totalGoodsConsume = bookDishOrderItemVo.totalConsume;
            menuVo.SumOfConsume = bookDishOrderItemVo.totalSubtotal;

            if (CheckUtils.isEmpty(bookDishOrderItemVo.setDetailJson)) {
                continue;
            }

            List<BookDishOrderItemSetVo> bookDishOrderItemSetList = JsonUtils.fromType(bookDishOrderItemVo.setDetailJson, new TypeToken<List<BookDishOrderItemSetVo>>(){}.getType());
            if(CheckUtils.isEmpty(bookDishOrderItemSetList)) {
                continue;
            }

            menuVo.setItemList = Lists.newArrayList();
            for (BookDishOrderItemSetVo bookDishOrderItemSetVo : bookDishOrderItemSetList) {
                BillItemVo setMenuVo = new BillItemVo();
                menuVo.setItemList.add(setMenuVo);

                setMenuVo.MenuID = bookDishOrderItemSetVo.menuId;
                setMenuVo.MenuName = bookDishOrderItemSetVo.menuName;
                setMenuVo.MenuUnitName = bookDishOrderItemSetVo.menuUnitName;
                setMenuVo.menuUnitPriceCode = bookDishOrderItemSetVo.menuUnitPriceCode;
                setMenuVo.AmountOrder = bookDishOrderItemSetVo.menuNumber;
                setMenuVo.CookWay = bookDishOrderItemSetVo.tasteDetailJson;
            }
        }
        return menuVoList;
    }

    /**
     * Converts selected menus into booking items, with totalConsume equal to price times quantity:
     * 12.5 × 2 = 25. Items with set components get isSet and the components serialized into
     * setDetailJson; other items leave both unset.
     */
    public static List<BookDishOrderItemVo> parseToBookDishBillItemVoList(List<MenuVo> menuVoList) {
        List<BookDishOrderItemVo> bookDishOrderItemList = Lists.newArrayList();
        for (MenuVo menuVo : menuVoList) {
            BookDishOrderItemVo bookDishOrderItemVo = new BookDishOrderItemVo();
            bookDishOrderItemList.add(bookDishOrderItemVo);
            bookDishOrderItemVo.menuId = menuVo.MenuID;
            bookDishOrderItemVo.menuName = menuVo.MenuName;
            bookDishOrderItemVo.menuUnitName = menuVo.MenuUnit;
            bookDishOrderItemVo.menuPrice = menuVo.MenuPrice1;
            bookDishOrderItemVo.menuNumber = menuVo.Amount;
            bookDishOrderItemVo.menuUnitPriceCode = menuVo.menuUnitPriceCode;
            bookDishOrderItemVo.totalConsume = UnitUtils.decimal2(bookDishOrderItemVo.menuPrice * bookDishOrderItemVo.menuNumber);

            if (CheckUtils.isEmpty(menuVo.menuSetList)) {
                continue;
            }

            List<BookDishOrderItemSetVo> bookDishOrderItemSetList = Lists.newArrayList();
            for (MenuSetVo menuSetVo : menuVo.menuSetList) {
                BookDishOrderItemSetVo bookDishOrderItemSetVo = new BookDishOrderItemSetVo();
                bookDishOrderItemSetList.add(bookDishOrderItemSetVo);
                bookDishOrderItemSetVo.menuId = menuSetVo.MenuID;
                bookDishOrderItemSetVo.menuName = menuSetVo.MenuName;
                bookDishOrderItemSetVo.menuUnitName = menuSetVo.MenuUnit;
                bookDishOrderItemSetVo.menuUnitPriceCode = menuSetVo.menuUnitPriceCode;
                bookDishOrderItemSetVo.menuNumber = menuSetVo.Amount;
            }
            bookDishOrderItemVo.isSet = BooleanEnum.toInt(true);
            bookDishOrderItemVo.setDetailJson = JsonUtils.to(bookDishOrderItemSetList);
        }
        return bookDishOrderItemList;
    }

    /**
     * Same conversion from bill lines, copying the totals, tastes and discount JSON already
     * computed on the line instead of recomputing them.
     */
    public static List<BookDishOrderItemVo> parseToBookDishBillItemVoListForBillItem(List<BillItemVo> billItemList) {
        List<BookDishOrderItemVo> bookDishOrderItemList = Lists.newArrayList();
        for (BillItemVo billItemVo : billItemList) {
            BookDishOrderItemVo bookDishOrderItemVo = new BookDishOrderItemVo();
            bookDishOrderItemList.add(bookDishOrderItemVo);
            bookDishOrderItemVo.menuId = billItemVo.MenuID;
            bookDishOrderItemVo.menuName = billItemVo.MenuName;
            bookDishOrderItemVo.menuUnitName = billItemVo.MenuUnitName;
            bookDishOrderItemVo.menuPrice = billItemVo.MenuPrice;
            bookDishOrderItemVo.menuNumber = billItemVo.AmountOrder;
            bookDishOrderItemVo.menuUnitPriceCode = billItemVo.menuUnitPriceCode;
            bookDishOrderItemVo.totalConsume = billItemVo.totalGoodsConsume;
            bookDishOrderItemVo.totalTaste = billItemVo.CookWayPrice;
            bookDishOrderItemVo.tasteDetailJson = billItemVo.CookWay;
            bookDishOrderItemVo.totalDiscount = billItemVo.SumForDiscount;
            bookDishOrderItemVo.totalSubtotal = billItemVo.SumOfConsume;
            bookDishOrderItemVo.discountDetailJson = billItemVo.discountConfigJson;

            if (CheckUtils.isEmpty(billItemVo.setItemList)) {
                continue;
            }

            List<BookDishOrderItemSetVo> bookDishOrderItemSetList = Lists.newArrayList();
            for (BillItemVo setItemVo : billItemVo.setItemList) {
                BookDishOrderItemSetVo bookDishOrderItemSetVo = new BookDishOrderItemSetVo();
                bookDishOrderItemSetList.add(bookDishOrderItemSetVo);
                bookDishOrderItemSetVo.menuId = setItemVo.MenuID;
                bookDishOrderItemSetVo.menuName = setItemVo.MenuName;
                bookDishOrderItemSetVo.menuUnitName = setItemVo.MenuUnitName;
                bookDishOrderItemSetVo.menuUnitPriceCode = setItemVo.menuUnitPriceCode;
                bookDishOrderItemSetVo.menuNumber = setItemVo.AmountOrder;
                bookDishOrderItemSetVo.tasteDetailJson = setItemVo.CookWay;
            }
            bookDishOrderItemVo.isSet = BooleanEnum.toInt(true);
            bookDishOrderItemVo.setDetailJson = JsonUtils.to(bookDishOrderItemSetList);
        }
        return bookDishOrderItemList;
    }

    /**
     * Same test as StoreCache.isFoodBusinessType.
     */
    public static boolean isQrDishesBusinessType() {
        return StoreCache.isFoodBusinessType();
    }

    public static String getAreaText(QrDishesOrderVo qrDishesOrderVo) {
        return getAreaText(qrDishesOrderVo.provinceName, qrDishesOrderVo.cityName, qrDishesOrderVo.countyName);
    }

    public static String getAreaText(StoreQrDishesOrder storeQrDishesOrder) {
        return getAreaText(storeQrDishesOrder.provinceName, storeQrDishesOrder.cityName, storeQrDishesOrder.countyName);
    }

    /**
     * Joins province, city and county with spaces, skipping empty parts and any part equal to the
     * level above it, so "A", "A", "B" gives "A B". The trim removes the leading space left when
     * the province is empty.
     */
    public static String getAreaText(String provinceName, String cityName, String countyName) {
        String areaText = "";
        if(!CheckUtils.isEmpty(provinceName)) {
            areaText = "" + provinceName;
        }
        //与上一级名称相同则不重复显示
        if(!CheckUtils.isEmpty(cityName) && !CheckUtils.isEquals(provinceName, cityName)) {
            areaText = areaText + " " + cityName;
        }
        if(!CheckUtils.isEmpty(countyName) && !CheckUtils.isEquals(cityName, countyName)) {
            areaText = areaText + " " + countyName;
        }
        return areaText.trim();
    }

    /**
     * Unlike getMemberText, the mobile is shown in full.
     */
    public static String getCheckoutMemberName(StoreMember storeMember) {
        if(storeMember == null) {
            return "";
        }
        if(CheckUtils.isEmpty(storeMember.mobile)) {
            return storeMember.memberName;
        }
        return String.format("%s(%s)", storeMember.memberName, storeMember.mobile);
    }

    /**
     * A template counts as local only when it is non-empty and starts with neither "system" nor
     * "store".
     */
    public static boolean isLocalLabelTempalte(String templateId) {
        if(CheckUtils.isEmpty(templateId)) {
            return false;
        }
        if(templateId.startsWith("system")) {
            return false;
        }
        return !templateId.startsWith("store");
    }

    /**
     * One relation per taste type, all for the same menu; empty input gives a new empty list.
     */
    public static List<StoreMenuTasteRelated> parseToMenuTasteRelatedList(String menuId, List<MenuTasteTypeVo> menuTasteTypeList) {
        if(CheckUtils.isEmpty(menuTasteTypeList)) {
            return Lists.newArrayList();
        }
        List<StoreMenuTasteRelated> relatedList = Lists.newArrayList();
        for (MenuTasteTypeVo menuTasteTypeVo : menuTasteTypeList) {
            StoreMenuTasteRelated storeMenuTasteRelated = new StoreMenuTasteRelated();
            storeMenuTasteRelated.menuId = menuId;
            storeMenuTasteRelated.menuTasteTypeId = menuTasteTypeVo.TasteTypeID;
            relatedList.add(storeMenuTasteRelated);
        }
        return relatedList;
    }

    /**
     * Units for a stock count. A prepared totalStockMenuUnitList is returned as it is. Otherwise
     * units are mapped fresh; a menu without units becomes one unit itself, with price code "0"
     * and saleLimitNumber as stock. Every unit then starts with number equal to its current stock
     * and costPrice from getMenuPrice0.
     */
    public static List<MenuUnitVo> getInventoryFinalMenuUnitList(MenuVo menuVo) {
        if(!CheckUtils.isEmpty(menuVo.totalStockMenuUnitList)) {
            return menuVo.totalStockMenuUnitList;
        }
        List<MenuUnitVo> menuUnitList = MappingUtils.mappingList(menuVo.menuUnitList, MenuUnitVo.class);
        //没有多单位时使用商品本身作为单位
        if(CheckUtils.isEmpty(menuUnitList)) {
            MenuUnitVo menuUnitVo = MappingUtils.mapping(menuVo, MenuUnitVo.class);
            menuUnitVo.MenuID = menuVo.MenuID;
            menuUnitVo.menuUnitPriceCode = "0";
            menuUnitVo.stockNumber = menuVo.saleLimitNumber;
            menuUnitVo.costPrice = menuVo.getMenuPrice0();
            menuUnitVo.number = menuUnitVo.stockNumber;
            menuUnitList = Lists.newArrayList(menuUnitVo);
        }
        for (MenuUnitVo menuUnitVo : menuUnitList) {
            menuUnitVo.costPrice = menuUnitVo.getMenuPrice0();
            menuUnitVo.number = menuUnitVo.stockNumber;
        }
        return menuUnitList;
    }

    /**
     * Units for stock-in, built as in getInventoryFinalMenuUnitList, except that number starts at
     * 0, costPrice comes from the MenuPrice0 field, and the menu's supplier from SupplierCache is
     * attached to every unit.
     */
    public static List<MenuUnitVo> getStockFinalMenuUnitList(MenuVo menuVo) {
        if(!CheckUtils.isEmpty(menuVo.totalStockMenuUnitList)) {
            return menuVo.totalStockMenuUnitList;
        }
        StoreStockSupplier supplier = SupplierCache.getById(menuVo.supplierId);
        List<MenuUnitVo> menuUnitList = MappingUtils.mappingList(menuVo.menuUnitList, MenuUnitVo.class);
        //没有多单位时使用商品本身作为单位
        if(CheckUtils.isEmpty(menuUnitList)) {
            MenuUnitVo menuUnitVo = MappingUtils.mapping(menuVo, MenuUnitVo.class);
            menuUnitVo.MenuID = menuVo.MenuID;
            menuUnitVo.menuUnitPriceCode = "0";
            menuUnitVo.stockNumber = menuVo.saleLimitNumber;
            menuUnitVo.costPrice = menuVo.MenuPrice0;
            menuUnitVo.number = 0;
            menuUnitVo.purchaseSupplier = supplier;
            menuUnitList = Lists.newArrayList(menuUnitVo);
        }
        else {
            for (MenuUnitVo menuUnitVo : menuUnitList) {
                menuUnitVo.costPrice = menuUnitVo.MenuPrice0;
                menuUnitVo.number = 0;
                menuUnitVo.purchaseSupplier = supplier;
            }
        }
        return menuUnitList;
    }

    /**
     * Every payment with its amount, joined by "、", even when there is only one payment, unlike
     * getBillSubjectNameText.
     */
    public static String getBillPaymentContentText(String paymentContent) {
        List<BillPaymentContent> billPaymentList = JsonUtils.fromType(paymentContent, new TypeToken<List<BillPaymentContent>>(){}.getType());
        if(CheckUtils.isEmpty(billPaymentList)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < billPaymentList.size(); i++) {
            BillPaymentContent billPaymentContent = billPaymentList.get(i);
            sb.append(String.format("%s(%s)", billPaymentContent.SubjectName, ParseUtils.decimal2(billPaymentContent.SumPaid)));
            if(i < billPaymentList.size() - 1) {
                sb.append("、");
            }
        }
        return sb.toString();
    }

    /**
     * Picks a fixed guide page by business type, tested in order: type 100, food stores, 11, 101,
     * 103, then a default page.
     */
    public static String getGuideUrl() {
        if(CheckUtils.isOrEquals(StoreCache.getBusinessType(), new long[]{100L})) {
            return "http://vendor.example/sh";
        }
        if(StoreCache.isFoodBusinessType()) {
            return "http://vendor.example/cy";
        }
        if(CheckUtils.isOrEquals(StoreCache.getBusinessType(), new long[]{11L})) {
            return "http://vendor.example/ls";
        }
        if(CheckUtils.isOrEquals(StoreCache.getBusinessType(), new long[]{101L})) {
            return "http://vendor.example/fz";
        }
        if(CheckUtils.isOrEquals(StoreCache.getBusinessType(), new long[]{103L})) {
            return "http://vendor.example/sx";
        }
        return "http://vendor.example/v";
    }

    /**
     * Turns bill lines back into menu selections. The line's MenuPrice2 goes to the menu's
     * MenuPrice3, and selectNumber becomes Amount. Set components take their per-set MenuSetAmount
     * rather than their total ordered amount. Null or empty input gives null.
     */
    public static List<MenuVo> parseToMenuVoListForBillItem(List<BillItemVo> billItemList) {
        if(CheckUtils.isEmpty(billItemList)) {
            return null;
        }
        List<MenuVo> menuVoList = Lists.newArrayList();
        for (BillItemVo billItemVo : billItemList) {
            MenuVo menuVo = new MenuVo();
            menuVoList.add(menuVo);
            menuVo.MenuID = billItemVo.MenuID;
            menuVo.MenuName = billItemVo.MenuName;
            menuVo.MenuUnit = billItemVo.MenuUnitName;
            menuVo.MenuPrice1 = billItemVo.MenuPrice;
            menuVo.MenuPrice0 = billItemVo.MenuPrice0;
            menuVo.MenuPrice3 = billItemVo.MenuPrice2;
            menuVo.Amount = billItemVo.selectNumber;
            menuVo.menuUnitPriceCode = billItemVo.menuUnitPriceCode;
            menuVo.commissionType = billItemVo.commissionType;
            menuVo.commissionValue = billItemVo.commissionValue;
            menuVo.goodsType = billItemVo.goodsType;
            menuVo.DepartTypeID = billItemVo.DepartTypeID;
            menuVo.DepartTypeName = billItemVo.DepartTypeName;
            menuVo.MenuTypeID = billItemVo.MenuTypeID;
            menuVo.MenuTypeName = billItemVo.MenuTypeName;
            menuVo.MenuTypeAttributeConfigJson = billItemVo.MenuTypeAttributeConfigJson;

            if(CheckUtils.isEmpty(billItemVo.setItemList)) {
                continue;
            }

            menuVo.menuSetList = Lists.newArrayList();
            for (BillItemVo setItemVo : billItemVo.setItemList) {
                MenuSetVo menuSetVo = new MenuSetVo();
                menuVo.menuSetList.add(menuSetVo);
                menuSetVo.MenuID = setItemVo.MenuID;
                menuSetVo.MenuName = setItemVo.MenuName;
                menuSetVo.MenuUnit = setItemVo.MenuUnitName;
                menuSetVo.menuUnitPriceCode = setItemVo.menuUnitPriceCode;
                menuSetVo.Amount = setItemVo.MenuSetAmount;
                menuSetVo.goodsType = setItemVo.goodsType;
                menuSetVo.DepartTypeID = setItemVo.DepartTypeID;
                menuSetVo.DepartTypeName = setItemVo.DepartTypeName;
                menuSetVo.MenuTypeID = setItemVo.MenuTypeID;
                menuSetVo.MenuTypeName = setItemVo.MenuTypeName;
                menuSetVo.MenuTypeAttributeConfigJson = setItemVo.MenuTypeAttributeConfigJson;
            }
        }
        return menuVoList;
    }

    /**
     * Reverse of parseToMenuVoListForBillItem, building new change lines. Each line gets
     * changeMenuType 1, an amount of MenuPrice1 × Amount, the current time, and AutoSaleOut 1 only
     * when its category enables stock and the stock switch is on. Set components get AmountOrder
     * equal to the parent quantity times the per-set amount: 2 × 3 = 6.
     */
    public static List<BillItemVo> parseToChangeMenuBillItemVoListForMenu(List<MenuVo> menuVoList) {
        List<BillItemVo> billItemList = Lists.newArrayList();
        for (MenuVo menuVo : menuVoList) {
            MenuSecondCategoryAttributeConfig attributeConfig = JsonUtils.from(menuVo.MenuTypeAttributeConfigJson, MenuSecondCategoryAttributeConfig.class);
            // A missing category config is only logged; the line is still built, with AutoSaleOut
            // 0.
            if(attributeConfig == null) {
                LogUtils.e("MenuSecondCategoryAttributeConfig is null");
            }
            BillItemVo billItemVo = new BillItemVo();
            billItemList.add(billItemVo);
            billItemVo.MenuID = menuVo.MenuID;
            billItemVo.MenuName = menuVo.MenuName;
            // The unit label comes from getMenuUnitName2, so weighed menus carry the display name
            // of their unit.
            billItemVo.MenuUnitName = getMenuUnitName2(menuVo);
            billItemVo.MenuPrice = menuVo.MenuPrice1;
            billItemVo.MenuPrice0 = menuVo.MenuPrice0;
            billItemVo.MenuPrice2 = menuVo.MenuPrice3;
            billItemVo.selectNumber = menuVo.Amount;
            billItemVo.menuUnitPriceCode = menuVo.menuUnitPriceCode;
            billItemVo.SumOfConsume = UnitUtils.decimal2(billItemVo.MenuPrice * billItemVo.selectNumber);
            billItemVo.totalGoodsConsume = billItemVo.SumOfConsume;
            billItemVo.changeMenuType = 1;
            billItemVo.tempChangeMenuType = 1;
            billItemVo.MenuTypeID = menuVo.MenuTypeID;
            billItemVo.MenuTypeName = menuVo.MenuTypeName;
            billItemVo.DepartTypeID = menuVo.DepartTypeID;
            billItemVo.DepartTypeName = menuVo.DepartTypeName;
            billItemVo.CreateTime = TimeUtils.nowDateTime();
            billItemVo.AmountOrder = billItemVo.selectNumber;
            billItemVo.AutoSaleOut = attributeConfig != null && attributeConfig.enableStock && CommonConfigCache.stockSwitch() ? 1 : 0;
            billItemVo.goodsType = menuVo.goodsType;
            // Commission fields are copied only when commissions are switched on; otherwise they
            // keep their defaults.
            if(CommonConfigCache.commissionSwitch()) {
                billItemVo.commissionType = menuVo.commissionType;
                billItemVo.commissionValue = menuVo.commissionValue;
            }

            if(CheckUtils.isEmpty(menuVo.menuSetList)) {
                continue;
            }

            List<BillItemVo> setItemList = Lists.newArrayList();
            for (MenuSetVo menuSetVo : menuVo.menuSetList) {
                MenuSecondCategoryAttributeConfig setAttributeConfig = JsonUtils.from(menuSetVo.MenuTypeAttributeConfigJson, MenuSecondCategoryAttributeConfig.class);
                if(setAttributeConfig == null) {
                    LogUtils.e("MenuSecondCategoryAttributeConfig is null");
                }
                BillItemVo setItemVo = new BillItemVo();
                setItemList.add(setItemVo);
                setItemVo.MenuID = menuSetVo.MenuID;
                setItemVo.MenuName = menuSetVo.MenuName;
                setItemVo.MenuUnitName = menuSetVo.MenuUnit;
                setItemVo.menuUnitPriceCode = menuSetVo.menuUnitPriceCode;
                setItemVo.selectNumber = menuSetVo.Amount;
                setItemVo.MenuTypeID = menuSetVo.MenuTypeID;
                setItemVo.MenuTypeName = menuSetVo.MenuTypeName;
                setItemVo.DepartTypeID = menuSetVo.DepartTypeID;
                setItemVo.DepartTypeName = menuSetVo.DepartTypeName;
                setItemVo.CreateTime = TimeUtils.nowDateTime();
                setItemVo.AmountOrder = UnitUtils.decimal2(billItemVo.AmountOrder * menuSetVo.Amount);
                setItemVo.MenuSetAmount = menuSetVo.Amount;
                setItemVo.AutoSaleOut = setAttributeConfig != null && setAttributeConfig.enableStock && CommonConfigCache.stockSwitch() ? 1 : 0;
                setItemVo.goodsType = menuSetVo.goodsType;
            }
            billItemVo.setItemList = setItemList;
        }
        return billItemList;
    }

    /**
     * Signs the request with the MD5 of a fixed prefix followed by the store ID and user ID, then
     * fills the three placeholders of the query. The same store and user always produce the same
     * sign.
     */
    public static String getWorkOrderUrl(int storeId, String userId) {
        String sign = EncryptUtils.md5("SIGN_SALT_PLACEHOLDER".concat(String.valueOf(storeId)).concat(userId));
        return ServerHostConfigCache.NORRILIO_SERVER_URL + "to_miMobile.jsp?storeId={storeId}&userId={userId}&sign={sign}"
                .replace("{storeId}", String.valueOf(storeId)).replace("{userId}", String.valueOf(userId)).replace("{sign}", sign);
    }

    /**
     * 维吾尔语环境下将打印时间调整为时间在前、日期倒序
     * @param dateTime
     * @return
     */
    public static String getPrintDateTimeText(String dateTime) {
        // Only applies in Uyghur: "D1-D2-D3 T" becomes "T D3-D2-D1", with the date parts reversed.
        // Text that does not split into exactly two parts at a space is returned unchanged. A date
        // with one or two parts is moved after the time without being reversed.
        if(CheckUtils.isEmpty(dateTime)) {
            return dateTime;
        }
        if(!CheckUtils.isEquals(SystemUtils.getLang(), LanguageTypeEnum.UYGHUR.getId())) {
            return dateTime;
        }
        String[] dateTimeArray = dateTime.split(" ");
        if(dateTimeArray == null) {
            return dateTime;
        }
        if(dateTimeArray.length != 2) {
            return dateTime;
        }
        String time = dateTimeArray[1];
        String[] dateArray = dateTimeArray[0].split("-");
        if(dateArray.length == 1) {
            return time + " " + dateArray[0];
        }
        if(dateArray.length == 2) {
            return time + " " + dateTimeArray[0];
        }
        ArrayUtils.reverse(dateArray);
        StringBuilder sb = new StringBuilder();
        for (String datePart : dateArray) {
            sb.append(datePart).append("-");
        }
        sb.delete(sb.length() - 1, sb.length());
        return time + " " + sb.toString();
    }

    /**
     * Routes to the Uyghur variant in that language, and otherwise to the default masking with
     * "*".
     */
    public static String getStarText(String text) {
        if(CheckUtils.isEquals(SystemUtils.getLang(), LanguageTypeEnum.UYGHUR.getId())) {
            return getUyghurStarText(text, "*");
        }
        return getStarText(text, "*");
    }

    /**
     * Same masking as getStarText, but returns suffix, stars and prefix in that order, so
     * "abcdefghijk" gives "hijk****abc".
     */
    public static String getUyghurStarText(String text, String star) {
        if(CheckUtils.isEmpty(text)) {
            return text;
        }
        int length = text.length();
        //三分之一的字符替换为星号
        int starCount = (int) Math.ceil(length / 3.0);
        String prefix = text.substring(0, (int) Math.floor((length - starCount) / 2.0f));
        StringBuilder stars = new StringBuilder();
        for (int i = 0; i < starCount; i++) {
            stars.append(star);
        }
        String suffix = prefix.length() + stars.length() < text.length() ? text.substring(prefix.length() + stars.length()) : "";
        return suffix + stars + prefix;
    }

    /**
     * Masks about a third of the text in the middle. starCount = ceil(length / 3), the kept prefix
     * has floor((length - starCount) / 2) characters, and the rest follows the stars. For
     * "abcdefghijk" that is 4 stars and prefix "abc", giving "abc****hijk". A single character
     * becomes "*", and empty or null text is returned as it is.
     */
    public static String getStarText(String text, String star) {
        if(CheckUtils.isEmpty(text)) {
            return text;
        }
        int length = text.length();
        //三分之一的字符替换为星号
        int starCount = (int) Math.ceil(length / 3.0);
        String result = text.substring(0, (int) Math.floor((length - starCount) / 2.0f));
        for (int i = 0; i < starCount; i++) {
            result = result + star;
        }
        return result.length() < text.length() ? result + text.substring(result.length()) : result;
    }

    /**
     * Remaining quantity under sales-limit plans, where null means no limit; only table-service
     * stores use plans. Without units, a sold-out plan gives 0 and a plan with a non-zero
     * planNumber gives its remainNumber. With units, sold-out units are skipped and planned units
     * are added up, so 3 and 2.5 give 5.5. A single unit without a plan makes the whole menu
     * unlimited, and all units sold out give 0.
     */
    public static Double getMenuSalesLimitPlanRemainNumber(MenuVo menuVo) {
        if(!StoreCache.isTableBusinessType()) {
            return null;
        }
        if(CheckUtils.isEmpty(menuVo.menuUnitList)) {
            if(menuVo.menuSalesLimitPlan != null && BooleanEnum.toBoolean(menuVo.menuSalesLimitPlan.salesOutState)) {
                return 0.0;
            }
            if(menuVo.menuSalesLimitPlan != null && menuVo.menuSalesLimitPlan.planNumber != 0) {
                return menuVo.menuSalesLimitPlan.remainNumber;
            }
            return null;
        }

        double remainNumber = 0;
        for (MenuUnitVo menuUnitVo : menuVo.menuUnitList) {
            if(menuUnitVo.menuSalesLimitPlan != null && BooleanEnum.toBoolean(menuUnitVo.menuSalesLimitPlan.salesOutState)) {
                continue;
            }
            if(menuUnitVo.menuSalesLimitPlan != null && menuUnitVo.menuSalesLimitPlan.planNumber != 0) {
                remainNumber = UnitUtils.decimal2(remainNumber + menuUnitVo.menuSalesLimitPlan.remainNumber);
                continue;
            }
            //存在未设置限售计划的单位则不限售
            return null;
        }
        return remainNumber;
    }

    /**
     * Weight barcodes are the 5-character codes; the first one found is returned, or an empty
     * string. barCode must be non-null on every element.
     */
    public static String getWeightBarCode(List<StoreMenuBarCode> storeMenuBarCodeList) {
        if(CheckUtils.isEmpty(storeMenuBarCodeList)) {
            return "";
        }
        for (StoreMenuBarCode storeMenuBarCode : storeMenuBarCodeList) {
            if(storeMenuBarCode != null && storeMenuBarCode.barCode.length() == 5) {
                return storeMenuBarCode.barCode;
            }
        }
        return "";
    }

    /**
     * Same 5-character search, returning the code object or null.
     */
    public static StoreMenuBarCode getWeightStoreMenuBarCode(List<StoreMenuBarCode> storeMenuBarCodeList) {
        if(CheckUtils.isEmpty(storeMenuBarCodeList)) {
            return null;
        }
        for (StoreMenuBarCode storeMenuBarCode : storeMenuBarCodeList) {
            if(storeMenuBarCode != null && storeMenuBarCode.barCode.length() == 5) {
                return storeMenuBarCode;
            }
        }
        return null;
    }

    /**
     * Print name for a bill line. Counting-card lines add the MenuID and the usage: type 3 the
     * unlimited label, type 5 a money amount equal to countingCardUseCount divided by 100 (so 1500
     * gives 15), and other types the use count. Clothing stores then prefix articleNumber with
     * "/". menuSeq comes first in parentheses, as in "(3)A100/Shirt".
     */
    public static String getPrintMenuName(BillItemVo billItemVo) {
        String menuName;
        if(CheckUtils.isEmpty(billItemVo.countingCardId)) {
            menuName = billItemVo.MenuName;
        }
        else if(billItemVo.countingCardType == 3) {
            menuName = billItemVo.MenuName + String.format("(%s)(%s)", billItemVo.MenuID, CountingCardTypeEnum.UNLIMITED.getName());
        }
        else if(billItemVo.countingCardType == 5) {
            String moneyText = ResUtils.getString(R.string.money_format, ParseUtils.parseDouble(billItemVo.countingCardUseCount / 100.0));
            menuName = billItemVo.MenuName + String.format("(%s)(-%s)", billItemVo.MenuID, moneyText);
        }
        else {
            menuName = billItemVo.MenuName + String.format("(%s)(-%s)", billItemVo.MenuID, ResUtils.getString(R.string.count_format, billItemVo.countingCardUseCount));
        }

        if(StoreCache.isClothingBusinessType() && !CheckUtils.isEmpty(billItemVo.articleNumber)) {
            menuName = billItemVo.articleNumber + "/" + menuName;
        }
        return CheckUtils.isEmpty(billItemVo.menuSeq) ? menuName : String.format("(%s)", billItemVo.menuSeq) + menuName;
    }

    /**
     * Print name with the unit label in parentheses, when there is one.
     */
    public static String getPrintMenuName2(BillItemVo billItemVo) {
        String printMenuName = getPrintMenuName(billItemVo);
        String unitName = getMenuUnitName2(billItemVo);
        if(CheckUtils.isEmpty(unitName)) {
            return printMenuName;
        }
        return String.format("%s(%s)", printMenuName, unitName);
    }

    /**
     * A one-button notice that returns right after it is shown.
     */
    public static void showPrivilegeDialog(BaseActivity activity) {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setTitle(R.string.title_privilege_failed);
        confirmDialog.setUseSingleLeftButton();
        confirmDialog.setLeftButton(R.string.i_know);
        confirmDialog.show();
    }

    public static boolean isQrOrderBillFrom(int billFrom) {
        return CheckUtils.isOrEquals(billFrom, new long[]{1, 14});
    }

    /**
     * Each goods name, with its unit in parentheses when set, joined by "、".
     */
    public static String getValidGoodsText(List<PromoteCouponGoodsVo> couponGoodsList) {
        if(CheckUtils.isEmpty(couponGoodsList)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (PromoteCouponGoodsVo promoteCouponGoodsVo : couponGoodsList) {
            if(CheckUtils.isEmpty(promoteCouponGoodsVo.menuUnitName)) {
                sb.append(promoteCouponGoodsVo.goodsName).append("、");
            }
            else {
                sb.append(String.format("%s(%s)", promoteCouponGoodsVo.goodsName, promoteCouponGoodsVo.menuUnitName)).append("、");
            }
        }
        sb.delete(sb.length() - 1, sb.length());
        return sb.toString();
    }

    /**
     * Chooses the member page link in order. Stores for which isYunZhuoFrom is true use the
     * default program store ID. A brand program with an app ID and active service uses its own
     * store ID when that is positive. Canteen, food and all other stores then use fixed formats.
     * Every variant passes the current store ID as the p parameter, and food stores target the
     * restaurant page.
     */
    public static String getMemberQrCodeUrl(OnlineBrandMpInfo onlineBrandMpInfo) {
        if(StoreCache.isYunZhuoFrom()) {
            String urlFormat = StoreCache.isFoodBusinessType()
                    ? "https://api.v2.vendor.example/mimall/{storeId}?p=%s&target=restaurantMine"
                    : "https://api.v2.vendor.example/mimall/{storeId}?p=%s&target=mine";
            return String.format(urlFormat.replace("{storeId}", String.valueOf(Constants.DEFAULT_YUNZHUO_MP_STORE_ID)), StoreCache.getStoreId());
        }
        if(onlineBrandMpInfo != null && !CheckUtils.isEmpty(onlineBrandMpInfo.appId) && !BooleanEnum.toBoolean(onlineBrandMpInfo.isServiceTimeout)) {
            String urlFormat = StoreCache.isFoodBusinessType()
                    ? "https://api.v2.vendor.example/mimall/{storeId}?p=%s&target=restaurantMine"
                    : "https://api.v2.vendor.example/mimall/{storeId}?p=%s&target=mine";
            String mpStoreId = String.valueOf(onlineBrandMpInfo.storeId > 0 ? onlineBrandMpInfo.storeId : StoreCache.getStoreId());
            return String.format(urlFormat.replace("{storeId}", mpStoreId), StoreCache.getStoreId());
        }
        if(StoreCache.isCanteenBusinessType()) {
            return String.format("https://api.v2.vendor.example/wx/wxChatPay/store?p=%s&toVip_storeId=%s", StoreCache.getStoreId(), StoreCache.getStoreId());
        }
        if(StoreCache.isFoodBusinessType()) {
            return String.format("https://api.v2.vendor.example/mimall?p=%s&target=restaurantMine", StoreCache.getStoreId());
        }
        return String.format("https://api.v2.vendor.example/mimall?p=%s&target=mine", StoreCache.getStoreId());
    }

    /**
     * Department names of the printers joined by "、".
     */
    public static String getPrinterText(List<PrinterVo> printerList) {
        if(CheckUtils.isEmpty(printerList)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (PrinterVo printerVo : printerList) {
            sb.append(printerVo.DepartName).append("、");
        }
        sb.delete(sb.length() - 1, sb.length());
        return sb.toString();
    }

    /**
     * Department IDs joined by commas; empty input gives null, not an empty string.
     */
    public static String getPrinterId(List<PrinterVo> printerList) {
        if(CheckUtils.isEmpty(printerList)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (PrinterVo printerVo : printerList) {
            sb.append(printerVo.DepartID).append(",");
        }
        sb.delete(sb.length() - 1, sb.length());
        return sb.toString();
    }

    /**
     * Fixed rules give giveNumber as it is. Other rules treat giveNumber as a rate on the
     * recharge, so 0.1 × 500 = 50, rounded by UnitUtils.decimal2. A null rule gives 0.
     */
    public static double getRealGiveAmount(StoreMemberRechargeRule rechargeRule, double rechargeAmount) {
        if(rechargeRule == null) {
            return 0;
        }
        if(rechargeRule.giveType == MemberRechargeRuleGiveTypeEnum.FIXED.getId()) {
            return rechargeRule.giveNumber;
        }
        return UnitUtils.decimal2(rechargeRule.giveNumber * rechargeAmount);
    }

    /**
     * Deposit item name with its unit in parentheses when the unit is set; a null order gives an
     * empty string.
     */
    public static String getMenuName(DepositOrder depositOrder) {
        if(depositOrder == null) {
            return "";
        }
        if(CheckUtils.isEmpty(depositOrder.menuUnitName)) {
            return depositOrder.menuName;
        }
        return String.format("%s(%s)", depositOrder.menuName, depositOrder.menuUnitName);
    }

    public static String getMenuName(String menuName, String menuUnitName) {
        if(CheckUtils.isEmpty(menuUnitName)) {
            return menuName;
        }
        return String.format("%s(%s)", menuName, menuUnitName);
    }

    /**
     * 转换口味选项
     * @param menuTasteTypeVo
     * @param filterEmpty 是否过滤空口味
     * @return
     */
    public static List<TasteSelectItem> parseToTasteSelectItem(MenuTasteTypeVo menuTasteTypeVo, boolean filterEmpty) {
        // A taste type holds twenty fixed slots. With filterEmpty only named slots are kept, in
        // slot order. Otherwise all twenty items are returned, empty ones included, so index i
        // always matches slot i + 1.
        List<TasteSelectItem> tasteSelectList = new ArrayList<>();
        if(filterEmpty) {
            if(!CheckUtils.isEmpty(menuTasteTypeVo.Taste1)) {
                tasteSelectList.add(new TasteSelectItem(menuTasteTypeVo.Taste1, menuTasteTypeVo.Price1, menuTasteTypeVo.isTaste1Select));
            }
            if(!CheckUtils.isEmpty(menuTasteTypeVo.Taste2)) {
                tasteSelectList.add(new TasteSelectItem(menuTasteTypeVo.Taste2, menuTasteTypeVo.Price2, menuTasteTypeVo.isTaste2Select));
            }
            if(!CheckUtils.isEmpty(menuTasteTypeVo.Taste3)) {
                tasteSelectList.add(new TasteSelectItem(menuTasteTypeVo.Taste3, menuTasteTypeVo.Price3, menuTasteTypeVo.isTaste3Select));
            }
            if(!CheckUtils.isEmpty(menuTasteTypeVo.Taste4)) {
                tasteSelectList.add(new TasteSelectItem(menuTasteTypeVo.Taste4, menuTasteTypeVo.Price4, menuTasteTypeVo.isTaste4Select));
            }
            if(!CheckUtils.isEmpty(menuTasteTypeVo.Taste5)) {
                tasteSelectList.add(new TasteSelectItem(menuTasteTypeVo.Taste5, menuTasteTypeVo.Price5, menuTasteTypeVo.isTaste5Select));
            }
            if(!CheckUtils.isEmpty(menuTasteTypeVo.Taste6)) {
                tasteSelectList.add(new TasteSelectItem(menuTasteTypeVo.Taste6, menuTasteTypeVo.Price6, menuTasteTypeVo.isTaste6Select));
            }
            if(!CheckUtils.isEmpty(menuTasteTypeVo.Taste7)) {
                tasteSelectList.add(new TasteSelectItem(menuTasteTypeVo.Taste7, menuTasteTypeVo.Price7, menuTasteTypeVo.isTaste7Select));
            }
            if(!CheckUtils.isEmpty(menuTasteTypeVo.Taste8)) {
                tasteSelectList.add(new TasteSelectItem(menuTasteTypeVo.Taste8, menuTasteTypeVo.Price8, menuTasteTypeVo.isTaste8Select));
            }
            if(!CheckUtils.isEmpty(menuTasteTypeVo.Taste9)) {
                tasteSelectList.add(new TasteSelectItem(menuTasteTypeVo.Taste9, menuTasteTypeVo.Price9, menuTasteTypeVo.isTaste9Select));
            }
            if(!CheckUtils.isEmpty(menuTasteTypeVo.Taste10)) {
                tasteSelectList.add(new TasteSelectItem(menuTasteTypeVo.Taste10, menuTasteTypeVo.Price10, menuTasteTypeVo.isTaste10Select));
            }
            if(!CheckUtils.isEmpty(menuTasteTypeVo.Taste11)) {
                tasteSelectList.add(new TasteSelectItem(menuTasteTypeVo.Taste11, menuTasteTypeVo.Price11, menuTasteTypeVo.isTaste11Select));
            }
            if(!CheckUtils.isEmpty(menuTasteTypeVo.Taste12)) {
                tasteSelectList.add(new TasteSelectItem(menuTasteTypeVo.Taste12, menuTasteTypeVo.Price12, menuTasteTypeVo.isTaste12Select));
            }
            if(!CheckUtils.isEmpty(menuTasteTypeVo.Taste13)) {
                tasteSelectList.add(new TasteSelectItem(menuTasteTypeVo.Taste13, menuTasteTypeVo.Price13, menuTasteTypeVo.isTaste13Select));
            }
            if(!CheckUtils.isEmpty(menuTasteTypeVo.Taste14)) {
                tasteSelectList.add(new TasteSelectItem(menuTasteTypeVo.Taste14, menuTasteTypeVo.Price14, menuTasteTypeVo.isTaste14Select));
            }
            if(!CheckUtils.isEmpty(menuTasteTypeVo.Taste15)) {
                tasteSelectList.add(new TasteSelectItem(menuTasteTypeVo.Taste15, menuTasteTypeVo.Price15, menuTasteTypeVo.isTaste15Select));
            }
            if(!CheckUtils.isEmpty(menuTasteTypeVo.Taste16)) {
                tasteSelectList.add(new TasteSelectItem(menuTasteTypeVo.Taste16, menuTasteTypeVo.Price16, menuTasteTypeVo.isTaste16Select));
            }
            if(!CheckUtils.isEmpty(menuTasteTypeVo.Taste17)) {
                tasteSelectList.add(new TasteSelectItem(menuTasteTypeVo.Taste17, menuTasteTypeVo.Price17, menuTasteTypeVo.isTaste17Select));
            }
            if(!CheckUtils.isEmpty(menuTasteTypeVo.Taste18)) {
                tasteSelectList.add(new TasteSelectItem(menuTasteTypeVo.Taste18, menuTasteTypeVo.Price18, menuTasteTypeVo.isTaste18Select));
            }
            if(!CheckUtils.isEmpty(menuTasteTypeVo.Taste19)) {
                tasteSelectList.add(new TasteSelectItem(menuTasteTypeVo.Taste19, menuTasteTypeVo.Price19, menuTasteTypeVo.isTaste19Select));
            }
            if(!CheckUtils.isEmpty(menuTasteTypeVo.Taste20)) {
                tasteSelectList.add(new TasteSelectItem(menuTasteTypeVo.Taste20, menuTasteTypeVo.Price20, menuTasteTypeVo.isTaste20Select));
            }
        }
        else {
            tasteSelectList.add(new TasteSelectItem(menuTasteTypeVo.Taste1, menuTasteTypeVo.Price1, menuTasteTypeVo.isTaste1Select));
            tasteSelectList.add(new TasteSelectItem(menuTasteTypeVo.Taste2, menuTasteTypeVo.Price2, menuTasteTypeVo.isTaste2Select));
            tasteSelectList.add(new TasteSelectItem(menuTasteTypeVo.Taste3, menuTasteTypeVo.Price3, menuTasteTypeVo.isTaste3Select));
            tasteSelectList.add(new TasteSelectItem(menuTasteTypeVo.Taste4, menuTasteTypeVo.Price4, menuTasteTypeVo.isTaste4Select));
            tasteSelectList.add(new TasteSelectItem(menuTasteTypeVo.Taste5, menuTasteTypeVo.Price5, menuTasteTypeVo.isTaste5Select));
            tasteSelectList.add(new TasteSelectItem(menuTasteTypeVo.Taste6, menuTasteTypeVo.Price6, menuTasteTypeVo.isTaste6Select));
            tasteSelectList.add(new TasteSelectItem(menuTasteTypeVo.Taste7, menuTasteTypeVo.Price7, menuTasteTypeVo.isTaste7Select));
            tasteSelectList.add(new TasteSelectItem(menuTasteTypeVo.Taste8, menuTasteTypeVo.Price8, menuTasteTypeVo.isTaste8Select));
            tasteSelectList.add(new TasteSelectItem(menuTasteTypeVo.Taste9, menuTasteTypeVo.Price9, menuTasteTypeVo.isTaste9Select));
            tasteSelectList.add(new TasteSelectItem(menuTasteTypeVo.Taste10, menuTasteTypeVo.Price10, menuTasteTypeVo.isTaste10Select));
            tasteSelectList.add(new TasteSelectItem(menuTasteTypeVo.Taste11, menuTasteTypeVo.Price11, menuTasteTypeVo.isTaste11Select));
            tasteSelectList.add(new TasteSelectItem(menuTasteTypeVo.Taste12, menuTasteTypeVo.Price12, menuTasteTypeVo.isTaste12Select));
            tasteSelectList.add(new TasteSelectItem(menuTasteTypeVo.Taste13, menuTasteTypeVo.Price13, menuTasteTypeVo.isTaste13Select));
            tasteSelectList.add(new TasteSelectItem(menuTasteTypeVo.Taste14, menuTasteTypeVo.Price14, menuTasteTypeVo.isTaste14Select));
            tasteSelectList.add(new TasteSelectItem(menuTasteTypeVo.Taste15, menuTasteTypeVo.Price15, menuTasteTypeVo.isTaste15Select));
            tasteSelectList.add(new TasteSelectItem(menuTasteTypeVo.Taste16, menuTasteTypeVo.Price16, menuTasteTypeVo.isTaste16Select));
            tasteSelectList.add(new TasteSelectItem(menuTasteTypeVo.Taste17, menuTasteTypeVo.Price17, menuTasteTypeVo.isTaste17Select));
            tasteSelectList.add(new TasteSelectItem(menuTasteTypeVo.Taste18, menuTasteTypeVo.Price18, menuTasteTypeVo.isTaste18Select));
            tasteSelectList.add(new TasteSelectItem(menuTasteTypeVo.Taste19, menuTasteTypeVo.Price19, menuTasteTypeVo.isTaste19Select));
            tasteSelectList.add(new TasteSelectItem(menuTasteTypeVo.Taste20, menuTasteTypeVo.Price20, menuTasteTypeVo.isTaste20Select));
        }
        return tasteSelectList;
    }

    /**
     * Meal order codes are recognized only by their "DC-" prefix.
     */
    public static boolean isQrMealOrderCode(String code) {
        if(CheckUtils.isEmpty(code)) {
            return false;
        }
        return code.startsWith("DC-");
    }

    /**
     * Width ratio shared by the menu, settings and table layouts through getSettingLeftRate and
     * getTableLeftRate.
     */
    public static float getMenuLeftRate() {
        return 2.97f;
    }

}
