/*
 * Response type fixing ResultData's type argument to one StoreMenuRFIDAppliance; it adds no
 * members.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreMenuRFIDAppliance;
import com.norrilio.model.http.ResultData;

public class ApplianceRsp extends ResultData<StoreMenuRFIDAppliance> {
}
