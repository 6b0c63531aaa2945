/*
 * Binds ResultData's type parameter to QrMealOrderConfig and adds no members.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.ResultData;

public class QrMealOrderConfigRsp extends ResultData<QrMealOrderConfig> {
}
