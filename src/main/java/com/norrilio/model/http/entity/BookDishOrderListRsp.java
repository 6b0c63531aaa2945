/*
 * Response type fixing ResultData's type argument to a list of BookDishOrderVo, with no members
 * added.
 */
package com.norrilio.model.http.entity;

import com.norrilio.controller.entity.BookDishOrderVo;
import com.norrilio.model.http.ResultData;

import java.util.List;

public class BookDishOrderListRsp extends ResultData<List<BookDishOrderVo>> {
}
