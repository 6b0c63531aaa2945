/*
 * Builds the printer object for a PrinterConfig. config.interfaceType picks the transport and
 * printer family, and the system language or config.sendType picks a bitmap or a text variant.
 * Network types get an "ip:port" string, USB types the key from parseToUsbKey, Bluetooth types the
 * Bluetooth address and GPRS types the device number, while the remaining types take no argument;
 * tag printers also receive the whole config. The chosen printer gets the configured characters
 * per line before it is returned.
 */
package com.norrilio.support.printer;

import com.norrilio.constant.res.LanguageTypeEnum;
import com.norrilio.constant.res.PrinterSendTypeEnum;
import com.norrilio.support.printer.tag.BluetoothBitmapTagPrinter;
import com.norrilio.support.printer.tag.BluetoothTagPrinter;
import com.norrilio.support.printer.tag.NetworkBitmapTagPrinter;
import com.norrilio.support.printer.tag.NetworkTagPrinter;
import com.norrilio.support.printer.tag.UsbBitmapTagPrinter;
import com.norrilio.support.printer.tag.UsbTagPrinter;
import com.norrilio.support.printer.ticket.BluetoothBitmapTicketPrinter;
import com.norrilio.support.printer.ticket.BluetoothTicketPrinter;
import com.norrilio.support.printer.ticket.GprsBitmapTicketPrinter;
import com.norrilio.support.printer.ticket.GprsTicketPrinter;
import com.norrilio.support.printer.ticket.M11TicketPrinter;
import com.norrilio.support.printer.ticket.RenreriaTicketPrinter;
import com.norrilio.support.printer.ticket.RenreriaTicketV2Printer;
import com.norrilio.support.printer.ticket.NetworkBitmapTicketPrinter;
import com.norrilio.support.printer.ticket.NetworkTicketPrinter;
import com.norrilio.support.printer.ticket.PesBitmapTicketPrinter;
import com.norrilio.support.printer.ticket.PesTicketPrinter;
import com.norrilio.support.printer.ticket.UsbBitmapTicketPrinter;
import com.norrilio.support.printer.ticket.UsbTicketPrinter;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SystemUtils;

/**
 * 打印机工厂（根据分量文件的配置项生成不同的打印机对象）
 * 
 */
public class PrinterFactory {

    /**
     * Returns null for any interfaceType other than 1 to 10, so callers must check the result.
     * Example: interfaceType 4, a sendType other than BITMAP and a language outside the bitmap
     * list give UsbTagPrinter(key, config); the same config under a matching language gives
     * UsbBitmapTagPrinter.
     */
    public static IPrinter newPrinter(PrinterConfig config){
        LogUtils.d("config:" + config);

        IPrinter printer = null;
        // A matching language forces bitmap output even when sendType asks for text, so sendType
        // can only switch bitmap printing on, never off.
        boolean isBitmap = PrinterFactory.isUseBitmapPrint() || config.sendType == PrinterSendTypeEnum.BITMAP.getId();
        if(config.interfaceType == 1){
            String address = String.format("%s:%s", config.ip, config.port);
            printer = isBitmap ? new NetworkBitmapTicketPrinter(address) : new NetworkTicketPrinter(address);

        }else if(config.interfaceType == 2){
            String address = String.format("%s:%s", config.ip, config.port);
            printer = isBitmap ? new NetworkBitmapTagPrinter(address, config) : new NetworkTagPrinter(address, config);

        } else if (config.interfaceType == 3) {
            String key = config.parseToUsbKey();
            printer = isBitmap ? new UsbBitmapTicketPrinter(key) : new UsbTicketPrinter(key);

        } else if (config.interfaceType == 4) {
            String key = config.parseToUsbKey();
            printer = isBitmap ? new UsbBitmapTagPrinter(key, config) : new UsbTagPrinter(key, config);

        } else if (config.interfaceType == 9) {
            printer = isBitmap ? new BluetoothBitmapTagPrinter(config.bluetoothAddress, config) : new BluetoothTagPrinter(config.bluetoothAddress, config);

        }else if (config.interfaceType == 5) {
            printer = isBitmap ? new BluetoothBitmapTicketPrinter(config.bluetoothAddress) : new BluetoothTicketPrinter(config.bluetoothAddress);

        } else if (config.interfaceType == 6) {
            // For type 6 the bitmap flag selects the V2 class rather than a class named for
            // bitmaps.
            printer = isBitmap ? new RenreriaTicketV2Printer() : new RenreriaTicketPrinter();

        } else if (config.interfaceType == 7){
            printer = isBitmap ? new PesBitmapTicketPrinter() : new PesTicketPrinter();

        } else if (config.interfaceType == 8){
            printer = isBitmap ? new GprsBitmapTicketPrinter(config.deviceNo) : new GprsTicketPrinter(config.deviceNo);

        } else if (config.interfaceType == 10){
            // Type 10 ignores isBitmap and always builds the same printer.
            printer = new M11TicketPrinter();
        }

        // Skipped when no type matched, so a null printer is returned without being dereferenced.
        if(printer != null){
			printer.setLineCharNumber(config.lineCharNumber);
		}

        LogUtils.d("newPrinter:" + printer);
        return printer;
    }
    /**
     * Uses a prefix match against each enum id, so any language value that begins with one of
     * these ids selects bitmap printing.
     */
    private static boolean isUseBitmapPrint() {
        String lang = SystemUtils.getLang();
        return lang.startsWith(LanguageTypeEnum.RUSSIAN.getId())
                || lang.startsWith(LanguageTypeEnum.KOREAN.getId())
                || lang.startsWith(LanguageTypeEnum.THAI.getId())
                || lang.startsWith(LanguageTypeEnum.BURMESE.getId())
                || lang.startsWith(LanguageTypeEnum.VIETNAM.getId())
                || lang.startsWith(LanguageTypeEnum.UYGHUR.getId());
    }
}
