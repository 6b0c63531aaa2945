/*
 * Response type fixing ResultData's type argument to a list of StoreMenuRFIDApplianceLabel, with
 * no members added.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreMenuRFIDApplianceLabel;
import com.norrilio.model.http.ResultData;

import java.util.List;

public class ApplianceLabelListRsp extends ResultData<List<StoreMenuRFIDApplianceLabel>> {
}
