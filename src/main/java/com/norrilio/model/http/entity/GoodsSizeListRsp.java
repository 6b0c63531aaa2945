/*
 * Response type whose ResultData payload is a list of StoreGoodsSize.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreGoodsSize;
import com.norrilio.model.http.ResultData;

import java.util.List;

public class GoodsSizeListRsp extends ResultData<List<StoreGoodsSize>> {
}
