// Stand-in for the Renreria POS SDK's cn.renreria.service.BitmapConvertor (not served by any
// registry; the rest of cn/renreria/service is in src/main/java). Written from this project's
// callers (PosServiceManager, RenreriaTicketV2Printer): toBytes turns a bitmap into the printer
// bytes handed to PosService.
package cn.renreria.service;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapConvertor {

    /**
     * ESC/POS raster image GS v 0 0 xL xH yL yH, (width + 7) / 8 bytes per row, leftmost dot in
     * bit 7; a dot is printed where the pixel is opaque and darker than mid grey.
     */
    public byte[] toBytes(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        int rowBytes = (width + 7) / 8;
        byte[] data = new byte[8 + rowBytes * height];
        data[0] = 0x1D;
        data[1] = 0x76;
        data[2] = 0x30;
        data[3] = 0x00;
        data[4] = (byte) (rowBytes & 0xFF);
        data[5] = (byte) ((rowBytes >> 8) & 0xFF);
        data[6] = (byte) (height & 0xFF);
        data[7] = (byte) ((height >> 8) & 0xFF);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = pixels[y * width + x];
                int gray = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                if (Color.alpha(c) > 127 && gray < 128) {
                    data[8 + y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }
}
