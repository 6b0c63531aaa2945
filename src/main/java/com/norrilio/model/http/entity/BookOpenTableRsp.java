/*
 * Response type fixing ResultData's type argument to BookOpenTableResult; its body is empty.
 */
package com.norrilio.model.http.entity;

import com.norrilio.controller.entity.bookTable.BookOpenTableResult;
import com.norrilio.model.http.ResultData;

public class BookOpenTableRsp extends ResultData<BookOpenTableResult> {

}
