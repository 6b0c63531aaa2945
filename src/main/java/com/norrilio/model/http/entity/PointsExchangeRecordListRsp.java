/*
 * Response whose ResultData payload is a list of points-exchange records.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.ResultData;

import java.util.List;

public class PointsExchangeRecordListRsp extends ResultData<List<PointsExchangeRecord>> {


}
