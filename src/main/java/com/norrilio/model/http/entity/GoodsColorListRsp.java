/*
 * Response type whose ResultData payload is a list of StoreGoodsColor.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreGoodsColor;
import com.norrilio.model.http.ResultData;

import java.util.List;

public class GoodsColorListRsp extends ResultData<List<StoreGoodsColor>> {
}
