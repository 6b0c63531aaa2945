/*
 * Prints a ticket as plain ESC/POS text rather than rendered views. Font, alignment and text calls
 * append commands straight to an EscCommand buffer. Codes and images are drawn into bitmaps and
 * appended as raster images, centred and followed by a return to left alignment. connect() must be
 * called first to create the buffer. Nothing reaches the device until flush() runs from cut() or
 * openCashBox(); it hands the bytes to the subclass's sendCommand() and starts a new empty buffer.
 */
package com.norrilio.support.printer.ticket;

import android.graphics.Bitmap;

import com.google.common.collect.Lists;
import com.gprinter.command.EscCommand;
import com.gprinter.command.LabelCommand;
import com.norrilio.support.printer.BasePrinter;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ImageUtils;
import com.norrilio.util.SystemUtils;

import java.util.List;
import java.util.Vector;

import org.apache.commons.lang3.ArrayUtils;

public abstract class BaseTicketPrinter extends BasePrinter {
    protected EscCommand mEscCommand;

    @Override
    public void connect() throws Exception {
        mEscCommand = new EscCommand();
        mEscCommand.addInitializePrinter();
    }

    @Override
    public void setFont(int font) throws Exception {
        // Font 2 turns on the double-size flags and, except where SystemUtils.isM11S() is true, a
        // 2x character size; any other value resets every flag and the size to normal.
        this.mFont = font;
        if (font == 2) {
            mEscCommand.addSetKanjiFontMode(EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
            mEscCommand.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF,
                    EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
            if (!SystemUtils.isM11S()) {
                mEscCommand.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_2, EscCommand.HEIGHT_ZOOM.MUL_2);
            }

        } else {
            mEscCommand.addSetKanjiFontMode(EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
            mEscCommand.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF,
                    EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
            mEscCommand.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_1);

        }
    }

    @Override
    public void setFont(int font, boolean large) throws Exception {
        this.mFont = font;
        // The large flag sets the last flag of both mode commands; unlike setFont(int), font 2
        // always gets the 2x size here.
        EscCommand.ENABLE enable = large ? EscCommand.ENABLE.ON : EscCommand.ENABLE.OFF;
        if (font == 2) {
            mEscCommand.addSetKanjiFontMode(EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, enable);
            mEscCommand.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF,
                    EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, enable);
            mEscCommand.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_2, EscCommand.HEIGHT_ZOOM.MUL_2);
        } else {
            mEscCommand.addSetKanjiFontMode(EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, enable);
            mEscCommand.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF,
                    EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, enable);
            mEscCommand.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_1);
        }
    }

    @Override
    public void setAlign(int align) throws Exception {
        // Codes 0, 1 and 2 queue left, centre and right justification; any other code is stored
        // but queues nothing.
        this.mAlign = align;
        if (align == 0) {   // 左对齐
            mEscCommand.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        } else if (align == 1) {    // 中间对齐
            mEscCommand.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        } else if (align == 2) {    // 右对齐
            mEscCommand.addSelectJustification(EscCommand.JUSTIFICATION.RIGHT);
        }
    }

    @Override
    protected void write(String text) throws Exception {
        mEscCommand.addText(text, mCharset);
    }

    @Override
    public void cut() throws Exception {
        // The three extra line feeds are added only for 32-character paper.
        if (lineCharNumber == 32) {
            mEscCommand.addPrintAndLineFeed();
            mEscCommand.addPrintAndLineFeed();
            mEscCommand.addPrintAndLineFeed();
        }
        // Where SystemUtils.isAclas() is true a plain cut is used; otherwise the paper is fed by
        // 50 and cut.
        if (SystemUtils.isAclas()) {
            mEscCommand.addCutPaper();
        } else {
            mEscCommand.addCutAndFeedPaper((byte) 50);
        }
        flush();
    }

    @Override
    public void nextLine() throws Exception {
        // The space keeps the line non-empty so the printer advances one blank line.
        write(" " + "\n");
    }

    @Override
    public void openCashBox() throws Exception {
        mEscCommand.addGeneratePlus(LabelCommand.FOOT.F2, (byte) 0x40, (byte) 0x50);
        flush();
    }

    @Override
    public void setOpenCashBox() throws Exception {
        mEscCommand.addGeneratePlus(LabelCommand.FOOT.F2, (byte) 0x40, (byte) 0x50);
    }

    protected void flush() throws Exception {
        // The buzzer command is appended on every flush, so openCashBox() beeps too. The buffer is
        // replaced with an empty one after sending.
        addVoice();
        Vector<Byte> datas = mEscCommand.getCommand(); // 发送数据
        Byte[] Bytes = datas.toArray(new Byte[]{});
        byte[] bytes = ArrayUtils.toPrimitive(Bytes);
        sendCommand(bytes);
        mEscCommand = new EscCommand();
    }

    protected void addVoice() {
        mEscCommand.addUserCommand(CMD_BUZZER);
    }

    @Override
    public void printBarcode(String code) throws Exception {
        // An empty code queues nothing, and the current alignment is left as it was.
        if (CheckUtils.isEmpty(code)) {
            return;
        }
        Bitmap bitmap = ImageUtils.createBarcode2(code, 350, 81, false, 15, "center");
        // Alignment returns to left afterwards, whatever it was before this call.
        setAlign(1);
        mEscCommand.addRastBitImage(bitmap, bitmap.getWidth(), 0);
        bitmap.recycle();
        setAlign(0);
    }


    @Override
    public void printCode(String code) throws Exception {
        if (CheckUtils.isEmpty(code)) {
            return;
        }
        Bitmap bitmap = CommUtils.createQrCode(code, 300, 300);
        setAlign(1);
        mEscCommand.addRastBitImage(bitmap, bitmap.getWidth(), 0);
        bitmap.recycle();
        setAlign(0);
    }


    @Override
    public void printImage(String path, int width, int height) throws Exception {
        Bitmap bitmap = ImageUtils.ratio2(path, width, height);
        // A null result from ratio2 queues nothing and leaves the alignment unchanged.
        if (bitmap == null) {
            return;
        }
        setAlign(1);
        mEscCommand.addRastBitImage(bitmap, bitmap.getWidth(), 0);
        bitmap.recycle();
        setAlign(0);
    }


    private List<Byte> parseToList(byte[] data) {
        List<Byte> bytes = Lists.newArrayList();
        for (int i = 0; i < data.length; i++) {
            bytes.add(data[i]);
        }
        return bytes;
    }

    public abstract void sendCommand(byte[] command) throws Exception;
}
