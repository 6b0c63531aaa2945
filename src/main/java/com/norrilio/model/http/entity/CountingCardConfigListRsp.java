/*
 * Response type whose ResultData payload is a list of CountingCardConfig.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.ResultData;

import java.util.List;

public class CountingCardConfigListRsp extends ResultData<List<CountingCardConfig>> {
}
