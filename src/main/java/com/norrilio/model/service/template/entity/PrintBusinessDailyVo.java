/*
 * Holds a daily business report: title, print time, people and bill counts, paid, discount and
 * refund totals, averages, three lists of item rows, a card count and the printers. It does not
 * extend PrintBaseVo, so it carries no store details.
 */
package com.norrilio.model.service.template.entity;

import com.norrilio.support.printer.PrinterConfig;

import java.util.List;

public class PrintBusinessDailyVo {
    public String title;
    public String printTime;
    public double peopleCount;
    /**
     * menuIds is a double and billIDs an int, so both hold numbers rather than collections of ids.
     */
    public double menuIds;
    public int billIDs;

    public double sumPaid;
    public double sumForDiscount;
    public double discountedPrice;

    public double givePrice;
    public double sumBackPaid;
    public double reduceMantissa;
    public double averagePrice;
    public double averageSales;

    public List<PrintBusinessDailyItemVo> paymentList;
    public List<PrintBusinessDailyItemVo> menuTypeList;
    public List<PrintBusinessDailyItemVo> menuBackList;

    public int cardCount;

    public List<PrinterConfig> printerConfigList;
}
