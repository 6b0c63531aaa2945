/*
 * Response wrapper whose payload is a list of StoreMenuBarCode dao entities.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreMenuBarCode;
import com.norrilio.model.http.ResultData;

import java.util.List;

public class MenuBarCodeListRsp extends ResultData<List<StoreMenuBarCode>> {
}
