/*
 * Response wrapper whose ResultData payload is a list of GoodsStockBill headers.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.ResultData;

import java.util.List;

public class GoodsStockBillListRsp extends ResultData<List<GoodsStockBill>> {
}
