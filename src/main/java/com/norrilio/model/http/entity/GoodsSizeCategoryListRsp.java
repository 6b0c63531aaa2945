/*
 * Response type whose ResultData payload is a list of StoreGoodsSizeCategory.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreGoodsSizeCategory;
import com.norrilio.model.http.ResultData;

import java.util.List;

public class GoodsSizeCategoryListRsp extends ResultData<List<StoreGoodsSizeCategory>> {
}
