/*
 * Response type whose ResultData payload is a list of CountingCardSellRecord.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.ResultData;

import java.util.List;

public class CountingCardSellRecordListRsp extends ResultData<List<CountingCardSellRecord>> {
}
