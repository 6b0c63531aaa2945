/*
 * Response type fixing ResultData's type argument to a Boolean; it adds no members.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.ResultData;

public class BooleanRsp extends ResultData<Boolean> {
}
