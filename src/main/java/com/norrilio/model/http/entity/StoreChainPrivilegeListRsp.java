package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreChainPrivilege;
import com.norrilio.model.http.ResultData;

import java.util.List;

/**
 * 连锁店特权
 */
public class StoreChainPrivilegeListRsp extends ResultData<List<StoreChainPrivilege>> {
}
