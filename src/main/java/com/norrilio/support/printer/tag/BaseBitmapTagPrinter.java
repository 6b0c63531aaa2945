/*
 * Collects printable content as marker-tagged text lines, then draws them into one white bitmap
 * and sends it to a label printer as a LabelCommand byte stream. writeln adds a font prefix for
 * mFont 2 or 3. printCode, printImage and printBarcode instead write "QR:", "Image:" or "Barcode:"
 * lines holding the width, height and payload, joined by colons. cut splits the buffered text by
 * newline, turns each line into a StaticLayout or a generated bitmap, stacks them vertically and
 * hands the result to flush, which appends a print command and passes the bytes to the subclass's
 * sendCommand. connect must run before cut, because it creates the command that cut appends to.
 * The three TextPaint objects are static, so a typeface switch affects every instance.
 */
package com.norrilio.support.printer.tag;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.view.Gravity;

import com.gprinter.command.EscCommand;
import com.gprinter.command.LabelCommand;
import com.norrilio.MyApp;
import com.norrilio.constant.res.LanguageTypeEnum;
import com.norrilio.constant.res.PrintDirectionEnum;
import com.norrilio.support.printer.BasePrinter;
import com.norrilio.support.printer.MLabelCommand;
import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ImageUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ReflectUtils;
import com.norrilio.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Base for printers whose output is drawn as an image instead of sent as printer text; subclasses
 * only supply sendCommand to deliver the bytes.
 */
@Deprecated
public abstract class BaseBitmapTagPrinter extends BasePrinter {

    /*行间距*/
    private static final int LINE_H = 10;
    /**
     * Spacing multiplier given to each StaticLayout, so every laid-out line is 1.2 times its
     * natural height.
     */
    private static final float LINE_SPACE = 1.2f;
    private static final int MAX_LINE = 5;
    private static final String SPLIT = ":";
    /*打印字体默认大小*/
    private static final int DEFAULT_FONT_SIZE = 24;
    /**
     * Text size for mFont 3, used both for drawing FONT_MEDIUM_PRE lines and for measuring in
     * getLen.
     */
    private static final int DEFAULT_FONT_MEDIUM = 32;
    /**
     * Text size for mFont 2, used both for drawing FONT_LARGE_PRE lines and for measuring in
     * getLen.
     */
    private static final int DEFAULT_FONT_LARGE_SIZE = 48;

    /*默认宽度*/
    private static final int DEFAULT_WIDTH = 288;

    /*俄语默认每一行字符数目*/
    private static final int DEFAULT_RUSSIAN_CHAR_NUMBER = 20;

    /*条码默认高度*/
    private static final int DEFAULT_BARCODE_HEIGHT = 70;

    /*二维码前缀*/
    private static final String QR_PRE = "QR:";
    /*Barcode前缀*/
    private static final String BARCODE_PRE = "Barcode:";
    /*图片前缀*/
    private static final String IMAGE_PRE = "Image:";

    /**
     * Font markers prepended by writeln for mFont 2 and 3; parseToBitmap strips them and picks
     * mLargePaint or mMediumPaint. Plain text that itself begins with "2:" or "3:" is read the
     * same way and loses those two characters.
     */
    private static final String FONT_LARGE_PRE = "2:";
    private static final String FONT_MEDIUM_PRE = "3:";

    /**
     * Supplies the paper size, direction and density used when building label commands.
     */
    protected PrinterConfig mConfig;
    /*标签宽度*/
    private int width;
    /*标签高度*/
    private int height;
    /**
     * Label gap passed only by printBitmap; connect uses a fixed gap of 2.
     */
    private int gap = 2;

    /**
     * Command under construction; created by connect and replaced by printBitmap, so cut relies on
     * connect having run first.
     */
    private LabelCommand mTscCommand;

    /*默认字体*/
    private static Typeface mCustomTypeface;
    /*默认文本样式*/
    private static TextPaint mNormalPaint;
    /**
     * Medium and large paints share the typeface and colour of mNormalPaint and differ only in
     * text size.
     */
    private static TextPaint mMediumPaint;
    private static TextPaint mLargePaint;

