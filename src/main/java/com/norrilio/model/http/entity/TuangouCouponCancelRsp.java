/*
 * Binds ResultData's payload to TuangouCouponCancelData and adds no members of its own.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.ResultData;

public class TuangouCouponCancelRsp extends ResultData<TuangouCouponCancelData> {
}
