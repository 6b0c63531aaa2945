/*
 * Wraps one USB printer connection. The public fields hold the device, its connection, the
 * interface and the bulk endpoints, and must be set before any transfer. sendCommand writes
 * through bulkTransfer and, on failure, closes the device through UsbPrinterManager before
 * rethrowing. readData polls the in endpoint, and destroy releases the interface and closes the
 * connection.
 */
package com.norrilio.support.printer;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import com.norrilio.util.LogUtils;

import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;

/**
 * <p>
 * Usb连接设备
 */
public class PrinterDevice {
    public UsbDevice device;
    public UsbDeviceConnection connection;
    public UsbInterface usbInterface;
    public UsbEndpoint outEndpoint;
    public UsbEndpoint inEndpoint;

    /**
     * 发送命令
     */
    public void sendCommand(byte[] data) throws Exception {
        try {
            bulkTransfer(data);//分块发送
        } catch (Exception e) {
            e.printStackTrace();
            // The device is closed after any send failure, so a caller must reconnect before
            // retrying.
            UsbPrinterManager.getInstance().closeUsbDevice(device);//断开连接
            throw e;
        }
    }

    /**
     * 1块最大16K字节
     */
    private static final int MAX_LENGTH = 16384;

    /**
     * 发送超时时间（毫秒）
     */
    private static final int IO_TIMEOUT = 20000;

    /**
     * <p>
     * 若不超过{@link #MAX_LENGTH}块限制，一次性发完，否则分块发
     *
     * @param data
     */
    public void bulkTransfer(byte[] data) throws Exception {
        // Android's bulkTransfer returns a negative count on failure, which is turned into an
        // exception. Data over 16384 bytes is sent in slices, e.g. 40000 bytes go as 16384, 16384
        // and 7232. A failure partway through leaves the earlier slices already sent.
        int index = 0;
        if (data.length <= MAX_LENGTH) {
            if (connection.bulkTransfer(outEndpoint, data, data.length, IO_TIMEOUT) < 0) {
                throw new Exception("发送数据失败");
            }
        } else {
            //分次发送
            while (index < data.length) {
                int end = index + MAX_LENGTH;
                byte[] chunkData = Arrays.copyOfRange(data,
                        index,
                        end > data.length ? data.length : end);
                if (connection.bulkTransfer(outEndpoint, chunkData, chunkData.length, IO_TIMEOUT) < 0) {
                    throw new Exception("发送数据失败");
                }
                index += MAX_LENGTH;
            }
        }
    }

    /**
     * 读取打印机返回的数据
     *
     * @return
     */
    public byte[] readData() {
        byte[] recvBuff = new byte[64];
        // Reads at most 64 bytes with a 500 ms timeout. A negative count on failure or timeout
        // makes ArrayUtils.subarray return an empty array.
        int count = connection.bulkTransfer(inEndpoint, recvBuff, recvBuff.length, 500);
        byte[] readBuff = ArrayUtils.subarray(recvBuff, 0, count);
        LogUtils.d("readBuff:" + Arrays.toString(readBuff));
        return readBuff;
    }

    public void destroy() {
        try {
            // With no connection there is nothing to release, and errors during release are only
            // logged.
            if (connection != null) {
                connection.releaseInterface(usbInterface);
                connection.close();
                LogUtils.d("destroy usb device:" + device);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "PrinterDevice{" +
                "device=" + device +
                ", connection=" + connection +
                ", usbInterface=" + usbInterface +
                ", outEndpoint=" + outEndpoint +
                ", inEndpoint=" + inEndpoint +
                '}';
    }
}
