/*
 * Carries a counting-card sale receipt: title, time, order id, operator, card name, total times
 * and validity, and the buying member. It also holds a list of CountingCard records, the menus,
 * payment totals with the paid subject, text under the title and the printers, plus store details
 * from PrintBaseVo.
 */
package com.norrilio.model.service.template.entity;

import com.norrilio.controller.entity.MenuVo;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.http.entity.CountingCard;
import com.norrilio.support.printer.PrinterConfig;

import java.util.List;

public class PrintCountingCardSellVo extends PrintBaseVo {
    public String title;
    public String operateTime;
    public String orderId;
    public String userName;
    public String cardName;
    public int totalTimes;
    public String validityPeriod;
    public StoreMember member;

    public List<CountingCard> itemList;
    public List<MenuVo> menuList;

    public double SumForDiscount;
    public double SumToPay;
    public double SumPaid;
    public double userPay;
    public double SumOfCashBack;
    public String SubjectName;
    public String titleBottomText;

    public List<PrinterConfig> printerConfigList;
}
