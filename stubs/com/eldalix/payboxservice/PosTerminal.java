// Stand-in for the card-pay POS terminal on the pay box's USB port (the device behind
// compos/ComUsbInterface, opened on a real box by andusbcom/DriverUsb). Written from this
// project's callers (compos/Comm, RtxCom, CommThread, CardPayThread): it takes the framed
// messages sent to it (STX, 2-byte little-endian length, text, ETX, XOR check), keeps them in
// `received`, and answers as a terminal does: 0100 its info, 0200 and 0210 the loaded settings,
// 0506 a card read (an 8583 request 0298 for the platform, then after 0299 the trade result 0507).
package com.eldalix.payboxservice;

import com.eldalix.compos.ComUsbInterface;
import com.eldalix.compos.RtxCom;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class PosTerminal implements ComUsbInterface {

    public final List<String> received = new CopyOnWriteArrayList<String>();

    private final String mSn;
    private final String mTerminalCode;
    private final String mCardNum;
    private final BlockingQueue<byte[]> mOut = new LinkedBlockingQueue<byte[]>();
    private String mTradeNum;
    private String mAmount;
    private int mTrace;

    /** A terminal of this serial number and terminal code, with this card on it. */
    public PosTerminal(String sn, String terminalCode, String cardNum) {
        mSn = sn;
        mTerminalCode = terminalCode;
        mCardNum = cardNum;
    }

    /** Plugged into the pay box: as DriverUsb does once the device has answered its probe. */
    public void plugIn() {
        RtxCom.SN = mSn;
        RtxCom.instance.usb = this;
    }

    @Override
    public void sendMessage(byte[] data) {
        String msg = decode(data);
        if (msg == null) {
            return;
        }
        received.add(msg);
        String[] f = msg.split("\\|", -1);
        if ("0100".equals(f[0])) {
            answer("0101|1|01|" + mTerminalCode + "|" + mSn);
        } else if ("0200".equals(f[0])) {
            answer("0201|1|1");
        } else if ("0210".equals(f[0])) {
            answer("0211|1|1");
        } else if ("0506".equals(f[0])) {
            // the card is read: its 8583 purchase request goes to the platform through the box
            mTradeNum = f[2];
            mAmount = f[3];
            mTrace++;
            String iso = "0200" + mCardNum + mAmount + String.format("%06d", mTrace);
            answer("0298|" + mTrace + "|" + hex(iso));
        } else if ("0299".equals(f[0])) {
            // the platform's answer: 0 approved
            boolean approved = "0".equals(f[2]);
            answer("0507|1|" + mTradeNum + "|1006|" + (approved ? "1" : "0") + "|" + mCardNum + "|" + mAmount
                    + "|000001|" + String.format("%06d", mTrace) + "|" + (approved ? "A" + f[3] : "")
                    + "|R" + mTradeNum + "|" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                    + "|Issuer Bank|Acquirer Bank");
        }
    }

    @Override
    public byte[] readMsg() {
        try {
            byte[] data = mOut.poll(1, TimeUnit.SECONDS);
            return data == null ? new byte[0] : data;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return new byte[0];
        }
    }

    @Override
    public void release() {
        if (RtxCom.instance.usb == this) {
            RtxCom.instance.usb = null;
        }
    }

    private void answer(String msg) {
        mOut.add(frame(msg));
    }

    static byte[] frame(String msg) {
        byte[] text = msg.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(text.length & 0xFF);
        out.write((text.length >> 8) & 0xFF);
        out.write(text, 0, text.length);
        out.write(3);
        byte check = 0;
        byte[] body = out.toByteArray();
        for (int i = 1; i < body.length; i++) {
            check ^= body[i];
        }
        out.write(check);
        return out.toByteArray();
    }

    /** The text of one frame, null if it is no whole frame or its check fails. */
    static String decode(byte[] data) {
        if (data == null || data.length < 5 || data[0] != 2) {
            return null;
        }
        int len = (data[1] & 0xFF) + ((data[2] & 0xFF) << 8);
        if (data.length < len + 5 || data[len + 3] != 3) {
            return null;
        }
        byte check = 0;
        for (int i = 1; i < len + 4; i++) {
            check ^= data[i];
        }
        return check == data[len + 4] ? new String(data, 3, len, StandardCharsets.UTF_8) : null;
    }

    private static String hex(String text) {
        StringBuilder out = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }
}
