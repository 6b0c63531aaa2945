/*
 * Response wrapper whose payload is the dao entity StoreMemberConfig.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreMemberConfig;
import com.norrilio.model.http.ResultData;

public class MemberConfigRsp extends ResultData<StoreMemberConfig> {
}
