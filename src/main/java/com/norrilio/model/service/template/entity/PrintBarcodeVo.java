/*
 * Data for printing barcode labels: product name, barcode, article number, price, member price,
 * unit, label count and the printers to use.
 */
package com.norrilio.model.service.template.entity;

import com.norrilio.support.printer.PrinterConfig;

import java.util.List;

public class PrintBarcodeVo {
    public String name;
    public String barcode;
    public String articleNumber;
    public double price;
    public double memberPrice;
    public String unit;
    public int printNumber; // 打印条数

    public List<PrinterConfig> printerConfigList;
}
