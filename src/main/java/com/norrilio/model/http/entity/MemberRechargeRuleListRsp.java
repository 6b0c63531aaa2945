/*
 * Response wrapper whose ResultData payload is a list of MemberRechargeRuleData rules.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.ResultData;

import java.util.List;

public class MemberRechargeRuleListRsp extends ResultData<List<MemberRechargeRuleData>> {
}
