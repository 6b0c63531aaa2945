/*
 * Response type that fixes ResultData's type argument to ActivateCodeData and adds no members.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.ResultData;

public class ActivateCodeQueryRsp extends ResultData<ActivateCodeData> {
}
