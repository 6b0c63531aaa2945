/*
 * Response type whose ResultData payload is a list of StoreShiftPayment.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreShiftPayment;
import com.norrilio.model.http.ResultData;

import java.util.List;

public class FinanceShiftDetailRsp extends ResultData<List<StoreShiftPayment>> {
}
