/*
 * Response type carrying a single CountingCard as its ResultData payload.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.ResultData;

public class CountingCardRechargeRsp extends ResultData<CountingCard> {
}
