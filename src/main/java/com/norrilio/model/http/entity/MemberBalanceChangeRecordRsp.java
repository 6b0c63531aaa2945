package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreMemberBalanceChangeRecord;
import com.norrilio.model.http.ResultData;

/**
 * 描述 : 会员余额变动统计返回
 */
public class MemberBalanceChangeRecordRsp extends ResultData<StoreMemberBalanceChangeRecord> {
}
