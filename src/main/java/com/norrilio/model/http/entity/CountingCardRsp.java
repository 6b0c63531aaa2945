/*
 * Has the same payload shape as CountingCardRechargeRsp: one CountingCard inside ResultData.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.ResultData;

public class CountingCardRsp extends ResultData<CountingCard> {
}
