package com.norrilio.model.http.entity;

import com.norrilio.model.http.ResultData;

import java.util.List;

/**
 * 调拨单结果
 */
public class GoodsAllocateBillListRsp extends ResultData<List<GoodsAllocateBill>> {
}
