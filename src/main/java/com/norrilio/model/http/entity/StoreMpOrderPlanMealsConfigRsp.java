/*
 * Binds ResultData's type parameter to a list of StoreMpOrderPlanMealsConfig and adds no members.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.ResultData;

import java.util.List;

public class StoreMpOrderPlanMealsConfigRsp extends ResultData<List<StoreMpOrderPlanMealsConfig>> {
}
