/*
 * Carries a receipt for one counting card, held as a single CountingCard rather than a list: time,
 * order id, operator, menus, payment totals and subject, text under the title, the member and the
 * printers, plus store details from PrintBaseVo.
 */
package com.norrilio.model.service.template.entity;

import com.norrilio.controller.entity.MenuVo;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.http.entity.CountingCard;
import com.norrilio.support.printer.PrinterConfig;

import java.util.List;

public class PrintCountingCardVo extends PrintBaseVo {
    public String title;
    public String operateTime;
    public String orderId;
    public String userName;
    public CountingCard countingCard;
    public List<MenuVo> menuList;
    public double SumForDiscount;
    public double SumToPay;
    public double SumPaid;
    public double userPay;
    public double SumOfCashBack;
    public String SubjectName;
    public String titleBottomText;
    public StoreMember member;
    public List<PrinterConfig> printerConfigList;
}
