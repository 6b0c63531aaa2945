// Stand-in for the Gprinter SDK's com.gprinter.command.EscCommand (not served by any registry).
// Written from this project's callers (support/printer/ticket, support/printer/tag): builds real
// ESC/POS bytes into the Vector that getCommand() returns.
package com.gprinter.command;

import android.graphics.Bitmap;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class EscCommand {

    public enum ENABLE {
        OFF(0), ON(1);

        private final int value;

        ENABLE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum FONT {
        FONTA(0);

        private final int value;

        FONT(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Width multiplier, in the high nibble of GS !.
     */
    public enum WIDTH_ZOOM {
        MUL_1(0x00), MUL_2(0x10);

        private final int value;

        WIDTH_ZOOM(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Height multiplier, in the low nibble of GS !.
     */
    public enum HEIGHT_ZOOM {
        MUL_1(0x00), MUL_2(0x01);

        private final int value;

        HEIGHT_ZOOM(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum JUSTIFICATION {
        LEFT(0), CENTER(1), RIGHT(2);

        private final int value;

        JUSTIFICATION(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private static final String DEFAULT_CHARSET = "GBK";

    private final Vector<Byte> command = new Vector<Byte>();

    public Vector<Byte> getCommand() {
        return command;
    }

    private void add(int... bytes) {
        for (int b : bytes) {
            command.add((byte) b);
        }
    }

    private void add(byte[] bytes) {
        for (byte b : bytes) {
            command.add(b);
        }
    }

    /**
     * ESC @
     */
    public void addInitializePrinter() {
        add(0x1B, 0x40);
    }

    public void addText(String text) {
        addText(text, DEFAULT_CHARSET);
    }

    public void addText(String text, String charset) {
        if (text == null) {
            return;
        }
        try {
            add(text.getBytes(charset == null ? DEFAULT_CHARSET : charset));
        } catch (UnsupportedEncodingException e) {
            add(text.getBytes());
        }
    }

    /**
     * LF
     */
    public void addPrintAndLineFeed() {
        add(0x0A);
    }

    /**
     * FS ! n: bit 2 double width, bit 3 double height, bit 7 underline (Chinese characters).
     */
    public void addSetKanjiFontMode(ENABLE doubleWidth, ENABLE doubleHeight, ENABLE underline) {
        int n = 0;
        if (doubleWidth == ENABLE.ON) {
            n |= 0x04;
        }
        if (doubleHeight == ENABLE.ON) {
            n |= 0x08;
        }
        if (underline == ENABLE.ON) {
            n |= 0x80;
        }
        add(0x1C, 0x21, n);
    }

    /**
     * ESC ! n: bit 0 font, bit 3 emphasized, bit 4 double height, bit 5 double width, bit 7
     * underline.
     */
    public void addSelectPrintModes(FONT font, ENABLE emphasized, ENABLE doubleHeight, ENABLE doubleWidth,
                                    ENABLE underline) {
        int n = font.getValue();
        if (emphasized == ENABLE.ON) {
            n |= 0x08;
        }
        if (doubleHeight == ENABLE.ON) {
            n |= 0x10;
        }
        if (doubleWidth == ENABLE.ON) {
            n |= 0x20;
        }
        if (underline == ENABLE.ON) {
            n |= 0x80;
        }
        add(0x1B, 0x21, n);
    }

    /**
     * GS ! n
     */
    public void addSetCharcterSize(WIDTH_ZOOM width, HEIGHT_ZOOM height) {
        add(0x1D, 0x21, width.getValue() | height.getValue());
    }

    /**
     * ESC a n
     */
    public void addSelectJustification(JUSTIFICATION justification) {
        add(0x1B, 0x61, justification.getValue());
    }

    /**
     * GS V 1: partial cut.
     */
    public void addCutPaper() {
        add(0x1D, 0x56, 0x01);
    }

    /**
     * GS V 66 n: feed n units, then partial cut.
     */
    public void addCutAndFeedPaper(byte length) {
        add(0x1D, 0x56, 0x42, length & 0xFF);
    }

    /**
     * ESC p m t1 t2: drawer kick pulse on pin 2 (m = 0) or pin 5 (m = 1), on for t1 x 2 ms and
     * off for t2 x 2 ms.
     */
    public void addGeneratePlus(LabelCommand.FOOT foot, byte t1, byte t2) {
        add(0x1B, 0x70, foot.getValue(), t1 & 0xFF, t2 & 0xFF);
    }

    public void addUserCommand(byte[] command) {
        if (command == null) {
            return;
        }
        add(command);
    }

    /**
     * GS v 0 raster image of the bitmap scaled to nWidth dots wide; nMode is the GS v 0 m
     * (0 normal, 1 double width, 2 double height, 3 quadruple).
     */
    public void addRastBitImage(Bitmap bitmap, int nWidth, int nMode) {
        if (bitmap == null) {
            return;
        }
        Bitmap image = bitmap;
        if (nWidth > 0 && nWidth != bitmap.getWidth()) {
            int height = Math.max(1, bitmap.getHeight() * nWidth / bitmap.getWidth());
            image = Bitmap.createScaledBitmap(bitmap, nWidth, height, true);
        }
        add(GpUtils.rasterImage(image, nMode));
    }
}
