/*
 * Sends the stock-take result to the server as a bill report of type inventory, carrying the bill
 * id, the remark and the batch records serialised to JSON. It reads
 * storeGoodsStockBatchRecordList, which StockInventoryCheckHandler fills. A failed response
 * becomes an MException; otherwise the returned data is stored in stockInventoryList.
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
 * 盘点信息上传服务器
 *
 */
public class StockInventoryUploadServerHandler implements IHandler<StockSettingParam> {

    @Override
    public StockSettingParam handleRequest(StockSettingParam param) throws MException {

        //上传服务器
        StoreStockBillReport entity = new StoreStockBillReport();
        entity.billId = param.billId;
        entity.type = "inventory";
        entity.stockJsonString = JsonUtils.to(param.storeGoodsStockBatchRecordList);
        entity.remark = param.remark;
        MenuStockRsp room = Api.stockOutIn(StoreCache.getStoreId(), entity);

        //检查服务器返回信息
        if (ResultHelper.isFailed(room)) {
            // The exception is built from the response itself, so stockInventoryList stays unset
            // when the server reports failure.
            throw MExceptionBuilder.buildException(room);
        }

        param.stockInventoryList = room.data;

        return param;
    }
}
