/*
 * Pushes an updated clothing goods item to the server and prepares average-price entries for local
 * inventory. It copies the prepared storeMenu fields into a ClothingGoods and serialises the
 * barcode, spec and property lists to JSON. It builds StoreStockInventory entries from non-empty
 * avePrice values and calls the update API for the cached store. stockInventoryList is replaced
 * only after the server reports success, so a failed call throws an MException and leaves it
 * unchanged.
 */
package com.norrilio.model.service.chain.menuSetting;

import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.entity.StoreMenuUnit;
import com.norrilio.model.dao.entity.StoreStockInventory;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.ClothingGoods;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.ParseUtils;

import java.util.ArrayList;
import java.util.List;

public class UpdateClothingGoodsUploadServerHandler implements IHandler<MenuSettingParam> {

    @Override
    public MenuSettingParam handleRequest(MenuSettingParam param) throws MException {
        ClothingGoods clothingGoods = new ClothingGoods();
        clothingGoods.menuTypeID = param.storeMenu.MenuTypeID;
        clothingGoods.menuID = param.storeMenu.MenuID;
        clothingGoods.menuName = param.storeMenu.MenuName;
        clothingGoods.goodsType = param.storeMenu.goodsType;
        clothingGoods.menuPrice1 = param.storeMenu.MenuPrice1;
        clothingGoods.menuPrice0 = param.storeMenu.MenuPrice0;
        clothingGoods.menuPrice3 = param.storeMenu.MenuPrice3;
        clothingGoods.menuUnitType = param.storeMenu.menuUnitType;
        clothingGoods.menuUnit = param.storeMenu.MenuUnit;
        clothingGoods.avePrice = param.storeMenu.avePrice;

        // 补充条码、规格
        clothingGoods.barCodeListJsonString = CheckUtils.isEmpty(param.storeMenuBarCodeList) ? null : JsonUtils.to(param.storeMenuBarCodeList);
        clothingGoods.specListJsonString = CheckUtils.isEmpty(param.storeMenuUnitList) ? null : JsonUtils.to(param.storeMenuUnitList);

        // 商品编号等相关
        clothingGoods.commissionType = param.storeMenu.commissionType;
        clothingGoods.commissionValue = param.storeMenu.commissionValue;
        clothingGoods.articleNumber = param.storeMenu.articleNumber;
        clothingGoods.supplierId = param.storeMenu.supplierId;
        clothingGoods.propertyListJsonString = !CheckUtils.isEmpty(param.menuPropertyList) ? JsonUtils.to(param.menuPropertyList) : null;

        // One entry for the menu when avePrice is set, then one per unit with avePrice keyed by
        // price code. A menu with avePrice and 2 such units yields 3 entries.
        List<StoreStockInventory> stockInventoryList = new ArrayList<>();
        if (!CheckUtils.isEmpty(clothingGoods.avePrice)) {
            StoreStockInventory stockInventory = new StoreStockInventory();
            stockInventory.itemID = clothingGoods.menuID;
            stockInventory.avePrice = ParseUtils.parseDouble(clothingGoods.avePrice);
            stockInventoryList.add(stockInventory);
        }

        if (!CheckUtils.isEmpty(param.storeMenuUnitList)) {
            for (StoreMenuUnit storeMenuUnit : param.storeMenuUnitList) {
                if (CheckUtils.isEmpty(storeMenuUnit.avePrice)) {
                    continue;
                }
                StoreStockInventory stockInventory = new StoreStockInventory();
                // Unit entries are keyed by price code and the menu entry by menu ID, matching the
                // itemID the local save uses.
                stockInventory.itemID = storeMenuUnit.menuUnitPriceCode;
                // Only units with a filled avePrice are added, so the stored value is kept
                // otherwise.
                stockInventory.avePrice = ParseUtils.parseDouble(storeMenuUnit.avePrice);
                stockInventoryList.add(stockInventory);
            }
        }

        // The inventory entries are built before the call but are stored only if it succeeds.
        Result result = Api.updateClothingGoods(StoreCache.getStoreId(), clothingGoods);
        if (ResultHelper.isFailed(result)) {
            throw MExceptionBuilder.buildException(result);
        }
        // This overwrites any earlier list; when it is empty, the local save updates no inventory.
        param.stockInventoryList = stockInventoryList;
        return param;
    }

}
