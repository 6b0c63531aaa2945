/*
 * Response type whose ResultData payload is a list of CountingCardSellOrder.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.ResultData;

import java.util.List;

public class CountingCardSellOrderListRsp extends ResultData<List<CountingCardSellOrder>> {
}
