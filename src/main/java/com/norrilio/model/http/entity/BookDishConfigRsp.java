/*
 * Response type fixing ResultData's type argument to one StoreBookDishConfig; it adds no members.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreBookDishConfig;
import com.norrilio.model.http.ResultData;

public class BookDishConfigRsp extends ResultData<StoreBookDishConfig> {
}
