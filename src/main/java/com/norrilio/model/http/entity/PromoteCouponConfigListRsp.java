/*
 * Response whose ResultData payload is a list of PromoteCouponVo objects.
 */
package com.norrilio.model.http.entity;

import com.norrilio.controller.entity.promote.PromoteCouponVo;
import com.norrilio.model.http.ResultData;

import java.util.List;

public class PromoteCouponConfigListRsp extends ResultData<List<PromoteCouponVo>> {

}
