/*
 * Sends the edited menu to the server as a RetailGoods built from the StoreMenu and the lists
 * staged in MenuSettingParam, and works out which average prices changed. Each changed price, for
 * the menu or for a unit, becomes a StoreStockInventory entry kept in param.stockInventoryList for
 * the local save. Unchanged prices are sent as null. A failed call raises MException and leaves
 * stockInventoryList unset.
 */
package com.norrilio.model.service.chain.menuSetting;

import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.dao.entity.StoreMenuUnit;
import com.norrilio.model.dao.entity.StoreStockInventory;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.RetailGoods;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;

import java.util.ArrayList;
import java.util.List;

public class UpdateMenuUploadServerHandler implements IHandler<MenuSettingParam> {

    @Override
    public MenuSettingParam handleRequest(MenuSettingParam param) throws MException {
        StoreMenu storeMenu = param.storeMenu;
        RetailGoods retailGoods = new RetailGoods();

        //上传服务器
        retailGoods.menuTypeID = storeMenu.MenuTypeID;
        retailGoods.menuID = storeMenu.MenuID;
        retailGoods.menuName = storeMenu.MenuName;
        retailGoods.goodsType = storeMenu.goodsType;
        retailGoods.menuPrice0 = storeMenu.MenuPrice0;
        retailGoods.menuPrice1 = storeMenu.MenuPrice1;
        retailGoods.menuPrice3 = storeMenu.MenuPrice3;
        retailGoods.avePrice = storeMenu.avePrice;
        retailGoods.menuUnit = storeMenu.MenuUnit;
        retailGoods.commissionType = storeMenu.commissionType;
        retailGoods.commissionValue = storeMenu.commissionValue;
        retailGoods.menuUnitType = storeMenu.menuUnitType;
        // These are the same list objects staged in param, not copies, so changes made below reach
        // them.
        retailGoods.barCodeListJsonString = param.storeMenuBarCodeList;
        retailGoods.propertyListJsonString = param.menuPropertyList;
        retailGoods.specListJsonString = param.storeMenuUnitList;
        retailGoods.articleNumber = param.articleNumber;
        retailGoods.supplierId = storeMenu.supplierId;
        retailGoods.tasteRelatedListJsonString = param.menuTasteTypeIdList;
        List<StoreStockInventory> stockInventoryList = new ArrayList<>();
        // When the menu's average price is unchanged (compared as doubles), it is left out of the
        // payload. A change, such as avePrice 12.5 against srcAvePrice 10, queues a stock update
        // for the MenuID at 12.5.
        if (ParseUtils.parseDouble(storeMenu.avePrice) == ParseUtils.parseDouble(storeMenu.srcAvePrice)) {
            retailGoods.avePrice = null;
        } else {
            StoreStockInventory storeStockInventory = new StoreStockInventory();
            storeStockInventory.itemID = storeMenu.MenuID;
            storeStockInventory.avePrice = ParseUtils.parseDouble(retailGoods.avePrice);
            stockInventoryList.add(storeStockInventory);
        }
        if (!CheckUtils.isEmpty(retailGoods.specListJsonString)) {
            for (StoreMenuUnit storeMenuUnit : retailGoods.specListJsonString) {
                // The same test runs per unit, keyed by menuUnitPriceCode. Nulling avePrice here
                // also clears it on the units in param.storeMenuUnitList.
                if (ParseUtils.parseDouble(storeMenuUnit.avePrice) == ParseUtils.parseDouble(storeMenuUnit.srcAvePrice)) {
                    storeMenuUnit.avePrice = null;
                } else {
                    StoreStockInventory storeStockInventory = new StoreStockInventory();
                    storeStockInventory.itemID = storeMenuUnit.menuUnitPriceCode;
                    storeStockInventory.avePrice = ParseUtils.parseDouble(storeMenuUnit.avePrice);
                    stockInventoryList.add(storeStockInventory);
                }
            }
        }
        try {
            // A non-success result becomes an MException inside the try. That exception, and any
            // MException from the call itself, is caught, printed and rethrown wrapped.
            Result result = Api.retailGoodsUpdate(StoreCache.getStoreId(), retailGoods);
            if (!ResultHelper.isSuccess(result)) {
                throw MExceptionBuilder.buildException(result);
            }
        } catch (MException e) {
            e.printStackTrace();
            //获取结果异常
            throw MExceptionBuilder.buildException(e);
        }
        // Reached only after a successful upload.
        param.stockInventoryList = stockInventoryList;
        return param;
    }
}
