/*
 * Inserts the menu and every list gathered earlier in the chain into the local database.
 * stockInventoryList comes from the upload handler's server response, so that handler must run
 * first.
 */
package com.norrilio.model.service.chain.menuSetting;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.service.chain.IHandler;

/** 服装商品存本地 */
public class AddClothingGoodsSaveLocalHandler implements IHandler<MenuSettingParam> {
	@Override
	public MenuSettingParam handleRequest(MenuSettingParam param) throws MException {
		// 存模型到本地
		DbUtils.insert(param.storeMenu);
		DbUtils.insertBatch(param.storeMenuUnitList);
		DbUtils.insertBatch(param.storeMenuBarCodeList);
		DbUtils.insertBatch(param.storeGoodsStockRecordList);
		DbUtils.insertBatch(param.storeGoodsStockBatchRecordList);
		DbUtils.insertBatch(param.stockInventoryList);
		DbUtils.insertBatch(param.menuPropertyList);
		return param;
	}

}
