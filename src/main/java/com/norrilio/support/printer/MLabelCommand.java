/*
 * Turns an Android Bitmap into a label-printer BITMAP command and appends it to the command list
 * inherited from LabelCommand. addBitmap rounds the target width to whole bytes and scales the
 * height. bitmapToBytes adds a text header to the pixel data from toBytes. toBytes gives each
 * pixel a mark flag, and createRawMonochromeData packs eight flags into each byte.
 */
package com.norrilio.support.printer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.google.common.primitives.Bytes;
import com.gprinter.command.LabelCommand;
import com.norrilio.util.ImageUtils;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * <pre>
 *     desc   : Bitmap 转 Bytes 扩展
 * </pre>
 */
public class MLabelCommand extends LabelCommand {

    public MLabelCommand() {
        super();
    }

    public MLabelCommand(int cutFlag, int printQuantity, int dpi) {
        super(cutFlag, printQuantity, dpi);
    }

    @Override
    public void addBitmap(int x, int y, int width, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // The width is rounded up to a multiple of 8 so that each row fills whole bytes, e.g. 300
        // becomes 304. The height keeps the aspect ratio, so a 600x400 source gives 202.
        width = ((width + 7) / 8) * 8;
        int height = bitmap.getHeight() * width / bitmap.getWidth();
        Log.d("BMP", "bmp.getWidth() " + bitmap.getWidth());
        bitmap = ImageUtils.getBitmap(bitmap, width, height);
        byte[] bitmapBytes = bitmapToBytes(x, y, BITMAP_MODE.OVERWRITE, bitmap);
        for (int i = 0; i < bitmapBytes.length; i++) {
            getCommand().add(bitmapBytes[i]);
        }
        // Ends the command with CRLF after the raw image bytes.
        addUserCommand("\r\n");
    }

    /**
     * 获取 bitmap 字节数组
     *
     * @param x
     * @param y
     * @param mode
     * @param bmp
     * @return
     */
    private byte[] bitmapToBytes(int x, int y, BITMAP_MODE mode, Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();

        // The header gives the row width in bytes (width / 8), the height and the mode, and the
        // pixel bytes follow directly.
        byte[] cmdBytes = stringToBytes("BITMAP " + x + "," + y + ","
                + (width / 8) + "," + height + "," + mode.getValue() + ",");
        byte[] data = toBytes(bmp);
        byte[] bytes = Bytes.concat(cmdBytes, data);
        return bytes;
    }

    /**
     * 字符串转byte数据
     *
     * @param x
     * @return
     */
    private byte[] stringToBytes(String x) {
        byte[] b = null;
        try {
            // Returns null when GB2312 is not supported.
            b = x.getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return b;
    }

    private byte[] toBytes(Bitmap bmp) {
        Log.d("BitmapConvertor", "print toBytes start...");
        int width = bmp.getWidth(), height = bmp.getHeight();
        // One entry per pixel, with the width rounded up to a multiple of 8, so the packing loop
        // always finds eight entries for each output byte.
        int bytesLen = ((width + 7) / 8) * 8 * height;
        byte[] bit = new byte[bytesLen];
        byte[] data = new byte[bytesLen / 8];

        Arrays.fill(bit, (byte) 0);
        //生成灰度数组

        convertArgbToGrayscale(bmp, bit);

        //转换为二进制数组
        createRawMonochromeData(bit, data);

        return data;
    }

    /**
     * 生成灰度数组
     *
     * @param bmp
     * @param bit
     */
    private void convertArgbToGrayscale(Bitmap bmp, byte[] bit) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        int i = 0;
        byte gray;
        bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        for (int col : pixels) {
            int alpha = Color.alpha(col);
            int red = Color.red(col);
            int green = Color.green(col);
            int blue = Color.blue(col);
            // A pixel is left unmarked (0) when it is near white, with every channel at least 200,
            // or nearly transparent, with alpha at most 25. Any other pixel is marked (1).
            if ((red >= 200 && green >= 200 && blue >= 200) || alpha <= 25) {
                gray = (byte) 0;
            } else {
                gray = (byte) 1;
            }
            bit[i] = gray;
            i++;
        }
    }

    /**
     * 二进制数组生成
     * 打印条码：BITMAP 0, 0, 8,64, 1,11111111111111110000000000000000
     *
     * @param bit
     * @param data
     */
    private void createRawMonochromeData(byte[] bit, byte[] data) {
        int i = 0, j = 0;
        while (i < bit.length) {
            byte y;
            // Packs eight entries, most significant bit first, then inverts, so marked pixels end
            // as 0 bits: entries 1,1,0,0,0,0,0,0 give 0xC0, stored as 0x3F.
            y = (byte) (bit[i++] << 1 | bit[i++]);
            for (int index = 2; index <= 7; index++) {
                y = (byte) (y << 1 | bit[i++]);
            }
            data[j++] = (byte) ~y;
        }
    }
}
