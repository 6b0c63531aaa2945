/*
 * Response whose ResultData payload is a list of StoreMenuProperty records.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreMenuProperty;
import com.norrilio.model.http.ResultData;

import java.util.List;

public class MenuPropertyListRsp extends ResultData<List<StoreMenuProperty>> {

}
