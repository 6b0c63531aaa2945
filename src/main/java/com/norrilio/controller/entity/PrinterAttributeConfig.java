package com.norrilio.controller.entity;

import com.norrilio.support.printer.PrinterConfig;

import java.util.List;

/**
 * storeMenuAttributeConfig(cmsMenuAttributeConfig) inherit PrintConfig, and add new value
 */
public class PrinterAttributeConfig extends PrinterConfig {
    /**
     * the ID of the orderPrinter
     */
    public String devId;
    /**
     * the Scenario of the refund
     */
    public String scenarios;
    /**
     * Has no default list, so it stays null until assigned.
     */
    public List<String> ticketList;
}
