/*
 * Binds ResultData's type parameter to QrOrderDishConfig and adds no members.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.ResultData;

public class QrOrderDishConfigRsp extends ResultData<QrOrderDishConfig> {
}
