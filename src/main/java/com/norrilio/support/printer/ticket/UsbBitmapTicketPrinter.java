/*
 * Drives a USB receipt printer on top of a bitmap ticket base class, looking up the device for its
 * key through the UsbPrinterManager singleton on every send or read. Each send is followed by a
 * fixed pause: 150 ms per command, and 500 ms more after a cut. getCurrentStatus asks for the
 * cover state first and the paper state second, both through getDatas, and maps the first problem
 * it finds to a Result code. getDatas sends a three-byte status request and waits for a reply
 * through a nested retry loop.
 */
package com.norrilio.support.printer.ticket;

import android.util.Log;

import com.norrilio.R;
import com.norrilio.aop.annotation.MReentrantLock;
import com.norrilio.cache.PrinterCache;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.support.printer.PrinterDevice;
import com.norrilio.support.printer.UsbPrinterManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;

import java.util.Arrays;

public class UsbBitmapTicketPrinter extends BaseBitmapTicketV2Printer {
    private static final String TAG = "PrinterInstance";

    /**
     * The 500 ms sleep runs after the base cut returns, so the caller stays blocked before it can
     * issue anything further.
     */
    @MReentrantLock("UsbBitmapTicketPrinter")
    @Override
    public void cut() throws Exception {
        super.cut();
        SystemUtils.sleep(500);
    }

    /**
     * Used as the lookup key in UsbPrinterManager; when it matches no device, getDevice may fall
     * back to the default device.
     */
    private String mKey;

    public UsbBitmapTicketPrinter(String key) {
        super();
        mKey = key;
        mPrinterDeviceManager = UsbPrinterManager.getInstance();
        // Replaces the base class's line limit with 30 for this printer.
        mPrintMaxLine = 30;
    }

    private UsbPrinterManager mPrinterDeviceManager;

    @Override
    public void sendCommand(byte[] dataBytes) throws Exception {
        getDevice().sendCommand(dataBytes);
        // Paces ordinary writes; the status queries in getDatas call device.sendCommand directly
        // and so skip this 150 ms pause.
        SystemUtils.sleep(150);
    }

    /**
     * Resolved again on every call, so a printer that is unplugged or replaced is seen at once.
     * The fallback to the default device applies only when the key has no device and PrinterCache
     * has no printer for interface type 4; otherwise a missing device throws with the no_printer
     * message.
     */
    private PrinterDevice getDevice() throws Exception {
        PrinterDevice device = mPrinterDeviceManager.getPrinterDevice(mKey);
        if (null == device && null == PrinterCache.getPrinterByInterfaceType(4)) {
            device = mPrinterDeviceManager.getDefaultPrinterDevice();
        }
        if (null == device) {
            throw new Exception(ResUtils.getString(R.string.no_printer));
        }

        return device;
    }

    private byte[] readData() throws Exception {
        return getDevice().readData();
    }

