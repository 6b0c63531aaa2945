/*
 * Response wrapper whose ResultData payload is one MemberCollect summary.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.ResultData;

public class MemberCollectRsp extends ResultData<MemberCollect> {
}
