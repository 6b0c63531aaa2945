/*
 * Response wrapper whose ResultData payload is one ManualAccountStatData.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.ResultData;

public class ManualAccountStatRsp extends ResultData<ManualAccountStatData> {
}
