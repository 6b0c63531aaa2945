/*
 * Sends the transfer's batch records to the server as a "transfer" bill, from the cached current
 * store to param.storeId. The server's stock list is stored on param.stockInventoryList for a
 * later handler; a failed response throws.
 */
package com.norrilio.model.service.chain.stockSetting;

import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.entity.StoreStockBillReport;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.MenuStockRsp;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.JsonUtils;

/**
 * 上传库存到服务器
 * 
 */
public class GoodsAllocateUploadServerHandler implements IHandler<StockSettingParam> {

	public GoodsAllocateUploadServerHandler() {
	}

	@Override
	public StockSettingParam handleRequest(StockSettingParam param)
			throws MException {
		StoreStockBillReport body = new StoreStockBillReport();
		body.billId = param.billId;
		body.type = "transfer";
		// The whole record list is sent as one JSON string, so the check handler must have filled
		// it first.
		body.stockJsonString = JsonUtils.to(param.storeGoodsStockBatchRecordList);
		body.remark = param.remark;
		MenuStockRsp rsp = Api.stockOutIn(StoreCache.getStoreId(), param.storeId, body);
		if (ResultHelper.isFailed(rsp)) {
			// Throwing here stops the chain, so no local save follows a failed upload.
			throw MExceptionBuilder.buildException(rsp);
		}
		param.stockInventoryList = rsp.data;
		return param;
	}
}
