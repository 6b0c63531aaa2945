/*
 * Sends a new goods item to the server and keeps the server's stock inventory reply on the shared
 * param. It copies fields from the already built StoreMenu and its related lists into one
 * RetailGoods. It posts that item as a one-element batch for the cached store. On success it
 * replaces stockInventoryList with the response data, and any failure comes out as an MException.
 */
package com.norrilio.model.service.chain.menuSetting;

import com.google.common.collect.Lists;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.MenuStockRsp;
import com.norrilio.model.http.entity.RetailGoods;
import com.norrilio.model.service.chain.IHandler;

public class AddMenuUploadServerHandler implements IHandler<MenuSettingParam> {

    @Override
    public MenuSettingParam handleRequest(MenuSettingParam param) throws MException {
        // 构建参数
        StoreMenu storeMenu = param.storeMenu;
        // storeUser must already be set: a null storeUser fails here with a NullPointerException
        // before any request is sent.
        String userName = param.storeUser.UserName;
        RetailGoods goods = new RetailGoods();
        goods.menuTypeID = storeMenu.MenuTypeID;
        goods.menuID = storeMenu.MenuID;
        goods.menuName = storeMenu.MenuName;
        goods.goodsType = storeMenu.goodsType;
        goods.menuPrice0 = storeMenu.MenuPrice0;
        goods.menuPrice1 = storeMenu.MenuPrice1;
        goods.menuPrice3 = storeMenu.MenuPrice3;
        goods.menuUnit = storeMenu.MenuUnit;
        goods.saleLimitNumber = storeMenu.saleLimitNumber;
        goods.commissionType = storeMenu.commissionType;
        goods.commissionValue = storeMenu.commissionValue;
        goods.menuUnitType = storeMenu.menuUnitType;
        goods.barCodeListJsonString = param.storeMenuBarCodeList;
        goods.propertyListJsonString = param.menuPropertyList;
        goods.specListJsonString = param.storeMenuUnitList;
        goods.articleNumber = param.articleNumber;
        goods.supplierId = storeMenu.supplierId;
        // The server gets the taste type ID strings, while the local save uses the
        // menuTasteRelatedList entities.
        goods.tasteRelatedListJsonString = param.menuTasteTypeIdList;
        goods.picSmallUrl = storeMenu.picSmallUrl;
        goods.picLargeUrl = storeMenu.picLargeUrl;
        try {
            // The batch endpoint is used with a single-element list, so the response data is the
            // inventory for this one item.
            MenuStockRsp rsp = Api.retailGoodsBatchAdd(StoreCache.getStoreId(), Lists.newArrayList(goods), userName);
            if (!ResultHelper.isSuccess(rsp)) {
                throw MExceptionBuilder.buildException(rsp);
            } else {
                // Any earlier stockInventoryList is replaced by the server's rows.
                param.stockInventoryList = rsp.data;
            }
        } catch (MException e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }
        return param;
    }

}
