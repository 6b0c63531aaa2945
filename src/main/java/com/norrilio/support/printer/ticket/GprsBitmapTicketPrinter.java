/*
 * Cloud ticket printer for the bitmap print setting; it only replaces the charset after the parent
 * constructor has run.
 */
package com.norrilio.support.printer.ticket;

/**
 * 云打印机（GPRS）小票，位图打印设置下使用
 * <p>
 * The cloud markup carries text only, so this sends the same markup as GprsTicketPrinter; like the
 * other bitmap printers it counts line widths in UTF-8.
 */
public class GprsBitmapTicketPrinter extends GprsTicketPrinter {

    public GprsBitmapTicketPrinter(String deviceNo) {
        super(deviceNo);
        this.mCharset = "UTF-8";
    }
}
