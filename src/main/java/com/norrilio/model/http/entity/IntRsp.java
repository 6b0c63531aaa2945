/*
 * Response wrapper carrying a single boxed Integer as its ResultData payload.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.ResultData;

public class IntRsp extends ResultData<Integer> {

}
