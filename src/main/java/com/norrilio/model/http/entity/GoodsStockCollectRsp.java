package com.norrilio.model.http.entity;

import com.norrilio.model.http.ResultData;

/**
 * Response whose data is a single GoodsStockCollect, not a list.
 */
public class GoodsStockCollectRsp extends ResultData<GoodsStockCollect> {
}
