/*
 * Input for DefaultDepositOrderTemplate, which prints these header fields and one row per itemList
 * entry on each listed printer, and appends the client suffix to title in place.
 */
package com.norrilio.model.service.template.entity;

import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.ui.entity.DepositAddItem;

import java.util.List;

public class PrintDepositOrderVo {
    public String title;
    public String secondTitle;
    public String memberName;
    public String memberMobile;
    public String orderCode;
    public String userName;
    public String createTime;

    public List<DepositAddItem> itemList;

    public List<PrinterConfig> printerConfigList;
}
