/*
 * Memberless ResultData subclass whose payload type is TuangouCouponPrepareData.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.ResultData;

public class TuangouCouponPrepareRsp extends ResultData<TuangouCouponPrepareData> {
}
