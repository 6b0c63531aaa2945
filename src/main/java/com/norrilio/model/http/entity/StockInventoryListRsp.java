/*
 * Binds ResultData's type parameter to a list of StoreStockInventory and adds no members.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreStockInventory;
import com.norrilio.model.http.ResultData;

import java.util.List;

public class StockInventoryListRsp extends ResultData<List<StoreStockInventory>> {
}
