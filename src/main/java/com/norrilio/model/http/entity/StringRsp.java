/*
 * Fixes ResultData's type argument to String in a concrete class.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.ResultData;

public class StringRsp extends ResultData<String> {
}
