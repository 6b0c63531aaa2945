/*
 * Data handed to commission printing: a title and summary for a day or month settlement,
 * per-commission-type totals, detail records, the printer configuration list, print time, store
 * name and operator. isDayCollect tells whether the settlement fields apply.
 */
package com.norrilio.controller.entity.print;

import com.norrilio.model.dao.entity.StoreCommissionRecord;
import com.norrilio.model.http.entity.CommissionCollect;
import com.norrilio.model.http.entity.CommissionRecordCollect;
import com.norrilio.support.printer.PrinterConfig;

import java.util.List;

public class CommissionPrintVo {
    //日结或者月结时，表示时间
    public String title;
    //日结或者月结时，表示总结数据
    public CommissionCollect collect;
    //日结或者月结时，表示汇总数据，每种提成一条数据
    public List<CommissionRecordCollect> collectList;
    //日结或者月结时，表示明细数据
    public List<StoreCommissionRecord> recordList;
    //打印内容
    public List<PrinterConfig> printerConfigList;
    //打印日期
    public String printTime;
    //店铺名称
    public String storeName;
    //操作人
    public String operator;
    //是否为日结或月结
    public boolean isDayCollect;
}
