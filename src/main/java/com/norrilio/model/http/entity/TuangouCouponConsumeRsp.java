/*
 * Memberless ResultData subclass fixing the payload type to TuangouCouponConsumeData.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.ResultData;

public class TuangouCouponConsumeRsp extends ResultData<TuangouCouponConsumeData> {
}
