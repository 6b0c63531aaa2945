/*
 * Response wrapper whose ResultData payload is a list of GoodsStockOutInRecord rows.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.ResultData;

import java.util.List;

public class GoodsStockOutInRecordListRsp extends ResultData<List<GoodsStockOutInRecord>> {
}
