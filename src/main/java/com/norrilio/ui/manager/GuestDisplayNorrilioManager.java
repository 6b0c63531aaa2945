/*
 * Shows a payment QR code on a second serial customer display. showAsync clears any earlier URL,
 * fetches a pay URL on a background task and hands it to the registered listener. It then asks
 * UsbSerialManager to open the display port, and in the open callback it connects, resets the
 * screen to its logo, sends the bill id, amount and URL, and closes the port again. dismissAsync
 * detaches the listener and uses the same callback to reset the logo only. mUrl and mGetUrlEmpty
 * carry the last fetch result to getUrl and isGetUrlEmpty, and the instance lock keeps each port
 * session whole.
 */
package com.norrilio.ui.manager;

import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreDeviceCache;
import com.norrilio.controller.entity.CheckoutBillVo;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.StringRsp;
import com.norrilio.support.usb.UsbSerialManager;
import com.norrilio.support.usb.entity.UsbSerialEntity;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TeaSecurity2;
import com.norrilio.util.XUtils;

import java.util.concurrent.locks.ReentrantLock;

public class GuestDisplayNorrilioManager {

    /**
     * Key passed to TeaSecurity2 when the padded frame in writeDataToSerial is encrypted.
     */
    private static final byte[] TEA_KEY = "YOUR_TEA_KEY_16B".getBytes();

    private final UsbSerialManager mUsbSerialManager;
    private String mUrl;
    private OnGetUrlListener mGetUrlListener;
    /**
     * resetUrl sets this to true before each fetch, and the fetch then sets it to whether the URL
     * was empty, so it reads true both while a fetch is pending and after a fetch that returned no
     * URL.
     */
    private boolean mGetUrlEmpty;
    private UsbSerialEntity mPort;
    private static final GuestDisplayNorrilioManager mInstance = new GuestDisplayNorrilioManager();
    private ReentrantLock mLock;
    private static final String CMD_LOGO = "Logo";

    private GuestDisplayNorrilioManager() {
        mLock = new ReentrantLock();
        mUsbSerialManager = UsbSerialManager.getInstance();
    }

    public static GuestDisplayNorrilioManager getInstance() {
        return mInstance;
    }

    public boolean isGetUrlEmpty() {
        return mGetUrlEmpty;
    }

    public void resetUrl() {
        mGetUrlEmpty = true;
        mUrl = null;
    }

    /**
     * Registers the listener and, if a URL is already held, delivers it at once; otherwise the
     * fetch task delivers it later. Passing null detaches it, which dismissAsync relies on.
     */
    public void getUrl(OnGetUrlListener listener) {
        mGetUrlListener = listener;
        if (mUrl != null && mGetUrlListener != null)
            mGetUrlListener.onGetUrl(mUrl);
    }

