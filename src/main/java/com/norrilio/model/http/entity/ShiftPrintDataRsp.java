package com.norrilio.model.http.entity;

import com.norrilio.model.http.ResultData;
import com.norrilio.model.service.template.entity.PrintShiftVo;

/**
 * 交班单的数据
 */
public class ShiftPrintDataRsp extends ResultData<PrintShiftVo> {
}
