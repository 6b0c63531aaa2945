/*
 * Plain data holder for a menu sales summary receipt: title lines, print date and time, operator,
 * per-item rows and stored totals.
 */
package com.norrilio.model.service.template.entity;

import com.norrilio.model.dao.entity.StoreMenuSalesCollect;
import com.norrilio.support.printer.PrinterConfig;

import java.util.List;

public class PrintMenuSalesCollectVo {
    public String title;//小票标题
    public String secondTitle;
    public String printDate; //打印日期
    public String printTime; //打印时间
    public String userName;

    /**
     * When false, profit values may be present but are meant to be left off the receipt.
     */
    public boolean isShowProfit;//是否显示利润
    public double totalProfit; //合计利润
    /**
     * Totals are stored as given, not summed from collectList here, so whoever fills this object
     * keeps them consistent.
     */
    public double totalSalesAmount; //合计销售金额
    public double totalSalesNum; //合计销售数量
    public List<StoreMenuSalesCollect> collectList; //商品列表
    public List<PrinterConfig> printerConfigList;
}
