// Stand-in for the Gprinter SDK's com.gprinter.command.LabelCommand and its enums (not served by
// any registry). Written from this project's callers (support/printer/tag, MLabelCommand,
// PrinterConfig, PrinterSettingDialog): builds real TSPL label commands into the Vector that
// getCommand() returns.
package com.gprinter.command;

import android.graphics.Bitmap;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Each add method appends the GBK bytes of one TSPL line, ending in CR LF, to a single Vector that
 * keeps growing until the caller takes it from getCommand. Nothing is sent, and no value is
 * checked against the printer's limits. Several enums hold only a few of the values TSPL allows:
 * rotation is only 0 and speed only 1.5. A label built with the no-argument constructor carries no
 * SIZE or GAP line unless the caller adds one.
 */
public class LabelCommand {

    /**
     * Drawer kick pin used by EscCommand.addGeneratePlus: F2 is pin 2 (m = 0), F5 pin 5 (m = 1).
     */
    public enum FOOT {
        F2(0), F5(1);

        private final int value;

        FOOT(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * TSPL DENSITY 0..15.
     */
    public enum DENSITY {
        DNESITY0(0), DNESITY1(1), DNESITY2(2), DNESITY3(3), DNESITY4(4), DNESITY5(5), DNESITY6(6),
        DNESITY7(7), DNESITY8(8), DNESITY9(9), DNESITY10(10), DNESITY11(11), DNESITY12(12),
        DNESITY13(13), DNESITY14(14), DNESITY15(15);

        private final int value;

        DENSITY(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum SPEED {
        SPEED1DIV5("1.5");

        private final String value;

        SPEED(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum DIRECTION {
        FORWARD(0), BACKWARD(1);

        private final int value;

        DIRECTION(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum MIRROR {
        NORMAL(0);

        private final int value;

        MIRROR(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum FONTMUL {
        MUL_1(1), MUL_2(2);

        private final int value;

        FONTMUL(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum FONTTYPE {
        SIMPLIFIED_CHINESE("TSS24.BF2");

        private final String value;

        FONTTYPE(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum ROTATION {
        ROTATION_0(0);

        private final int value;

        ROTATION(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum BARCODETYPE {
        CODE128("128");

        private final String value;

        BARCODETYPE(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Human readable line under a barcode: 1 prints it.
     */
    public enum READABEL {
        EANBEL(1);

        private final int value;

        READABEL(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum BITMAP_MODE {
        OVERWRITE(0);

        private final int value;

        BITMAP_MODE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private static final String CHARSET = "GBK";

    private final Vector<Byte> command = new Vector<Byte>();

    public LabelCommand() {
    }

    /**
     * SIZE and GAP of the label, in millimetres.
     */
    public LabelCommand(int width, int height, int gap) {
        addUserCommand("SIZE " + width + " mm," + height + " mm\r\n");
        addUserCommand("GAP " + gap + " mm,0 mm\r\n");
    }

    public Vector<Byte> getCommand() {
        return command;
    }

    private void add(byte[] bytes) {
        for (byte b : bytes) {
            command.add(b);
        }
    }

    public void addUserCommand(String text) {
        try {
            add(text.getBytes(CHARSET));
        } catch (UnsupportedEncodingException e) {
            add(text.getBytes());
        }
    }

    public void addReference(int x, int y) {
        addUserCommand("REFERENCE " + x + "," + y + "\r\n");
    }

    public void addSpeed(SPEED speed) {
        addUserCommand("SPEED " + speed.getValue() + "\r\n");
    }

    public void addDensity(DENSITY density) {
        addUserCommand("DENSITY " + density.getValue() + "\r\n");
    }

    public void addDirection(DIRECTION direction, MIRROR mirror) {
        addUserCommand("DIRECTION " + direction.getValue() + "," + mirror.getValue() + "\r\n");
    }

    public void addTear(EscCommand.ENABLE enable) {
        addUserCommand("SET TEAR " + (enable == EscCommand.ENABLE.ON ? "ON" : "OFF") + "\r\n");
    }

    public void addCls() {
        addUserCommand("CLS\r\n");
    }

    public void addText(int x, int y, FONTTYPE font, ROTATION rotation, FONTMUL xScale, FONTMUL yScale,
                        String text) {
        addUserCommand("TEXT " + x + "," + y + ",\"" + font.getValue() + "\"," + rotation.getValue() + ","
                + xScale.getValue() + "," + yScale.getValue() + ",\"" + quote(text) + "\"\r\n");
    }

    /**
     * BARCODE x,y,"type",height,readable,rotation,narrow,wide,"content" with narrow and wide
     * bars of 2 dots.
     */
    public void add1DBarcode(int x, int y, BARCODETYPE type, int height, READABEL readable, ROTATION rotation,
                             String content) {
        addUserCommand("BARCODE " + x + "," + y + ",\"" + type.getValue() + "\"," + height + ","
                + readable.getValue() + "," + rotation.getValue() + ",2,2,\"" + quote(content) + "\"\r\n");
    }

    public void addBitmap(int x, int y, int width, Bitmap bitmap) {
        addBitmap(x, y, BITMAP_MODE.OVERWRITE, width, bitmap);
    }

    /**
     * BITMAP x,y,widthBytes,height,mode,data: the bitmap scaled to width dots, (width + 7) / 8
     * bytes per row, leftmost dot in bit 7, and a 0 bit prints (TSPL).
     */
    public void addBitmap(int x, int y, BITMAP_MODE mode, int width, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        Bitmap image = bitmap;
        if (width > 0 && width != bitmap.getWidth()) {
            int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
            image = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        int w = image.getWidth();
        int h = image.getHeight();
        boolean[][] dots = GpUtils.toDots(image, w, h);
        int rowBytes = (w + 7) / 8;
        byte[] data = new byte[rowBytes * h];
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < rowBytes * 8; col++) {
                if (col >= w || !dots[row][col]) {
                    data[row * rowBytes + col / 8] |= (byte) (0x80 >> (col % 8));
                }
            }
        }
        addUserCommand("BITMAP " + x + "," + y + "," + rowBytes + "," + h + "," + mode.getValue() + ",");
        add(data);
        addUserCommand("\r\n");
    }

    public void addPrint(int m, int n) {
        addUserCommand("PRINT " + m + "," + n + "\r\n");
    }

    /**
     * A double quote inside a TSPL string is written as \["].
     */
    private static String quote(String text) {
        return text == null ? "" : text.replace("\"", "\\[\"]");
    }
}
