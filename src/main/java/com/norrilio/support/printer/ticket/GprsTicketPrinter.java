/*
 * Builds a cloud-printer ticket as markup text and submits it by device number. write splits
 * incoming text on newlines: each finished line becomes one markup element in mBuffer, and the
 * text after the last newline waits in mLine. Font, alignment and underline are plain fields, read
 * only at the moment a line is finished. connect must run first to empty both buffers; cut flushes
 * the pending line and sends everything in one request.
 */
package com.norrilio.support.printer.ticket;

import com.norrilio.R;
import com.norrilio.aop.annotation.MReentrantLock;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.support.printer.BasePrinter;
import com.norrilio.util.IdUtils;
import com.norrilio.util.LogUtils;

import cn.torrelix.cloud.util.PrintUtils;

/**
 * 云打印机（GPRS）小票：按设备号把整张小票提交到打印机云端
 * <p>
 * Every finished line becomes one gpWord element carrying the current alignment and font, and an
 * empty line becomes gpBr, the markup PrintUtils sends. cut() submits the whole ticket at once.
 */
public class GprsTicketPrinter extends BasePrinter {
    /**
     * The placeholders take alignment, width factor, height factor, underline flag and text, in
     * that order; Bold and Reverse are fixed at 0.
     */
    private static final String WORD = "<gpWord Align=%d Bold=0 Wsize=%d Hsize=%d Reverse=0 Underline=%d>%s</gpWord>";
    private static final String BR = "<gpBr/>";

    private String mDeviceNo;
    /**
     * Text written since the last line break.
     */
    private StringBuilder mLine = new StringBuilder();

    public GprsTicketPrinter(String deviceNo) {
        super();
        mDeviceNo = deviceNo;
    }

    /**
     * Starts a new ticket; nothing is connected until cut() submits it.
     */
    @Override
    public void connect() throws Exception {
        // Both buffers are reset so a new ticket never carries text left over from an earlier one.
        mBuffer.setLength(0);
        mLine.setLength(0);
    }

    /**
     * No command is sent; the new font affects only lines finished after this call.
     */
    @Override
    public void setFont(int font) throws Exception {
        mFont = font;
    }

    @Override
    public void setFont(int font, boolean underline) throws Exception {
        mFont = font;
        mUnderline = underline;
    }

    @Override
    public void setAlign(int align) throws Exception {
        mAlign = align;
    }

    @Override
    protected void write(String text) throws Exception {
        // Example: write("ab\ncd") turns "ab" into an element and leaves "cd" in mLine until a
        // later newline or cut.
        int start = 0;
        int end;
        while ((end = text.indexOf('\n', start)) >= 0) {
            mLine.append(text, start, end);
            addLine(mLine.toString());
            mLine.setLength(0);
            start = end + 1;
        }
        // If text ends with a newline, the remainder is empty and mLine stays empty.
        mLine.append(text.substring(start));
    }

    /**
     * Large font doubles width and height, medium only the height, as getTotalLen counts them.
     */
    private void addLine(String line) {
        // Lines that are empty or only whitespace become a single break and ignore the current
        // font and alignment.
        if (line.trim().isEmpty()) {
            mBuffer.append(BR);
            return;
        }
        // Example: FONT_LARGE gives Wsize=1 Hsize=1, FONT_MEDIUM gives Wsize=0 Hsize=1, and any
        // other font gives 0 and 0.
        int wsize = mFont == FONT_LARGE ? 1 : 0;
        int hsize = mFont == FONT_LARGE || mFont == FONT_MEDIUM ? 1 : 0;
        mBuffer.append(String.format(WORD, mAlign, wsize, hsize, mUnderline ? 1 : 0, line));
    }

    /**
     * The markup carries text only, so codes are not printed.
     */
    @Override
    public void printCode(String code) throws Exception {
    }

    /**
     * Submits the ticket as one message; an empty ticket sends nothing. A refused or failed
     * submission raises unable_connect_printer.
     */
    @Override
    @MReentrantLock("GprsTicketPrinter")
    public void cut() throws Exception {
        // Text still held in mLine is not in mBuffer yet, so writing ENTER pushes it through write
        // before the empty check.
        if (mLine.length() > 0) {
            write(ENTER);
        }
        if (mBuffer.length() == 0) {
            return;
        }
        // When lineCharNumber is 32, three more breaks are added to the end of the ticket.
        if (lineCharNumber == 32) {
            write(ENTER + ENTER + ENTER);
        }
        LogUtils.d("gprs print deviceNo:" + mDeviceNo);
        boolean success = PrintUtils.sendMsgToPrinter(IdUtils.newId(), mDeviceNo, mBuffer.toString());
        // mBuffer is cleared before success is checked, so a refused ticket is discarded and has
        // to be built again to retry.
        mBuffer.setLength(0);
        if (!success) {
            throw MExceptionBuilder.exception(R.string.unable_connect_printer);
        }
    }
}
