/*
 * Response type whose ResultData payload is a list of StoreShift.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreShift;
import com.norrilio.model.http.ResultData;

import java.util.List;

public class FinanceShiftListRsp extends ResultData<List<StoreShift>> {
}
