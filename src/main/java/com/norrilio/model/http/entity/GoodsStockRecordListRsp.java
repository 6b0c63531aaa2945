/*
 * Response wrapper that reuses the dao entity StoreGoodsStockBatchRecord as its list element.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreGoodsStockBatchRecord;
import com.norrilio.model.http.ResultData;

import java.util.List;

public class GoodsStockRecordListRsp extends ResultData<List<StoreGoodsStockBatchRecord>> {
}