    /**
     * Result codes: -1 means a write failed, -5 a read failed, -4 the cover is open, -2 the paper
     * is out and -3 the paper is nearly out. Otherwise the success result is returned unchanged.
     */
    public Result getCurrentStatus() throws Exception {
        Result result = ResultHelper.success();

        ///1.查询开盖状态的返回值
        int uncapData = getDatas(2);
        Log.d(TAG, "jdoe at " + TAG + ".java getCurrentStatus() 10 04 02 查询打印机开盖状态的返回值 uncapData:" + uncapData);
        // getDatas returns -1 only after all five send attempts brought back no data.
        if (uncapData == -1) {
            Log.e(TAG, "jdoe at " + TAG + ".java getCurrentStatus() 查询打印机开盖状态：写入数据失败");
            result.code = -1;
            result.message = "写入数据失败";
            return result;
        } else if (uncapData == -2) {
            Log.e(TAG, "jdoe at " + TAG + ".java getCurrentStatus() 查询打印机开盖状态：读数据失败");
            result.code = -5;
            result.message = "读数据失败";
            return result;
        } else {
            // Only bit 0x04 of the cover reply is tested; for example 0x16 & 4 = 4, which reports
            // an open cover.
            if ((uncapData & 4) != 0) {
                Log.d(TAG, "jdoe at " + TAG + ".java getCurrentStatus() 查询打印机开盖状态：开盖");
                result.code = -4;
                result.message = "打印机开盖";
                return result;
            }
        }


        ///2.查询缺纸状态的返回值
        int paperData = getDatas(4);
        Log.d(TAG, "jdoe at " + TAG + ".java getCurrentStatus() 10 04 04 查询打印机纸状态的返回值 paperData" + paperData);
        if (paperData == -1) {
            Log.e(TAG, "jdoe at " + TAG + ".java getCurrentStatus() 查询打印机纸状态：写入数据失败");
            result.code = -1;
            result.message = "写入数据失败";
            return result;
        } else if (paperData == -2) {
            Log.e(TAG, "jdoe at " + TAG + ".java getCurrentStatus() 查询打印机纸状态：读数据失败");
            result.code = -5;
            result.message = "读数据失败";
            return result;
        } else {
            // Both bits of the mask must be set: 0x72 & 0x60 = 0x60 means out of paper, but 0x20
            // alone does not. Near-end (0x0C) is checked only when the paper is not out.
            if ((paperData & 0x60) == 0x60) {
                Log.e(TAG, "jdoe at " + TAG + ".java getCurrentStatus() 查询打印机纸状态：缺纸");
                result.code = -2;
                result.message = "打印机缺纸";
                return result;
            } else if ((paperData & 0x0C) == 0x0C) {
                Log.e(TAG, "jdoe at " + TAG + ".java getCurrentStatus() 查询打印机纸状态：纸将尽");
                result.code = -3;
                result.message = "打印机纸将尽";
                return result;
            } else {
                Log.d(TAG, "jdoe at " + TAG + ".java getCurrentStatus() ----end");
            }
        }

        return result;
    }

    /**
     * 发送实时状态查询指令，返回打印机回复的第一个字节，失败返回-1
     */
    public byte getDatas(int pos) throws Exception {
        // The third byte of the request is taken from pos: 2 queries the cover and 4 queries the
        // paper. Any value other than 2, 3 or 4 leaves it at 0.
        Log.d(TAG, "jdoe at " + TAG + ".java getData() ----begin");

        //查询打印机实时状态的指令
        byte[] sendData = {
                (byte) 0X10,
                (byte) 0X04,
                (byte) 00
        };

        switch (pos) {
            case 2:
                sendData[2] = (byte) 0X02;
                break;

            case 3:
                sendData[2] = (byte) 0X03;
                break;

            case 4:
                sendData[2] = (byte) 0X04;
                break;
        }


        // 重复5次发送查询指令,都没返回则失败
        for (int i = 0; i < 5; i++) {
            // Each outer attempt resolves the device again and resends. Exceptions are swallowed,
            // so a failed write only moves on to the next attempt.
            try {
                PrinterDevice device = getDevice();
                device.sendCommand(sendData);

                // At most five reads, 50 ms apart, follow each send, so with no reply the method
                // gives up after 25 reads.
                for (int j = 0; j < 5; j++) {

                    byte[] data = device.readData();
                    if (!CheckUtils.isEmpty(data)) {
                        LogUtils.d("jdoe at " + TAG + ".java getData() 读取到打印机返回：" + Arrays.toString(data));
                        LogUtils.d("jdoe at " + TAG + ".java getData() 读取到打印机返回：" + data[0]);
                        // Only the first reply byte is returned; any further bytes are logged and
                        // dropped.
                        return data[0];
                    }
                    SystemUtils.sleep(50);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            SystemUtils.sleep(50);
        }
        return -1;
    }


}
