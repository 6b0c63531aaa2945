package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreShift;
import com.norrilio.model.http.ResultData;

import java.util.List;

/**
 * 获取营业报表（员工班次）信息
 */
public class ShiftListRsp extends ResultData<List<StoreShift>> {
}