    /**
     * Paper width and height come from config; width later drives setLineCharNumber and through it
     * every rendered line width.
     */
    public BaseBitmapTagPrinter(PrinterConfig config) {
        this.mConfig = config;
        initTagPrinter(config.pagerWidth, config.pagerHeight);
    }

    /**
     * setup must come before updateCharset so the paints exist when updateCharset switches their
     * typeface; otherwise setUseDefaultTypeface would do nothing.
     */
    private void initTagPrinter(int width, int height) {
        setup();
        this.width = width;
        this.height = height;
        updateCharset();
    }

    /**
     * Creates the shared paints only for the first instance; later instances reuse them along with
     * whatever typeface the last setUseDefaultTypeface call chose.
     */
    private void setup() {
        if (mNormalPaint == null) {
            mCustomTypeface = Typeface.createFromAsset(MyApp.getInstance().getAssets(), "font_point.ttf");
            /*常规字体*/
            mNormalPaint = new TextPaint();
            mNormalPaint.setColor(Color.BLACK);
            mNormalPaint.setTextSize(DEFAULT_FONT_SIZE);
            mNormalPaint.setFlags(Paint.FILTER_BITMAP_FLAG);
            mNormalPaint.setTypeface(mCustomTypeface);
            /*中号字体*/
            mMediumPaint = new TextPaint();
            mMediumPaint.setColor(Color.BLACK);
            mMediumPaint.setTextSize(DEFAULT_FONT_MEDIUM);
            mMediumPaint.setFlags(Paint.FILTER_BITMAP_FLAG);
            mMediumPaint.setTypeface(mCustomTypeface);
            /*大号字体*/
            mLargePaint = new TextPaint();
            mLargePaint.setColor(Color.BLACK);
            mLargePaint.setTextSize(DEFAULT_FONT_LARGE_SIZE);
            mLargePaint.setFlags(Paint.FILTER_BITMAP_FLAG);
            mLargePaint.setTypeface(mCustomTypeface);
        }
    }

    /**
     * Switches mCharset to UTF-8 when the system language starts with any of the six listed ids
     * and leaves it unchanged otherwise, then picks MONOSPACE for UTF-8 languages other than
     * Korean and the bundled font for all others.
     */
    private void updateCharset() {
        String lang = SystemUtils.getLang();
        if (lang.startsWith(LanguageTypeEnum.RUSSIAN.getId())
                || lang.startsWith(LanguageTypeEnum.KOREAN.getId())
                || lang.startsWith(LanguageTypeEnum.THAI.getId())
                || lang.startsWith(LanguageTypeEnum.BURMESE.getId())
                || lang.startsWith(LanguageTypeEnum.VIETNAM.getId())
                || lang.startsWith(LanguageTypeEnum.UYGHUR.getId())
                ) {
            mCharset = "UTF-8";
        }
        if (CheckUtils.isEquals(mCharset, "UTF-8") && !lang.startsWith(LanguageTypeEnum.KOREAN.getId())) {
            setUseDefaultTypeface(true);
        } else {
            setUseDefaultTypeface(false);
        }
    }

    /**
     * 设置使用默认样式
     *
     * @param useDefault true默认样式 false自定义样式
     */
    public void setUseDefaultTypeface(boolean useDefault) {
        // Calls made before setup change nothing. Only mNormalPaint's typeface is checked, so this
        // method is what keeps the three paints in step.
        if (mNormalPaint != null) {
            if (useDefault && mNormalPaint.getTypeface() != Typeface.MONOSPACE) {
                mNormalPaint.setTypeface(Typeface.MONOSPACE);
                mMediumPaint.setTypeface(Typeface.MONOSPACE);
                mLargePaint.setTypeface(Typeface.MONOSPACE);
            } else if (!useDefault && mNormalPaint.getTypeface() != mCustomTypeface) {
                mNormalPaint.setTypeface(mCustomTypeface);
                mMediumPaint.setTypeface(mCustomTypeface);
                mLargePaint.setTypeface(mCustomTypeface);
            }
        }
    }

