/*
 * After stock-in, stores the server's returned stock list locally.
 */
package com.norrilio.model.service.chain.stockSetting;

import com.norrilio.controller.manager.StockInventoryManager;
import com.norrilio.exception.MException;
import com.norrilio.model.service.chain.IHandler;

/**
 * 入库后库存保存本地数据库
 * 
 */
public class StockInSaveLocalHandler implements IHandler<StockSettingParam> {

	public StockInSaveLocalHandler() {
	}

	@Override
	public StockSettingParam handleRequest(StockSettingParam param)
			throws MException {
		// Update times are reset before saving, so the saved rows carry the reset times rather
		// than the values the server sent.
		StockInventoryManager.getInstance().resetUpdateTime(param.stockInventoryList);
		StockInventoryManager.getInstance().save(param.stockInventoryList);
		return param;
	}

}
