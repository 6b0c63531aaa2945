/*
 * Response type fixing ResultData's type argument to a list of StoreMenuRFIDAppliance; it adds
 * nothing.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreMenuRFIDAppliance;
import com.norrilio.model.http.ResultData;

import java.util.List;

public class ApplianceListRsp extends ResultData<List<StoreMenuRFIDAppliance>> {
}