    public void showAsync(final String billId, final double amount) {
        resetUrl();
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                try {
                    StringRsp rsp = Api.getQrCodePayUrl(StoreCache.getStoreId(), billId, amount, StoreDeviceCache.currentDevNum());
                    // A null response or null data counts as an empty URL.
                    String url = rsp != null ? rsp.data : null;
                    mGetUrlEmpty = CheckUtils.isEmpty(url);
                    // With no URL nothing is sent to the display and the listener is not called;
                    // callers learn of this only through isGetUrlEmpty.
                    if (CheckUtils.isEmpty(url)) return;
                    mUrl = url;
                    if (mGetUrlListener != null) mGetUrlListener.onGetUrl(mUrl);

                    // The display session runs inside onOpen, and connect() looks the port entry
                    // up again instead of using the port argument passed to the callback.
                    mUsbSerialManager.startOpenNorrilioGuestDisplayPort(new UsbSerialManager.OnUsbSerialOpenListener() {
                        @Override
                        public void onOpen(String portName, UsbSerialPort port) {
                            // The lock serialises connect, reset, send and disconnect across
                            // overlapping shows and dismisses, which all share mPort.
                            mLock.lock();
                            try {
                                connect();
                                resetLogo();
                                // Sends the local url captured by this task, not mUrl, so a later
                                // resetUrl cannot blank what this session shows.
                                sendData(billId, amount, url);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Closing in finally means the port is closed after each session,
                                // even when a read or write throws.
                                disconnect();
                                mLock.unlock();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("error:" + e.getMessage());
                }
            }
        });
    }

    public void showAsync(final CheckoutBillVo bill) {
        resetUrl();
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                try {
                    // MainBillID is used when present, otherwise BillID; this id goes into both
                    // the URL request and the display text.
                    String billId = CheckUtils.isEmpty(bill.MainBillID) ? bill.BillID : bill.MainBillID;
                    double amount = bill.SumToPay;
                    // Stores of the QR ticket order business type request the URL with an order
                    // built from the bill; all other stores send the same store, bill, amount and
                    // device request as the other overload.
                    StringRsp rsp = StoreCache.isPayQrTicketOrderBusinessType() ? Api.getQrCodePayOrderUrl(PayQrTicketOrderManager.getInstance().parseToOrder(bill)) :
                            Api.getQrCodePayUrl(StoreCache.getStoreId(), billId, amount, StoreDeviceCache.currentDevNum());
                    String url = rsp != null ? rsp.data : null;
                    mGetUrlEmpty = CheckUtils.isEmpty(url);
                    if (CheckUtils.isEmpty(url)) return;
                    mUrl = url;
                    if (mGetUrlListener != null) mGetUrlListener.onGetUrl(mUrl);

                    mUsbSerialManager.startOpenNorrilioGuestDisplayPort(new UsbSerialManager.OnUsbSerialOpenListener() {
                        @Override
                        public void onOpen(String portName, UsbSerialPort port) {
                            mLock.lock();
                            try {
                                connect();
                                resetLogo();
                                sendData(billId, amount, url);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                disconnect();
                                mLock.unlock();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("error:" + e.getMessage());
                }
            }
        });
    }

    public void dismissAsync() {
        // Detaching the listener first means a fetch still running no longer reports its URL after
        // the dismiss.
        getUrl(null);
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                mUsbSerialManager.startOpenNorrilioGuestDisplayPort(new UsbSerialManager.OnUsbSerialOpenListener() {
                    @Override
                    public void onOpen(String portName, UsbSerialPort port) {
                        mLock.lock();
                        try {
                            connect();
                            resetLogo();
                            disconnect();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            mLock.unlock();
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends the plain text command Logo and waits 200 ms before the next command.
     */
    private void resetLogo() throws Exception {
        write(CMD_LOGO);
        SystemUtils.sleep(200);
    }

    /**
     * Looks up the port entry again on every session; if there is none, mPort is null and write,
     * read and disconnect return -1, null or nothing.
     */
    private void connect() throws Exception {
        mPort = mUsbSerialManager.getNorrilioGuestDisplayPort();
        if (mPort == null) return;
        mUsbSerialManager.openUsbSerialPort(mPort.port, mPort.norrilioBaudRate);
        SystemUtils.sleep(200);
    }

    /**
     * Reads up to 20 bytes with a 2000 ms timeout and maps each byte to a char by its unsigned
     * value, so an ASCII reply comes back as text; a count of zero or less gives null.
     */
    private String readDataFromSerial() throws Exception {
        if (mPort == null) return null;
        byte[] buffer = new byte[20];
        StringBuffer tempStr = new StringBuffer();
        int ret = mPort.port.read(buffer, 2000);
        if (ret <= 0) {
            LogUtils.d("Fail to bulkTransfer(read data)");
            return null;
        }
        for (int i = 0; i < ret; i++) {
            tempStr.append((char) (buffer[i] & 0xFF));
        }
        SystemUtils.sleep(200);
        return tempStr.toString();
    }


    /**
     * The reply read after the logo reset picks the protocol. A reply matching Version1.20 under
     * CheckUtils.isEqualsToLower gets one encrypted frame of tab-separated fields: the bill id,
     * the labelled amount and the URL. Any other reply gets three separate plain GBK commands for
     * the QR code, the price and the bill number, each followed by a 200 ms pause.
     */
    private void sendData(String billId, double amount, String url) throws Exception {
        String readStr = readDataFromSerial();
        LogUtils.d("readStr:" + readStr);
        if (CheckUtils.isEqualsToLower(readStr, "Version1.20")) {
            int ret = writeDataToSerial("Mutil:\t" + billId + "\t总价:" + ParseUtils.decimal2(amount) + "\t " + url);
            LogUtils.d("ret:" + ret);
            SystemUtils.sleep(200);
        } else {
            int ret = write("QR:" + url);
            LogUtils.d("ret:" + ret);
            SystemUtils.sleep(200);
            ret = write("PRICE:" + ParseUtils.decimal2(amount));
            LogUtils.d("ret:" + ret);
            SystemUtils.sleep(200);
            // The bill number carries both the No: command prefix and a NO. text prefix, so bill
            // 123 is sent as No:NO.123.
            ret = write("No:" + "NO." + billId);
            LogUtils.d("ret:" + ret);
            SystemUtils.sleep(200);
        }
    }

    private int write(String msg) throws Exception {
        if (mPort == null) return -1;
        return mPort.port.write(msg.getBytes("GBK"), 1000);
    }

    /**
     * Builds a fixed 160-byte block: the GBK bytes of data are copied in and the rest stays zero,
     * so a 70-byte message becomes 70 data bytes and 90 zeros, and anything past 160 bytes is cut
     * off. The block is then encrypted with TEA_KEY and written with a 3000 ms timeout.
     */
    private int writeDataToSerial(String data) throws Exception {
        if (mPort == null) return -1;
        int readLen = 160;
        byte[] gbkData = new byte[readLen];
        byte[] strBytes = data.getBytes("GBK");
        for (int i = 0; i < readLen; i++) {
            gbkData[i] = 0;
            if (i < strBytes.length) {
                gbkData[i] = strBytes[i];
            }
        }
        gbkData = new TeaSecurity2().TEA_Encrypt(gbkData, TEA_KEY);
        int ret = mPort.port.write(gbkData, 3000);
        return ret;
    }

    /**
     * Waits 100 ms after closing, so a session that follows opens the port only after that gap.
     */
    private void disconnect() {
        if (mPort != null) {
            mUsbSerialManager.closeUsbSerialPort(mPort.port);
            SystemUtils.sleep(100);
        }
    }

    /**
     * Receives the pay URL, either at once from getUrl or from inside the background fetch task.
     */
    public interface OnGetUrlListener {
        void onGetUrl(String url);
    }

}