    @Override
    public void connect() throws Exception {
        // The configured forward id maps to FORWARD and any other value maps to BACKWARD.
        LabelCommand.DIRECTION direction = mConfig.direction == PrintDirectionEnum.FORWARD.getId()
                ? LabelCommand.DIRECTION.FORWARD
                : LabelCommand.DIRECTION.BACKWARD;
        LabelCommand.DENSITY density = getDensity(mConfig.density);

        // Fixed gap of 2 and reference point 20,20; the closing clear command empties the
        // printer's image buffer before cut adds the rendered bitmap.
        mTscCommand = new MLabelCommand(width, height, 2);
        mTscCommand.addReference(20, 20);
        mTscCommand.addSpeed(LabelCommand.SPEED.SPEED1DIV5);
        mTscCommand.addDensity(density);
        mTscCommand.addDirection(direction, LabelCommand.MIRROR.NORMAL);
        mTscCommand.addTear(EscCommand.ENABLE.ON);
        mTscCommand.addCls();/*清缓存*/
    }

    @Override
    protected int getLen(String str) {
        // Null or empty text counts as length 0.
        if (str == null || str.isEmpty()) {
            return 0;
        }
        try {
            String lang = SystemUtils.getLang();
            // Korean is matched here by exact language id, and its length is the KSC5601 byte
            // count.
            if (CheckUtils.isEquals(lang, LanguageTypeEnum.KOREAN.getId())) {/*韩语特殊处理*/
                return str.getBytes("KSC5601").length;
            }
            // UTF-8 length is the rendered width scaled to the line's character capacity: with
            // lineWidth 280, getTotalLen 20 and a measured width of 70, ceil(70 / 280 * 20) gives
            // 5.
            if (CheckUtils.isEquals(mCharset, "UTF-8")) {
                float lineWidth = getLineCharWidth();/*行总宽度*/
                TextPaint paint = new TextPaint();
                paint.setColor(Color.BLACK);
                paint.setFlags(Paint.FILTER_BITMAP_FLAG);
                // Measures with MONOSPACE at the current font's size, matching the typeface
                // updateCharset selects for non-Korean UTF-8 languages.
                paint.setTypeface(Typeface.MONOSPACE);
                float width = 0f;
                if (mFont == 2) {
                    paint.setTextSize(DEFAULT_FONT_LARGE_SIZE);
                    width = paint.measureText(str);
                } else if (mFont == 3) {
                    paint.setTextSize(DEFAULT_FONT_MEDIUM);
                    width = paint.measureText(str);
                } else {
                    paint.setTextSize(DEFAULT_FONT_SIZE);
                    width = paint.measureText(str);
                }
                int len = (int) Math.ceil(width / lineWidth * (float) getTotalLen());
                LogUtils.d("len:" + len + "  width:" + width + "  totalWidth:" + lineWidth + "  totalLen:" + getTotalLen() + "  str:" + str);
                return len;
            } else {
                // Other charsets count the bytes of the text encoded in mCharset.
                return str.getBytes(mCharset).length;
            }

        } catch (Exception e) {
            // An unsupported charset name or any other failure is printed and counted as length 0.
            e.printStackTrace();
        }

        return 0;
    }

    @Override
    public void nextLine() throws Exception {
        write(mBlank + "\n");
    }

    @Override
    public void printCode(String code) throws Exception {
        // QR codes default to 300 by 300 px.
        printCode(code, 300, 300);
    }

    @Override
    public void printCode(String code, int width, int height) throws Exception {
        // Written through super.writeln so no font prefix is added. A payload containing colons,
        // such as a URL, stays whole because parseToBitmap splits into at most four parts.
        super.writeln(QR_PRE + width + SPLIT + height + SPLIT + code);
    }

