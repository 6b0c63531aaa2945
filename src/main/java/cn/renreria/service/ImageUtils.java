/*
 * Produces CODE_128 barcode bitmaps with ZXing and can add the encoded text centred beneath the
 * bars. The encoder's BitMatrix is copied into a row-major pixel array of black and white, then
 * into a Bitmap. createBarcode keeps the writer's own size; createBarcode2 first picks a width
 * that is a whole multiple of the barcode's module count, encodes with no margin, then rescales to
 * the requested width through getBitmap. showContent adds the text strip, and toInt converts float
 * sizes to pixels.
 */
package cn.renreria.service;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class ImageUtils {

    /**
     * Builds a CODE_128 bitmap at the size the writer returns, with the contents drawn under it when
     * isConnents is set; returns null for empty contents or when encoding fails.
     */
    public static Bitmap createBarcode(String contents, int width, int height, boolean isConnents) {
        if (TextUtils.isEmpty(contents)) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        MultiFormatWriter writer = new MultiFormatWriter();
        try {
            BitMatrix matrix = writer.encode(contents, BarcodeFormat.CODE_128, width, height, hints);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            // Row-major layout: pixel (x, y) sits at y * w + x, matching the stride w passed to
            // setPixels.
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                int offset = y * w;
                for (int x = 0; x < w; x++) {
                    pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            // Only this path uses a fixed text size of 19.
            return isConnents ? showContent(bitmap, contents, 19) : bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap createBarcode2(String contents, int width, int height, boolean isConnents, float textWeight) {
        if (TextUtils.isEmpty(contents)) {
            return null;
        }
        if (isConnents) {
            // Reserves textWeight pixels of height for the text strip so the final image keeps
            // roughly the requested height; for example, height 100 and textWeight 24.5 give
            // toInt(75.5) = 75.
            height = toInt(height - textWeight);
        }
        int doubleWidth = 2 * width;
        try {
            int mWidth = getBarCodeNoPaddingWidth(doubleWidth, doubleWidth, contents);
            int mHeight = height;
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // With no quiet zone, the matrix width equals mWidth, so each bar spans a whole number
            // of pixels.
            hints.put(EncodeHintType.MARGIN, 0);
            BitMatrix bitMatrix = new MultiFormatWriter().encode(contents,
                    BarcodeFormat.CODE_128, mWidth, mHeight, hints);
            int[] pixels = new int[mWidth * mHeight];
            for (int y = 0; y < mHeight; y++) {
                for (int x = 0; x < mWidth; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * mWidth + x] = 0xff000000;
                    } else {
                        pixels[y * mWidth + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
            // DENSITY_NONE stops Android from rescaling the bitmap for screen density when it is
            // drawn.
            bitmap.setDensity(Bitmap.DENSITY_NONE);
            bitmap.setPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);
            // Scales only horizontally, to the requested width; getBitmap recycles the unscaled
            // source.
            bitmap = ImageUtils.getBitmap(bitmap, width, bitmap.getHeight());
            if (isConnents) {
                bitmap = showContent(bitmap, contents, textWeight);
            }
            return bitmap;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 获取条形码无padding的实际宽度
     */
    private static int getBarCodeNoPaddingWidth(int desiredWidth, int maxWidth, String contents) {
        // The boolean array has one entry per module, so its length is the narrowest possible
        // barcode width in pixels.
        Code128Writer encoder = new Code128Writer();
        boolean[] bytes = encoder.encode(contents);

        int length = bytes.length;
        double scale = Math.max(desiredWidth, length) / (double) length;
        // Rounds the scale up first. For example, 90 modules and a desired width of 400 give a
        // scale of 4.44 and a width of 5 * 90 = 450. That exceeds the maximum, so the floor is
        // used, giving 4 * 90 = 360. When the module count exceeds the desired width, the scale is
        // 1 and the result is the module count itself.
        int tWidth = (int) Math.ceil(scale) * length;
        int mWidth;
        if (tWidth <= maxWidth) {
            mWidth = tWidth;
        } else {
            mWidth = (int) Math.floor(scale) * length;
        }
        return mWidth;
    }

    /**
     * 将内容拼接到图片底部
     * 
     * @param bm 原始图片
     * @param content 内容
     */
    private static Bitmap showContent(Bitmap bm, String content, float textWeight) {
        if (TextUtils.isEmpty(content) || bm == null) {
            return null;
        }
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(textWeight);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Line height from the font metrics; top is negative, so bottom - top is the full height.
        int th = (int) (fm.bottom - fm.top);
        int tw = toInt(paint.measureText(content));
        // Subtracting the negative top puts the baseline so the text's top touches the barcode's
        // bottom edge.
        int pw = bm.getHeight() - (int) fm.top;
        // The canvas widens when the text is wider than the barcode, and the barcode is then
        // centred horizontally.
        int w = bm.getWidth() > tw ? bm.getWidth() : tw;
        int h = bm.getHeight() + th;

        Bitmap icon = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        icon.setDensity(Bitmap.DENSITY_NONE);
        icon.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas();
        canvas.drawColor(Color.WHITE);
        canvas.setBitmap(icon);
        canvas.drawBitmap(bm, (icon.getWidth() - bm.getWidth()) / 2, 0, null);
        // With CENTER alignment, x is the midpoint of the text.
        canvas.drawText(content, (icon.getWidth() / 2), pw, paint);
        canvas.save();
        canvas.restore();
        return icon;
    }

    public static Bitmap getBitmap(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) w) / width;
        float scaleHeight = ((float) h) / height;
        Matrix matrix = new Matrix();
        // For example, scaling 720 by 100 to 360 by 100 gives factors of 0.5 and 1.0.
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        // createBitmap may return the same instance, so the source is recycled only when a new
        // bitmap was made; callers must not use the passed bitmap afterwards.
        if (bitmap != null && !bitmap.equals(newbmp)) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return newbmp;
    }

    public static int toInt(double value) {
        BigDecimal b = new BigDecimal(value);
        // Rounds half-up to two decimals, then intValue truncates. So 75.5 becomes 75, while 2.996
        // becomes 3.00 and then 3.
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).intValue();
    }

}
