/*
 * Singleton front for POS hardware: it gates printer, cash drawer and LED calls on a PosService
 * built by init, and renders string receipts to bitmaps before sending them as bytes. Text
 * printing splits input into lines, renders at most MAX_LINE lines per pass, lays each out as a
 * StaticLayout or as a QR, barcode or image bitmap, stacks them on a white canvas PRINT_WIDTH
 * wide, converts it with BitmapConvertor and hands the bytes to printerPrint. init must run first;
 * until it succeeds on a supported platform the print, cash drawer and LED methods return -1 or do
 * nothing. The three shared TextPaints are built once, and setUseDefaultTypeface switches their
 * typeface.
 */
package cn.renreria.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PosServiceManager {

    /**
     * Null until init succeeds on a supported platform; each hardware method checks it first.
     */
    private PosService mPosService;
    private static final PosServiceManager mInstance = new PosServiceManager();
    /**
     * Kept from init; ratio uses it to open assets and resources.
     */
    private Context mContext;

    /**
     * Paints for unprefixed, "3:" and "2:" lines, sized 24, 32 and 48; a null mNormalPaint is how
     * initTTF and setUseDefaultTypeface detect that the paints are unset.
     */
    private TextPaint mNormalPaint;
    private TextPaint mMediumPaint;
    private TextPaint mLargePaint;

    /**
     * Loaded once from FONT_PATH in assets; setUseDefaultTypeface(false) restores it.
     */
    private Typeface mCustomTypeface;

    private static final String FONT_PATH = "font_point.ttf";
    private static final int DEFAULT_FONT_SIZE = 24;
    private static final int DEFAULT_FONT_MEDIUM = 32;
    private static final int DEFAULT_FONT_LARGE_SIZE = 48;
    /**
     * printByTTF tests prefixes in the order large, medium, QR, Barcode, Image, so a line matching
     * none is drawn with the normal paint.
     */
    private static final String FONT_MEDIUM_PRE = "3:";
    private static final String FONT_LARGE_PRE = "2:";
    /**
     * Vertical gap in pixels added after every block, both when summing height in printByTTF and
     * when drawing.
     */
    private static final int LINE_H = 10;
    private static final String QR_PRE = "QR:";
    private static final String BARCODE_PRE = "Barcode:";
    private static final String IMAGE_PRE = "Image:";
    /**
     * Width in pixels of the rendered bitmap and the wrap width of every StaticLayout.
     */
    private static final int PRINT_WIDTH = 384;
    private static final int DEFAULT_Y = 0;
    private static final int DEFAULT_WORD_LARGE_LENGTH = 16;
    private static final int DEFAULT_WORD_MEDIUM_LENGTH = 24;
    private static final int DEFAULT_WORD_LENGTH = 32;
    /**
     * Extra blank pixels added only below the last chunk of a print(String) call.
     */
    private static final int DEFAULT_HEIGHT = 100;
    /**
     * Maximum lines rendered into one bitmap; longer input is printed as several bitmaps.
     */
    private static final int MAX_LINE = 40;
    private static final String SPLIT = ":";
    private static final String ENTER = "\n";

    // print align
    private static final int ALIGN_CENTER = 1;

    private PosServiceManager(){}

    public static PosServiceManager getInstance(){
        return mInstance;
    }

    /**
     * 初始化POS打印、钱箱、LED灯等硬件服务
     */
    public void init(Context context){
        // Stored before the platform check, so it is set even when init goes no further.
        mContext = context;
        if(!PlatformUtils.isRenreriaV1() && !PlatformUtils.isRenreriaV2()){
            Log.e("PosServiceManager", "init fail, not support current system!");
            return;
        }
        // initTTF builds the paints only once, so a repeated init leaves them unchanged.
        initTTF(context);
        if(mPosService != null){
            // 避免重复创建
            return;
        }
        // If the constructor throws, the error is only logged and mPosService stays null.
        try {
            mPosService = new PosService(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches all three paints together; only the normal paint's typeface is compared to skip
     * redundant work, and before initTTF this does nothing.
     */
    public void setUseDefaultTypeface(boolean useDefault){
        if(mNormalPaint == null){
            return;
        }
        if(useDefault && mNormalPaint.getTypeface() != Typeface.MONOSPACE){
            mNormalPaint.setTypeface(Typeface.MONOSPACE);
            mMediumPaint.setTypeface(Typeface.MONOSPACE);
            mLargePaint.setTypeface(Typeface.MONOSPACE);
        }else if(!useDefault && mNormalPaint.getTypeface() != mCustomTypeface){
            mNormalPaint.setTypeface(mCustomTypeface);
            mMediumPaint.setTypeface(mCustomTypeface);
            mLargePaint.setTypeface(mCustomTypeface);
        }
    }

    private void initTTF(Context context){
        if(mNormalPaint == null){
            mCustomTypeface = Typeface.createFromAsset(context.getAssets(), FONT_PATH);

            mNormalPaint = new TextPaint();
            mNormalPaint.setColor(Color.BLACK);
            mNormalPaint.setTextSize(DEFAULT_FONT_SIZE);
            // setFlags replaces all paint flags with FILTER_BITMAP_FLAG alone.
            mNormalPaint.setFlags(Paint.FILTER_BITMAP_FLAG);
            mNormalPaint.setTypeface(mCustomTypeface);

            mMediumPaint = new TextPaint();
            mMediumPaint.setColor(Color.BLACK);
            mMediumPaint.setTextSize(DEFAULT_FONT_MEDIUM);
            mMediumPaint.setFlags(Paint.FILTER_BITMAP_FLAG);
            mMediumPaint.setTypeface(mCustomTypeface);

            mLargePaint = new TextPaint();
            mLargePaint.setColor(Color.BLACK);
            mLargePaint.setTextSize(DEFAULT_FONT_LARGE_SIZE);
            mLargePaint.setFlags(Paint.FILTER_BITMAP_FLAG);
            mLargePaint.setTypeface(mCustomTypeface);
        }
    }

    /**
     * Sends already-rendered printer bytes through printerPrint after raising the calling thread
     * to priority -20, which the thread keeps afterwards; returns -1 without a service.
     */
    public int print(byte[] data){
        if(mPosService == null){
            return -1;
        }
        android.os.Process.setThreadPriority(-20);
        return mPosService.printerPrint(data, data.length);
    }

    /**
     * Same as print(byte[]) but passes the bytes to printerWrite instead.
     */
    public int printData(byte[] data){
        if(mPosService == null){
            return -1;
        }
        android.os.Process.setThreadPriority(-20);
        return mPosService.printerWrite(data, data.length);
    }

    /**
     * 按行打印字符串，行首可带 2:、3: 字号前缀，或为 QR:、Barcode:、Image: 行
     */
    public int print(String content){
        if(content == null || mPosService == null){
            return -1;
        }
        // split drops trailing empty strings, so content made only of newlines gives an empty
        // array and returns -1, while an empty string gives one empty line.
        String[] lines = content.split(ENTER);
        if(lines == null || lines.length <= 0){
            return -1;
        }
        int result = 1;
        int start = 0;
        int endIndex = 0;
        // With 95 lines the chunks are [0,40), [40,80) and [80,95); only the last gets
        // DEFAULT_HEIGHT extra, and the returned result is the last chunk's.
        while(start < lines.length){
            endIndex = start + MAX_LINE;
            if(endIndex >= lines.length){
                endIndex = lines.length;
            }
            int height = 0;
            if(endIndex >= lines.length){
                height = DEFAULT_HEIGHT;
            }
            result = printByTTF(Arrays.copyOfRange(lines, start, endIndex), DEFAULT_Y, height);
            start = endIndex;
        }
        return result;
    }

    /**
     * Builds one PrintText per usable line while summing the needed height, then draws, converts
     * and prints; height is extra blank space below the content.
     */
    private int printByTTF(String[] lines,int ypos, int height){
        if(lines == null || lines.length == 0){
            return -1;
        }
        List<PrintText> mListTextPrint ;
        int num = lines.length;
        int totalHeight = 0;
        Locale locale = Locale.getDefault();
        // Right-to-left layout is used only when the language is "ug"; on API 18 and above those
        // lines use the StaticLayout constructor taking a TextDirectionHeuristic, reached through
        // newInstance, with RTL direction.
        boolean isRTL = locale.getLanguage().equals("ug");
        Log.d("PosServiceManager", "-----------------locale:"+locale.getLanguage() +"  isRTL:"+isRTL + " mLargePaint:" + mLargePaint);
        StaticLayout staticLayout;
        mListTextPrint = new ArrayList<PrintText>();
        for(int i = 0; i < num; i ++){
            String line = lines[i];
            if(line.startsWith(FONT_LARGE_PRE)){
                line = line.substring(FONT_LARGE_PRE.length());
                if (isRTL && Build.VERSION.SDK_INT >= 18) {
                    staticLayout = (StaticLayout) newInstance(StaticLayout.class.getName(),
                            new Class[]{CharSequence.class, TextPaint.class, Integer.TYPE, Alignment.class, TextDirectionHeuristic.class, Float.TYPE, Float.TYPE, Boolean.TYPE},
                            new Object[]{line, mLargePaint, PRINT_WIDTH, Alignment.ALIGN_NORMAL, TextDirectionHeuristics.RTL, Float.valueOf(1.2f), Float.valueOf(0.0f), Boolean.valueOf(false)});
                } else {
                    // Same 1.2 spacing multiplier and zero extra spacing as the RTL path, wrapped
                    // at PRINT_WIDTH.
                    staticLayout = new StaticLayout(line, mLargePaint, PRINT_WIDTH, Alignment.ALIGN_NORMAL, 1.2f, 0.0f, false);
                }
                mListTextPrint.add(new PrintText(staticLayout));
                totalHeight += staticLayout.getHeight() + LINE_H;
            }else if(line.startsWith(FONT_MEDIUM_PRE)){
                line = line.substring(FONT_MEDIUM_PRE.length());
                if (isRTL && Build.VERSION.SDK_INT >= 18) {
                    staticLayout = (StaticLayout) newInstance(StaticLayout.class.getName(),
                            new Class[]{CharSequence.class, TextPaint.class, Integer.TYPE, Alignment.class, TextDirectionHeuristic.class, Float.TYPE, Float.TYPE, Boolean.TYPE},
                            new Object[]{line, mMediumPaint, PRINT_WIDTH, Alignment.ALIGN_NORMAL, TextDirectionHeuristics.RTL, Float.valueOf(1.2f), Float.valueOf(0.0f), Boolean.valueOf(false)});
                } else {
                    staticLayout = new StaticLayout(line, mMediumPaint, PRINT_WIDTH, Alignment.ALIGN_NORMAL, 1.2f, 0.0f, false);
                }
                mListTextPrint.add(new PrintText(staticLayout));
                totalHeight += staticLayout.getHeight() + LINE_H;
            }else if(line.startsWith(QR_PRE)){
                // Format "QR:size:height:content" with limit 4, so content may hold colons:
                // "QR:200:200:a:b" gives size 200, height 200 and content "a:b". Lines with fewer
                // fields are skipped.
                String[] strings = line.split(SPLIT, 4);
                if(strings == null || strings.length != 4){
                    continue;
                }
                int qrSize = parseInt(strings[1]);
                int qrHeight = parseInt(strings[2]);
                Bitmap bitmap  = createQrCode(strings[3], qrSize, qrHeight);
                mListTextPrint.add(new PrintText(bitmap, ALIGN_CENTER));
                // Height is counted from the requested value, not from the produced bitmap.
                totalHeight += qrHeight +LINE_H;
            }else if(line.startsWith(BARCODE_PRE)){
                // Format "Barcode:width:height:showText:fontSize:content"; limit 6 keeps colons
                // inside content.
                String[] strings = line.split(SPLIT, 6);
                if(strings == null || strings.length != 6){
                    continue;
                }
                int barcodeWidth = parseInt(strings[1]);
                int barcodeHeight = parseInt(strings[2]);
                boolean isShowText = parseBoolean(strings[3]);
                int fontSize = parseInt(strings[4]);
                Bitmap bitmap = ImageUtils.createBarcode2(strings[5], barcodeWidth, barcodeHeight, isShowText, fontSize);
                mListTextPrint.add(new PrintText(bitmap, ALIGN_CENTER));
                totalHeight += barcodeHeight + LINE_H;
            }else if(line.startsWith(IMAGE_PRE)){
                // Format "Image:width:height:path", path in any form ratio accepts; a line whose
                // image fails to load adds neither an item nor height.
                String[] strings = line.split(SPLIT, 4);
                if(strings == null || strings.length != 4){
                    continue;
                }
                int imgW = parseInt(strings[1]);
                int imgH = parseInt(strings[2]);
                Bitmap bitmap = ratio(strings[3], imgW, imgH);
                if(bitmap != null){
                    mListTextPrint.add(new PrintText(bitmap, ALIGN_CENTER));
                    totalHeight += imgH + LINE_H;
                }
            }else{
                if (isRTL && Build.VERSION.SDK_INT >= 18) {
                    staticLayout = (StaticLayout) newInstance(StaticLayout.class.getName(),
                            new Class[]{CharSequence.class, TextPaint.class, Integer.TYPE, Alignment.class, TextDirectionHeuristic.class, Float.TYPE, Float.TYPE, Boolean.TYPE},
                            new Object[]{line, mNormalPaint, PRINT_WIDTH, Alignment.ALIGN_NORMAL, TextDirectionHeuristics.RTL, Float.valueOf(1.2f), Float.valueOf(0.0f), Boolean.valueOf(false)});
                } else {
                    staticLayout = new StaticLayout(line, mNormalPaint, PRINT_WIDTH, Alignment.ALIGN_NORMAL, 1.2f, 0.0f, false);
                }
                mListTextPrint.add(new PrintText(staticLayout));
                totalHeight += staticLayout.getHeight() + LINE_H;
            }
        }
        // Canvas height is ypos plus the summed block heights plus the caller's extra height,
        // since drawing starts ypos pixels down.
        Bitmap bitmap = ttfDrawMultilineTextToBitmap(mListTextPrint, ypos, ypos + totalHeight + height);
        byte[] data = new BitmapConvertor().toBytes(bitmap);
        // The rendered bitmap is freed once converted to printer bytes.
        bitmap.recycle();
        return print(data);
    }


    /**
     * Returns 0 for null or non-numeric input, so a bad size field in a line becomes 0.
     */
    private int parseInt(String s) {
        int i = 0;
        try {
            i = Integer.parseInt(s);
        } catch (Exception e) {
        }
        return i;
    }

    /**
     * Empty gives false; "true" or "false" in any case parse normally; any other value is true
     * only if it parses to 1, e.g. "1" is true and "2" or "yes" false.
     */
    private boolean parseBoolean(String str){
        try {
            if (TextUtils.isEmpty(str)) {
                return false;
            }
            if (!str.equalsIgnoreCase("true")) {
                if (!str.equalsIgnoreCase("false")) {
                    int i = parseInt(str);
                    if (i == 1) {
                        return true;
                    }
                    return false;
                }
            }
            return Boolean.parseBoolean(str);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Calls a constructor looked up by class name and parameter types; any failure is logged and
     * gives null.
     */
    private Object newInstance(String str, Class[] clsArr, Object[] objArr) {
        try {
            Constructor constructor = Class.forName(str).getDeclaredConstructor(clsArr);
            constructor.setAccessible(true);
            return constructor.newInstance(objArr);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    // align: 1:center, otherwise left
    private class PrintText{
        /**
         * Each constructor sets only one of staticLayout or bitmap; drawing checks staticLayout
         * first, and align is used only for bitmaps.
         */
        public StaticLayout staticLayout;
        public Bitmap bitmap;
        public int align;
        public PrintText(StaticLayout staticLayout){
            this.staticLayout = staticLayout;
        }

        public PrintText(Bitmap bitmap, int align){
            this.bitmap = bitmap;
            this.align = align;
        }
    }

    /**
     * Draws items top to bottom on a white PRINT_WIDTH by height bitmap, starting ypos pixels
     * down, moving the canvas origin after each by its height plus LINE_H. Item bitmaps are
     * recycled here, so a PrintText list can be drawn only once.
     */
    public Bitmap ttfDrawMultilineTextToBitmap(List<PrintText> text,int ypos,int height) {
        Bitmap b = Bitmap .createBitmap(PRINT_WIDTH, height, Config.ARGB_8888);
        b.setDensity(Bitmap.DENSITY_NONE);
        Canvas canvas = new Canvas(b);

        b.eraseColor(Color.WHITE);
        int len = text.size();
        PrintText print_text;
        int leftPos=0;
        canvas.save();
        canvas.translate(0, ypos);
        for(int i = 0; i< len; i++){
            print_text = text.get(i);
            if(print_text.staticLayout != null){
                StaticLayout sl = print_text.staticLayout;
                sl.draw(canvas);
                // 每绘制一行都需要这个平移（sl的左上角为原点），否则都会在同一个地方画
                canvas.translate(0, sl.getHeight() + LINE_H);
            }else if(print_text.bitmap != null){
                leftPos = 0;
                if(print_text.align == ALIGN_CENTER){
                    // A 200-pixel-wide QR gives (384 - 200) / 2 = 92 pixels from the left.
                    leftPos = (PRINT_WIDTH - print_text.bitmap.getWidth())/2;
                }
                canvas.drawBitmap(print_text.bitmap,leftPos,0,null);
                print_text.bitmap.recycle();
                canvas.translate(0, print_text.bitmap.getHeight() + LINE_H);
            }
        }
        // Undoes every translate so the returned bitmap's canvas state is clean.
        canvas.restore();
        return b;
    }

    /**
     * Does nothing before a successful init.
     */
    public void openCashBox(){
        if(mPosService == null){
            return;
        }
        mPosService.openCashBox();
    }

    /**
     * Does nothing before a successful init.
     */
    public void switchLed(boolean on){
        if(mPosService == null){
            return;
        }
        mPosService.setLed(on);
    }

    /**
     * Encodes with ZXing at error-correction level H, then copies the BitMatrix into an ARGB
     * bitmap of the matrix's own size, black for set modules and white otherwise; returns null
     * when encoding throws.
     */
    public static Bitmap createQrCode(String url, int qrSize, int qrImgH) {
        BitMatrix bitMatrix = null;
        try {
            HashMap<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            // 二维码容错率
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            bitMatrix = new MultiFormatWriter().encode(url,
                    BarcodeFormat.QR_CODE, qrSize, qrImgH, hints);
        } catch (IllegalArgumentException e) {
            return null;
        } catch (WriterException e) {
        }
        if (bitMatrix == null) {
            return null;
        }
        int imgW = bitMatrix.getWidth();
        int imgH = bitMatrix.getHeight();
        int[] pixels = new int[imgW * imgH];
        for (int y = 0; y < imgH; y++) {
            // Pixels are row-major, so module (x, y) sits at y * imgW + x.
            int offset = y * imgW;
            for (int x = 0; x < imgW; x++) {
                pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK
                        : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(imgW, imgH, Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, imgW, 0, 0, imgW, imgH);
        return bitmap;
    }

    /**
     * 文件路径示例: /sdcard/pos/xxx.jpg
     * assets路径示例：assets#js/xxx.png
     * res路径示例：res#123
     * 图片缩放到指定宽高
     */
    public Bitmap ratio(String imagePath, float scaleW, float scaleH) {
        if (imagePath == null) {
            return null;
        }

        if (imagePath.startsWith("assets#")) {
            InputStream is = null;
            try {
                // Strips the prefix and opens the rest as an asset path; the stream is closed in
                // finally on every path.
                imagePath = imagePath.replaceFirst("assets#", "");
                is = mContext.getResources().getAssets().open(imagePath);
                return resizeBitmap(BitmapFactory.decodeStream(is), (int) scaleW, (int) scaleH);
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }else if(imagePath.startsWith("res#")){
            imagePath = imagePath.replaceFirst("res#", "");
            // A non-numeric id is parsed as 0.
            int resId = parseInt(imagePath);
            Bitmap resBm = BitmapFactory.decodeResource(mContext.getResources(), resId);
            return resBm == null ? null : resizeBitmap(resBm, (int) scaleW, (int) scaleH);
        }
        // Any path without a known prefix is decoded as a file; the float sizes are truncated to
        // int.
        Bitmap bm = BitmapFactory.decodeFile(imagePath);
        return bm == null ? null : resizeBitmap(bm, (int) scaleW, (int) scaleH);
    }

    /**
     * Returns the same bitmap when the size already matches, otherwise a filtered copy scaled
     * separately on each axis: 100x50 to 200x200 scales by 2 and 4.
     */
    public Bitmap resizeBitmap(Bitmap bitmap, int newW, int newH) {
        // 获得图片的宽高.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (newW == w && newH == h) {
            return bitmap;
        }
        // 计算缩放比例.
        float scaleW = ((float) newW) / w;
        float scaleH = ((float) newH) / h;
        // 取得想要缩放的matrix参数.
        Matrix matrix = new Matrix();
        matrix.postScale(scaleW, scaleH);
        // 得到新的图片.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix,
                true);
        return newBitmap;
    }

}