    @Override
    public void printImage(String path, int width, int height) throws Exception {
        // Only the path is stored; the file is read when cut renders the buffer, so it must still
        // exist then.
        super.writeln(IMAGE_PRE + width + SPLIT + height + SPLIT + path);
    }

    @Override
    public void printBarcode(String content) throws Exception {
        // The barcode spans the full rendering width from getLineCharWidth and a fixed height of
        // 70 px.
        super.writeln(BARCODE_PRE + getLineCharWidth() + SPLIT + DEFAULT_BARCODE_HEIGHT + SPLIT + content);
    }

    /**
     * Alignment is not applied; text is laid out with ALIGN_NORMAL and generated bitmaps are
     * centred.
     */
    @Override
    public void setAlign(int align) throws Exception {

    }

    @Override
    public void setFont(int font) throws Exception {
        // mFont is read by writeln, getLen and getTotalLen: 2 means large, 3 means medium, and any
        // other value means normal.
        this.mFont = font;
    }

    @Override
    public void writeln(String text) throws Exception {
        String content = text;
        if (mFont == 2) {
            content = FONT_LARGE_PRE + content;
        }
        if (mFont == 3) {
            content = FONT_MEDIUM_PRE + content;
        }

        super.writeln(content);
    }

    @Override
    protected int getTotalLen() {
        // Capacity shrinks by the ratio of normal to current size: 24/48 = 0.5 and 24/32 = 0.75,
        // so mTotalWord 20 gives 10 for font 2 and 15 for font 3.
        if (mFont == 2) {
            return Math.round(mTotalWord * 0.5f);
        } else if (mFont == 3) {
            return Math.round(mTotalWord * 0.75f);
        } else {
            return mTotalWord;
        }
    }

    @Override
    public void cut() throws Exception {
        // mBuffer holds the lines accumulated by the base class's write methods.
        String content = mBuffer.toString();
        if (CheckUtils.isEmpty(content)) {
            return;
        }
        // split drops trailing empty strings, so a final newline adds no blank row.
        String[] lines = content.split("\n");
        if (lines != null && lines.length > 0) {
            int y = 0;
            // The rendering width is the character-capacity width from getLineCharWidth, not the
            // raw paper width.
            int width = getLineCharWidth();
            int height = 0;
            Bitmap bitmap = parseToBitmap(lines, y, width, height);
            if (bitmap == null) {
                return;
            }
            LogUtils.d("bitmap：" + bitmap.getWidth() + "  :" + bitmap.getHeight());
            // Placed at the top-left in OVERWRITE mode; flush then adds the print command to the
            // same command that connect began.
            mTscCommand.addBitmap(0, 0, LabelCommand.BITMAP_MODE.OVERWRITE, bitmap.getWidth(), bitmap);
            flush();
        }
    }

    @Override
    public void printBitmap(Bitmap bitmap) throws Exception {
        LogUtils.d("width:" + width + "  height:" + height + "  gap:" + gap);
        LabelCommand.DIRECTION direction = mConfig.direction == PrintDirectionEnum.FORWARD.getId()
                ? LabelCommand.DIRECTION.FORWARD
                : LabelCommand.DIRECTION.BACKWARD;
        LabelCommand.DENSITY density = getDensity(mConfig.density);

        // Builds a fresh command with the gap field and reference 0,0, so a bitmap can be printed
        // without connect; it replaces any command connect created.
        mTscCommand = new MLabelCommand(width, height, gap);
        mTscCommand.addDirection(direction, LabelCommand.MIRROR.NORMAL);
        mTscCommand.addTear(EscCommand.ENABLE.ON);
        mTscCommand.addCls();/*清缓存*/

        mTscCommand.addReference(0,0);
        mTscCommand.addSpeed(LabelCommand.SPEED.SPEED1DIV5);
        mTscCommand.addDensity(density);
        mTscCommand.addBitmap(0, 0, bitmap.getWidth(), bitmap);
        flush();
    }

