/*
 * Sends the new clothing goods to the server and stores the returned stock inventory in
 * param.stockInventoryList. It reads param.storeMenu, param.storeUser and the unit, barcode and
 * property lists, so the check handler must have filled them before this runs.
 */
package com.norrilio.model.service.chain.menuSetting;

import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.ClothingGoods;
import com.norrilio.model.http.entity.MenuStockRsp;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.JsonUtils;

/** 服装商品上传储存 */
public class AddClothingGoodsUploadServerHandler implements IHandler<MenuSettingParam> {
	@Override
	public MenuSettingParam handleRequest(MenuSettingParam param) throws MException {
		// 存网络
		ClothingGoods clothingGoods = new ClothingGoods();

		clothingGoods.menuTypeID = param.storeMenu.MenuTypeID;
		clothingGoods.menuID = param.storeMenu.MenuID;
		clothingGoods.menuName = param.storeMenu.MenuName;
		clothingGoods.goodsType = param.storeMenu.goodsType;
		// 传基本单位
		clothingGoods.menuPrice1 = param.storeMenu.MenuPrice1;
		clothingGoods.menuPrice0 = param.storeMenu.MenuPrice0;
		clothingGoods.menuPrice3 = param.storeMenu.MenuPrice3;
		// unitType
		clothingGoods.menuUnitType = param.storeMenu.menuUnitType;
		clothingGoods.menuUnit = param.storeMenu.MenuUnit;
		// A null or empty list is sent as null rather than as an empty JSON array. The same rule
		// applies to the unit and property lists below.
		clothingGoods.barCodeListJsonString = CheckUtils.isEmpty(param.storeMenuBarCodeList) ? null
				: JsonUtils.to(param.storeMenuBarCodeList);
		// 上传单位
		clothingGoods.specListJsonString = CheckUtils.isEmpty(param.storeMenuUnitList) ? null
				: JsonUtils.to(param.storeMenuUnitList);
		clothingGoods.commissionType = param.storeMenu.commissionType;
		clothingGoods.commissionValue = param.storeMenu.commissionValue;
		clothingGoods.articleNumber = param.storeMenu.articleNumber;
		// The server's stockNumber field is filled from the menu's saleLimitNumber.
		clothingGoods.stockNumber = param.storeMenu.saleLimitNumber;
		clothingGoods.userName = param.storeUser.UserName;
		clothingGoods.supplierId = param.storeMenu.supplierId;
		clothingGoods.propertyListJsonString = CheckUtils.isEmpty(param.menuPropertyList) ? null
				: JsonUtils.to(param.menuPropertyList);

		MenuStockRsp rsp = Api.addClothingGoods(StoreCache.getStoreId(), clothingGoods);
		// A failure throws before stockInventoryList is set, so nothing from this response reaches
		// later handlers such as the local save.
		if (ResultHelper.isFailed(rsp)) {
			throw MExceptionBuilder.buildException(rsp);
		}
		param.stockInventoryList = rsp.data;
		return param;
	}
}
