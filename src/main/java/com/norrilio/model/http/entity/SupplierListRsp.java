/*
 * Fixes ResultData's type argument to a list of StoreStockSupplier entries.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreStockSupplier;
import com.norrilio.model.http.ResultData;

import java.util.List;

public class SupplierListRsp extends ResultData<List<StoreStockSupplier>> {
}
