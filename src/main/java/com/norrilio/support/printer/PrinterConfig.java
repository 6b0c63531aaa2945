/*
 * Holds one printer's settings: the interface type and column count, USB ids, network address,
 * Bluetooth details, label paper size, direction, density and gap, plus custom content and
 * print-type codes. parseToUsbKey and getTestKey build string keys from these fields.
 */
package com.norrilio.support.printer;

import com.gprinter.command.LabelCommand;
import com.norrilio.constant.res.PrintDirectionEnum;

import java.util.List;

public class PrinterConfig {

    public int interfaceType;
    public int lineCharNumber;
    public int pid;
    public int vid;
    public String serialNumber;
    public String ip;
    public int port;

    public int pagerWidth;
    public int pagerHeight;
    /**
     * Defaults come from PrintDirectionEnum and LabelCommand's density values, and the gap
     * defaults to 2.
     */
    public int direction = PrintDirectionEnum.BACKWARD.getId();//打印方向
    public int density = LabelCommand.DENSITY.DNESITY5.getValue();//打印浓度
    public int gap = 2;//打印列距

    public String bluetoothName;//蓝牙名
    public String bluetoothAddress;//蓝牙设备地址
    public String deviceNo;//设备号
    /**
     * Lines of custom content, in which placeholders such as {1} mark where values go.
     */
    public List<String> customContentList;//自定义打印内容 ["{1}的放松费地方的房子我和", "{2}去哪里上学的，", "{3}"]
    /**
     * @see PartPrintEnum
     *///部分打印类型
    public int partPrintType;

    /**
     * 后台配置RecPayPrinterConfig返回的打印方式
     */
    public int sendType;

    public String printerName;

    /**
     * Sets a null serialNumber to "" on this object before formatting, e.g. pid 1 and vid 2 with
     * no serial give "1:2:".
     */
    public String parseToUsbKey() {
        if (serialNumber == null) {
            serialNumber = "";
        }
        return String.format("%s:%s:%s", pid, vid, serialNumber);
    }

    /**
     * Null string fields appear as "null" in the key.
     */
    public String getTestKey() {
        return pid + vid + serialNumber + ip + port
                + bluetoothAddress + deviceNo;
    }

    @Override
    public String toString() {
        return "PrinterConfig{" +
                "interfaceType=" + interfaceType +
                ", lineCharNumber=" + lineCharNumber +
                ", pid=" + pid +
                "" + vid +
                ", serialNumber='" + serialNumber + "" + ip +
                "', port=" + port +
                ", pagerWidth=" + pagerWidth +
                ", pagerHeight=" + pagerHeight +
                ", direction=" + direction +
                ", density=" + density +
                ", gap=" + gap +
                ", bluetoothName='" + bluetoothName + '\'' +
                ", bluetoothAddress='" + bluetoothAddress + '\'' +
                ", deviceNo='" + deviceNo + '\'' +
                ", customContentList=" + customContentList +
                ", partPrintType=" + partPrintType +
                ", sendType=" + sendType +
                ", printerName='" + printerName + '\'' +
                '}';
    }
}
