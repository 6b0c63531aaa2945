/*
 * Response whose ResultData payload is a list of StoreMenuTasteRelated records.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreMenuTasteRelated;
import com.norrilio.model.http.ResultData;

import java.util.List;

public class MenuTasteRelatedListRsp extends ResultData<List<StoreMenuTasteRelated>> {

}
