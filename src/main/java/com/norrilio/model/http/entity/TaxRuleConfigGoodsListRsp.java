/*
 * Adds no members; only binds ResultData's type parameter to a list of StoreTaxRuleConfigGoods.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreTaxRuleConfigGoods;
import com.norrilio.model.http.ResultData;

import java.util.List;

public class TaxRuleConfigGoodsListRsp extends ResultData<List<StoreTaxRuleConfigGoods>> {
}
