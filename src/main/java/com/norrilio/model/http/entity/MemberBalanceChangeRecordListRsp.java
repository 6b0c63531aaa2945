package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreMemberBalanceChangeRecord;
import com.norrilio.model.http.ResultData;

import java.util.List;

/**
 * 描述 : 会员余额变动统计返回
 */
public class MemberBalanceChangeRecordListRsp extends ResultData<List<StoreMemberBalanceChangeRecord>> {
}
