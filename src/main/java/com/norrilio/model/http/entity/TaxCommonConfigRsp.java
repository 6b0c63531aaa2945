/*
 * Response type that fixes ResultData's payload to a single StoreTaxCommonConfig and adds no
 * members.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreTaxCommonConfig;
import com.norrilio.model.http.ResultData;

public class TaxCommonConfigRsp extends ResultData<StoreTaxCommonConfig> {
}