    protected void flush() throws Exception {
        // Appends the print command with the number field, then unboxes the Vector<Byte> one
        // element at a time into the array that sendCommand expects.
        mTscCommand.addPrint(number, 1);
        Vector<Byte> datas = mTscCommand.getCommand();
        if (CheckUtils.isEmpty(datas)) {
            return;
        }
        byte[] bytes = new byte[datas.size()];
        for (int i = 0; i < datas.size(); i++) {
            bytes[i] = datas.get(i);
        }
        sendCommand(bytes);
    }

    /**
     * First pass: turns each line into a PrintText and adds its height plus LINE_H (10 px) to
     * totalHeight. Example: two text lines of, say, 34 px and a 300 px QR code give 44 + 44 + 310
     * = 398 px.
     */
    private Bitmap parseToBitmap(String[] lines, int y, int width, int height) {
        if (lines != null && lines.length > 0) {
            boolean isRTL = SystemUtils.isRTL();
            List<PrintText> printTexts = new ArrayList<PrintText>();
            /*所有行的总高度*/
            int totalHeight = 0;
            StaticLayout textLayout = null;
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];
                // Font markers are checked before the QR, Image and Barcode markers. Marker lines
                // are written without a font prefix, whatever mFont is. Any line starting with
                // "QR:", "Image:" or "Barcode:" is parsed as a
                // marker, even if it came from ordinary text.
                if (line.startsWith(FONT_LARGE_PRE)) {
                    line = line.substring(FONT_LARGE_PRE.length());
                    // In an RTL locale on API 18 and up, the StaticLayout constructor that takes a
                    // TextDirectionHeuristic is called through reflection with RTL direction;
                    // otherwise the public constructor uses its default direction.
                    if (isRTL && Build.VERSION.SDK_INT >= 18) {
                        textLayout = (StaticLayout) ReflectUtils.newInstance(StaticLayout.class.getName(),
                                new Class[]{
                                        CharSequence.class,
                                        TextPaint.class,
                                        int.class,
                                        Layout.Alignment.class,
                                        TextDirectionHeuristic.class,
                                        float.class, float.class, boolean.class},
                                new Object[]{
                                        line,
                                        mLargePaint,
                                        width,
                                        Layout.Alignment.ALIGN_NORMAL,
                                        TextDirectionHeuristics.RTL,
                                        LINE_SPACE,
                                        0.0f,
                                        false
                                });
                    } else {
                        textLayout = new StaticLayout(line, mLargePaint, width, Layout.Alignment.ALIGN_NORMAL, LINE_SPACE, 0.0f, false);
                    }
                    printTexts.add(new PrintText(textLayout));
                    totalHeight += (textLayout.getHeight() + LINE_H);
                } else if (line.startsWith(FONT_MEDIUM_PRE)) {
                    line = line.substring(FONT_MEDIUM_PRE.length());
                    if (isRTL && Build.VERSION.SDK_INT >= 18) {
                        textLayout = (StaticLayout) ReflectUtils.newInstance(StaticLayout.class.getName(),
                                new Class[]{
                                        CharSequence.class,
                                        TextPaint.class,
                                        int.class,
                                        Layout.Alignment.class,
                                        TextDirectionHeuristic.class,
                                        float.class, float.class, boolean.class},
                                new Object[]{
                                        line,
                                        mMediumPaint,
                                        width,
                                        Layout.Alignment.ALIGN_NORMAL,
                                        TextDirectionHeuristics.RTL,
                                        LINE_SPACE,
                                        0.0f,
                                        false
                                });
                    } else {
                        textLayout = new StaticLayout(line, mMediumPaint, width, Layout.Alignment.ALIGN_NORMAL, LINE_SPACE, 0.0f, false);
                    }
                    printTexts.add(new PrintText(textLayout));
                    totalHeight += (textLayout.getHeight() + LINE_H);
                } else if (line.startsWith(QR_PRE)) {
                    String[] params = line.split(SPLIT, 4);
                    // Markers with fewer than four parts are skipped and add no height.
                    if (params == null || params.length != 4) {
                        continue;
                    }
                    int w = ParseUtils.parseInt(params[1]);
                    int h = ParseUtils.parseInt(params[2]);
                    String content = params[3];
                    // The QR bitmap is generated at w by h, and h is the height reserved for it.
                    Bitmap bitmap = CommUtils.createQrCode(content, w, h);

                    printTexts.add(new PrintText(bitmap, Gravity.CENTER_HORIZONTAL));
                    totalHeight += (h + LINE_H);
                } else if (line.startsWith(IMAGE_PRE)) {
                    String[] params = line.split(SPLIT, 4);
                    if (params == null || params.length != 4) {
                        continue;
                    }
                    int w = ParseUtils.parseInt(params[1]);
                    int h = ParseUtils.parseInt(params[2]);
                    String path = params[3];
                    // The image is decoded with w as both its width and height bound, while h from
                    // the marker is the height reserved.
                    Bitmap rawBitmap = ratio(path, w, w);
                    printTexts.add(new PrintText(rawBitmap, Gravity.CENTER_HORIZONTAL));

                    totalHeight += (h + LINE_H);
                } else if (line.startsWith(BARCODE_PRE)) {
                    String[] params = line.split(SPLIT, 4);
                    if (params == null || params.length != 4) {
                        continue;
                    }
                    int w = ParseUtils.parseInt(params[1]);
                    int h = ParseUtils.parseInt(params[2]);
                    String content = params[3];
                    Bitmap bitmap = ImageUtils.createBarcode2(content, w, h, true, 19, "center");
                    printTexts.add(new PrintText(bitmap, Gravity.CENTER_HORIZONTAL));
                    totalHeight += (h + LINE_H);
                } else {
                    if (isRTL && Build.VERSION.SDK_INT >= 18) {
                        textLayout = (StaticLayout) ReflectUtils.newInstance(StaticLayout.class.getName(),
                                new Class[]{
                                        CharSequence.class,
                                        TextPaint.class,
                                        int.class,
                                        Layout.Alignment.class,
                                        TextDirectionHeuristic.class,
                                        float.class, float.class, boolean.class},
                                new Object[]{
                                        line,
                                        mNormalPaint,
                                        width,
                                        Layout.Alignment.ALIGN_NORMAL,
                                        TextDirectionHeuristics.RTL,
                                        LINE_SPACE,
                                        0.0f,
                                        false
                                });
                    } else {
                        textLayout = new StaticLayout(line, mNormalPaint, width, Layout.Alignment.ALIGN_NORMAL, LINE_SPACE, 0.0f, false);
                    }
                    printTexts.add(new PrintText(textLayout));
                    totalHeight += (textLayout.getHeight() + LINE_H);
                }
                LogUtils.d("line:" + line);
            }
            // Final height is the summed entries plus the y offset and extra height, both 0 when
            // called from cut.
            return parseToBitmap(printTexts, y, width, totalHeight + (y + height));
        }
        return null;
    }

    /**
     * Draws onto a white ARGB_8888 bitmap, starting y px down and moving the canvas down by each
     * entry's height plus LINE_H, so entries must be in top-to-bottom order. Bitmap.createBitmap
     * rejects a zero width or height.
     */
    public Bitmap parseToBitmap(List<PrintText> printLine, int y, int width, int height) {
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Density 0 is Bitmap.DENSITY_NONE, which keeps the image from being density-scaled when
        // drawn.
        bm.setDensity(0);
        Canvas canvas = new Canvas(bm);
        bm.eraseColor(Color.WHITE);
        canvas.save();
        canvas.translate(0, y);
        for (PrintText printText : printLine) {
            // An entry whose bitmap failed to load has neither field set. It draws nothing and
            // does not advance, although its height was already counted, which leaves blank space
            // at the bottom.
            if (printText.staticLayout != null) {
                printText.staticLayout.draw(canvas);
                canvas.translate(0, printText.staticLayout.getHeight() + LINE_H);
            } else if (printText.bitmap != null) {
                int gravity = printText.align;
                float tx = 0;
                if (gravity == Gravity.CENTER_HORIZONTAL) {
                    // Integer centring: a 300 px QR code on a 280 px line gives tx = -10, so 10 px
                    // are cut off on each side.
                    tx = (width - printText.bitmap.getWidth()) / 2;
                }
                canvas.drawBitmap(printText.bitmap, tx, 0, null);
                // Each generated bitmap is recycled right after drawing, so a PrintText list can
                // be drawn only once.
                printText.bitmap.recycle();
                canvas.translate(0, printText.bitmap.getHeight() + LINE_H);
            }
        }
        canvas.restore();
        return bm;
    }

    /**
     * Holds either a text layout or a bitmap with its gravity; only CENTER_HORIZONTAL changes the
     * x position.
     */
    private class PrintText {
        public Bitmap bitmap;
        public StaticLayout staticLayout;
        public int align;

        public PrintText(StaticLayout staticLayout) {
            this.staticLayout = staticLayout;
        }

        public PrintText(Bitmap bitmap, int align) {
            this.bitmap = bitmap;
            this.align = align;
        }
    }

    /**
     * 缩放图片
     */
    public static Bitmap ratio(String path, float width, float height) {
        // Reads only the image size first, then decodes with an integer sample size taken from the
        // larger side. Example: a 1200 x 800 file with a 300 px width bound gives be = 4, about
        // 300 x 200. A square image takes neither branch and is decoded at full size.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 只读取图片尺寸
        newOpts.inJustDecodeBounds = true;
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;//降低图片从ARGB888到RGB565
        BitmapFactory.decodeFile(path, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        if (w > h && w > width) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / width);
        } else if (w < h && h > height) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / height);
        }
        // Keeps ratios below 1 at 1. An unreadable file reports -1 sizes, leaves be at 1, and the
        // second decode returns null.
        if (be <= 0) be = 1;
        // BitmapFactory rounds the sample size down to a power of two, so be = 3 samples by 2.
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        return BitmapFactory.decodeFile(path, newOpts);
    }

    /**
     * 设置行可容纳字符数据
     */
    @Override
    public void setLineCharNumber(int number) {
        String lang = SystemUtils.getLang();
        if (CheckUtils.isEquals(mCharset, "UTF-8") && !lang.startsWith(LanguageTypeEnum.KOREAN.getId())) {
            // Capacity comes from the label width: width 40 gives floor(40 * 0.5) = 20 characters
            // for non-Korean UTF-8 and floor(40 * 0.6) = 24 otherwise.
            mTotalWord = (int) (Math.floor(width * 0.5d));
        } else {
            mTotalWord = (int) (Math.floor(width * 0.6d));
        }
    }

    /**
     * Pixel width of a line is 14 px per character for non-Korean UTF-8 and 12 px otherwise, so 20
     * characters give 280 px and 24 give 288 px.
     */
    private int getLineCharWidth() {
        String lang = SystemUtils.getLang();
        if (CheckUtils.isEquals(mCharset, "UTF-8") && !lang.startsWith(LanguageTypeEnum.KOREAN.getId())) {
            int w = (int) Math.floor(mTotalWord * 14);
            return w;
        }
        return (int) Math.floor(mTotalWord * 12);
    }

    /**
     * 按数值查找打印浓度，找不到时使用DNESITY5
     */
    private LabelCommand.DENSITY getDensity(int density) {
        // Returns the first constant whose value equals the configured density and falls back only
        // when none matches.
        for (LabelCommand.DENSITY item : LabelCommand.DENSITY.values()) {
            if (item.getValue() == density) {
                return item;
            }
        }
        return LabelCommand.DENSITY.DNESITY5;
    }

    /**
     * Delivers the finished command bytes to the device; called only from flush.
     */
    public abstract void sendCommand(byte[] bytes) throws Exception;

}
