/*
 * Memberless subclass binding ResultData's payload to a list of StoreTaxRuleConfig entries.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreTaxRuleConfig;
import com.norrilio.model.http.ResultData;

import java.util.List;

public class TaxRuleConfigListRsp extends ResultData<List<StoreTaxRuleConfig>> {
}
