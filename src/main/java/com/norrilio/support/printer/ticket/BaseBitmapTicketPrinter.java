/*
 * Renders receipt text as raster images for an ESC command printer instead of sending it as
 * characters. Writes are buffered through the base printer as marked lines: a "2:" or "3:" prefix
 * records the large or medium font, and "QR:w:h:data" or "Image:w:h:path" lines carry codes and
 * pictures. On cut, the buffer is split into lines and grouped into chunks of mPrintMaxLine. Each
 * chunk is laid out with StaticLayout onto a white bitmap, queued on the EscCommand and pushed
 * through flush to the subclass's sendCommand. connect must run before anything is queued, since
 * it creates the EscCommand that cut, flush and the cash-box methods write to.
 */
package com.norrilio.support.printer.ticket;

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
import com.norrilio.support.printer.BasePrinter;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ReflectUtils;
import com.norrilio.util.SystemUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang3.ArrayUtils;

/**
 * 小票打印机基础类
 */
@Deprecated
public abstract class BaseBitmapTicketPrinter extends BasePrinter {

    /**
     * Vertical gap in pixels after every laid-out text block or picture; the height sum in
     * parseToBitmap(String[]...) and the canvas translation in the drawing pass both add it, so
     * the two must stay in step.
     */
    private static final int LINE_H = 10;
    /**
     * Line-spacing multiplier passed to every StaticLayout, so lines sit about 1.2 times the
     * font's normal line height apart.
     */
    private static final float LINE_SPACE = 1.2f;
    /**
     * 小票打印机最大打印行数
     */
    protected static final int MAX_LINE_NETWORK = 5;
    protected static final int MAX_LINE_USB = 60;
    /**
     * 打印字体
     */
    private static TextPaint mNormalPaint;
    /**
     * The paints are static, so all instances share them and a typeface switch made by one printer
     * changes every other.
     */
    private static TextPaint mMediumPaint;
    private static TextPaint mLargePaint;

    /**
     * Command queue created by connect; it is null until then, so cut, flush and the cash-box
     * calls need connect first.
     */
    protected EscCommand mEscCommand;
    /**
     * Number of buffered lines drawn into one bitmap per send in cut; starting at 5, twelve lines
     * go out as three images of 5, 5 and 2 lines.
     */
    protected int mPrintMaxLine = MAX_LINE_NETWORK;

    /**
     * Line markers read back by parseToBitmap; the font prefixes are added by writeln, the QR and
     * image markers by printCode and printImage, with fields separated by SPLIT.
     */
    private static final String FONT_LARGE_PRE = "2:";
    private static final String FONT_MEDIUM_PRE = "3:";
    private static final String SPLIT = ":";
    private static final String IMAGE_PRE = "Image:";
    private static final String QR_PRE = "QR:";


    /**
     * Blank pixels added below the last chunk only, leaving paper before the cut.
     */
    private static final int DEFAULT_HEIGHT = 100;

    /**
     * Text sizes in pixels: 24 for normal, 32 for medium and 48 for large.
     */
    private static final int DEFAULT_FONT_SIZE = 24;
    private static final int DEFAULT_FONT_MEDIUM = DEFAULT_FONT_SIZE + 8;
    private static final int DEFAULT_FONT_LARGE_SIZE = DEFAULT_FONT_SIZE * 2;


    /**
     * setup must run before updateCharset, because setUseDefaultTypeface does nothing while the
     * shared paints are still null. The language is read once here, so a later language change
     * needs a new instance to pick a charset and typeface again.
     */
    public BaseBitmapTicketPrinter() {
        super();
        setup();
        updateCharset();
    }

    /**
     * Column count that spans 384 px in UTF-8 mode: getLineCharWidth gives each column 384/27 px,
     * about 14.2.
     */
    private static final double DEFAULT_RUSSIAN_CHAR_NUMBER = 27;

    /**
     * Builds the three shared paints and loads the asset font only on first construction; later
     * instances reuse them. The paints differ only in text size.
     */
    private void setup() {

        if (mNormalPaint == null) {
            mCustomTypeface = Typeface.createFromAsset(MyApp.getInstance().getAssets(), "font_point.ttf");

            mNormalPaint = new TextPaint();
            mNormalPaint.setColor(Color.BLACK);
            mNormalPaint.setTextSize(DEFAULT_FONT_SIZE);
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

    private static Typeface mCustomTypeface;


    /**
     * Switches all three shared paints between Typeface.MONOSPACE and the asset font, skipping the
     * work when the normal paint already has the wanted face; only the normal paint is checked, so
     * the three are expected to change together.
     */
    public void setUseDefaultTypeface(boolean value) {
        if (mNormalPaint == null) return;
        if (value && mNormalPaint.getTypeface() != Typeface.MONOSPACE) {
            mNormalPaint.setTypeface(Typeface.MONOSPACE);
            mMediumPaint.setTypeface(Typeface.MONOSPACE);
            mLargePaint.setTypeface(Typeface.MONOSPACE);
        } else if (!value && mNormalPaint.getTypeface() != mCustomTypeface) {
            mNormalPaint.setTypeface(mCustomTypeface);
            mMediumPaint.setTypeface(mCustomTypeface);
            mLargePaint.setTypeface(mCustomTypeface);
        }
    }

    /**
     * Replaces any earlier queue, so commands queued but not flushed before a reconnect are
     * dropped. For Uyghur a newline is queued ahead of the initialize command.
     */
    @Override
    public void connect() throws Exception {
        mEscCommand = new EscCommand();

        if (SystemUtils.getLang().equals(LanguageTypeEnum.UYGHUR.getId())) {
            mEscCommand.addText("\n");
        }

        mEscCommand.addInitializePrinter();
    }

    /**
     * Forces UTF-8 for the listed language prefixes; other languages keep whatever mCharset
     * already holds. UTF-8 outside Korean selects the monospace face, and every other case goes
     * back to the asset font.
     */
    private void updateCharset() {
        String lang = SystemUtils.getLang();
        if (
                lang.startsWith(LanguageTypeEnum.RUSSIAN.getId())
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
     * Returns how many columns a string takes. Korean counts KSC5601 bytes, so a Hangul syllable
     * counts 2. Thai and Uyghur measure pixel width with a monospace paint at the current font
     * size and scale it to columns. Otherwise chars are counted under UTF-8 and encoded bytes
     * under other charsets; any exception returns 0.
     */
    @Override
    protected int getLen(String string) {
        if (string == null || string.isEmpty()) return 0;
        try {
            String lang = SystemUtils.getLang();
            if (CheckUtils.isEquals(lang, LanguageTypeEnum.KOREAN.getId())) {
                return string.getBytes("KSC5601").length;
            } else if (CheckUtils.isOrEquals(lang, new String[]{LanguageTypeEnum.THAI.getId(), LanguageTypeEnum.UYGHUR.getId()})) {
                float width;
                int lineCharWidth = getLineCharWidth();

                TextPaint paint = new TextPaint();
                paint.setColor(Color.BLACK);
                paint.setFlags(Paint.FILTER_BITMAP_FLAG);
                paint.setTypeface(Typeface.MONOSPACE);

                if (mFont == 2) {
                    paint.setTextSize(DEFAULT_FONT_LARGE_SIZE);
                    width = paint.measureText(string);
                } else if (mFont == 3) {
                    paint.setTextSize(DEFAULT_FONT_MEDIUM);
                    width = paint.measureText(string);
                } else {
                    paint.setTextSize(DEFAULT_FONT_SIZE);
                    width = paint.measureText(string);
                }
                // Pixels to columns: with a 384 px line, 32 columns and a measured width of 120
                // px, ceil(120 / 384 * 32) = 10.
                int len = (int) Math.ceil(width / lineCharWidth * getTotalLen());
                LogUtils.d("len:" + len + "  width:" + width + "  totalWidth:" + lineCharWidth + "  totalLen:" + getTotalLen() + "  str:" + string);
                return len;
            }
            if (CheckUtils.isEquals(mCharset, "UTF-8")) {
                return string.length();
            } else {
                return string.getBytes(mCharset).length;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void nextLine() throws Exception {
        write(mBlank + "\n");
    }

    @Override
    public void printCode(String codeData, int width, int height) throws Exception {
        // Goes through super.writeln so no font prefix is added; the line must begin with QR_PRE
        // for parseToBitmap to recognise it, which a prefix would prevent.
        super.writeln(QR_PRE + width + SPLIT + height + SPLIT + codeData);
    }

    @Override
    public void printCode(String codeData) throws Exception {
        // Defaults the code to 300 by 300 px.
        printCode(codeData, 300, 300);
    }

    @Override
    public void printImage(String path, int width, int height) throws Exception {
        // Like printCode, skips the font prefix so the marker stays at the start of the line.
        super.writeln(IMAGE_PRE + width + SPLIT + height + SPLIT + path);
    }

    /**
     * Only stored; it takes effect through the prefix writeln adds and the column counts in getLen
     * and getTotalLen.
     */
    @Override
    public void setFont(int font) throws Exception {
        mFont = font;
    }

    /**
     * Prefixes each line with its font marker so the font survives buffering; fonts other than 2
     * and 3 add nothing and render with the normal paint.
     */
    @Override
    public void writeln(String line) throws Exception {
        if (mFont == 2) {
            line = FONT_LARGE_PRE + line;
        }
        if (mFont == 3) {
            line = FONT_MEDIUM_PRE + line;
        }
        super.writeln(line);

    }


    /**
     * Scales the column count to the font: with mTotalWord 48, large gives 24 and medium gives 36.
     */
    @Override
    protected int getTotalLen() {
        if (mFont == 2) {
            return Math.round((mTotalWord * 0.5f));
        }
        if (mFont == 3) {
            return Math.round((mTotalWord * 0.75f));
        }

        return mTotalWord;
    }


    /**
     * Renders the whole buffer and ends the ticket; an empty buffer sends nothing, not even the
     * cut.
     */
    @Override
    public void cut() throws Exception {
        String text = mBuffer.toString();
        if (CheckUtils.isEmpty(text)) return;
        // split drops trailing empty strings, so blank lines at the end of the buffer are not
        // drawn.
        String[] lines = text.split("\n");
        if (lines != null && lines.length > 0) {

            int lineCharWidth = getLineCharWidth();

            int len = lines.length;
            for (int i = 0; i < len; i += mPrintMaxLine) {
                //解析图片
                Bitmap bitmap = null;
                int start = i;
                // end is clamped to len; twelve lines in chunks of 5 give the ranges 0-5, 5-10 and
                // 10-12.
                int end = i + mPrintMaxLine >= len ? len : i + mPrintMaxLine;
                int lastHeight = 0;
                // Only the final chunk gets the extra bottom pixels; with exactly 10 lines the
                // chunk starting at 5 counts as the last one.
                if(i + mPrintMaxLine >= len){
                    lastHeight = DEFAULT_HEIGHT;
                }
                // The 0 is the top offset and lastHeight is the bottom padding.
                bitmap = parseToBitmap(Arrays.copyOfRange(lines, start, end), 0, lineCharWidth, lastHeight);

                if (bitmap != null) {
                    LogUtils.d("bitmap：" + bitmap.getWidth() + "  :" + bitmap.getHeight());
                    // Each chunk is flushed right after it is queued, so the queue holds one chunk
                    // image at a time.
                    mEscCommand.addRastBitImage(bitmap, bitmap.getWidth(), 0);
                    flush();
                }
            }

            // Queues the same drawer pulse openCashBox sends, ahead of the cut; both go out in the
            // final flush.
            mEscCommand.addGeneratePlus(LabelCommand.FOOT.F2, (byte) 64, (byte) 80);
            mEscCommand.addCutAndFeedPaper((byte) 50);

            flush();
        }
    }

    @Override
    public void openCashBox() throws Exception {
        mEscCommand.addGeneratePlus(LabelCommand.FOOT.F2, (byte) 64, (byte) 80);
        flush();
    }

    @Override
    public void setOpenCashBox() throws Exception {

        // Only queues the pulse; it goes out with the next flush, such as the one at the end of
        // cut.
        mEscCommand.addGeneratePlus(LabelCommand.FOOT.F2, (byte) 64, (byte) 80);
    }

    /**
     * Lines are always laid out with ALIGN_NORMAL, whatever is passed here.
     */
    @Override
    public void setAlign(int align) throws Exception {
    }

    protected void flush() throws Exception {
        Vector<Byte> dataVector = mEscCommand.getCommand();
        // Unboxes the queued Vector<Byte> into a byte array for sendCommand. The queue is cleared
        // after sending, so a later flush does not resend it.
        byte[] bytes = ArrayUtils.toPrimitive(dataVector.toArray(new Byte[dataVector.size()]));
        sendCommand(bytes);
        dataVector.clear();
    }


    /**
     * Subclasses deliver the raw bytes; flush clears the queue only after this returns, so a throw
     * leaves the bytes queued.
     */
    public abstract void sendCommand(byte[] bytes) throws Exception;


    /**
     * Lays out one chunk and sums entry heights so the bitmap is sized to fit; the second argument
     * is a top offset and the fourth extra bottom space, and both are added to the total.
     */
    private Bitmap parseToBitmap(String[] lines, int lastHeight, int lineCharWidth, int lastHeightS) {
        if (lines == null || lines.length <= 0) return null;

        //解析生成bitmap内容
        int height = 0;
        List<PrintText> result = new ArrayList<>();
        boolean isRTL = SystemUtils.isRTL();

        LogUtils.d("--isRTL:" + isRTL);
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (line.startsWith(FONT_LARGE_PRE)) {
                line = line.substring(FONT_LARGE_PRE.length());
                StaticLayout staticLayout = null;

                // For RTL on API 18 and up, the StaticLayout constructor that also takes a
                // TextDirectionHeuristic is called by reflection to force right-to-left direction;
                // otherwise the constructor without a direction argument is used.
                if (isRTL && Build.VERSION.SDK_INT >= 18) {
                    Class<?>[] ptypes = new Class<?>[]{CharSequence.class, TextPaint.class, int.class,
                            Layout.Alignment.class, TextDirectionHeuristic.class,
                            float.class, float.class, boolean.class};
                    Object[] params = new Object[]{line, mLargePaint, lineCharWidth,
                            Layout.Alignment.ALIGN_NORMAL, TextDirectionHeuristics.RTL,
                            LINE_SPACE, 0.0f, false};
                    staticLayout = (StaticLayout) ReflectUtils.newInstance(StaticLayout.class.getName(), ptypes, params);
                } else {
                    staticLayout = new StaticLayout(line, mLargePaint, lineCharWidth,
                            Layout.Alignment.ALIGN_NORMAL, LINE_SPACE, 0.0f, false);
                }
                result.add(new PrintText(staticLayout));
                height += (staticLayout.getHeight() + LINE_H);
            } else if (line.startsWith(FONT_MEDIUM_PRE)) {
                line = line.substring(FONT_MEDIUM_PRE.length());
                StaticLayout staticLayout = null;
                // Same layout choice as the large branch, with the medium paint.
                if (isRTL && Build.VERSION.SDK_INT >= 18) {
                    Class<?>[] ptypes = new Class<?>[]{CharSequence.class, TextPaint.class, int.class,
                            Layout.Alignment.class, TextDirectionHeuristic.class,
                            float.class, float.class, boolean.class};
                    Object[] params = new Object[]{line, mMediumPaint, lineCharWidth,
                            Layout.Alignment.ALIGN_NORMAL, TextDirectionHeuristics.RTL,
                            LINE_SPACE, 0.0f, false};
                    staticLayout = (StaticLayout) ReflectUtils.newInstance(StaticLayout.class.getName(), ptypes, params);
                } else {
                    staticLayout = new StaticLayout(line, mMediumPaint, lineCharWidth,
                            Layout.Alignment.ALIGN_NORMAL, LINE_SPACE, 0.0f, false);
                }
                result.add(new PrintText(staticLayout));
                height += (staticLayout.getHeight() + LINE_H);
            } else if (line.startsWith(QR_PRE)) {
                // The limit of 4 keeps colons inside the payload: "QR:300:300:A:B" splits into QR,
                // 300, 300 and A:B. Lines with fewer fields are skipped.
                String[] parts = line.split(SPLIT, 4);
                if (parts == null || parts.length != 4) {
                    continue;
                }
                int codeWidth = ParseUtils.parseInt(parts[1]);
                int codeHeight = ParseUtils.parseInt(parts[2]);
                Bitmap bitmap = CommUtils.createQrCode(parts[3], codeWidth, codeHeight);
                result.add(new PrintText(bitmap, Gravity.CENTER_HORIZONTAL));
                // The size sum uses the requested code height, while drawing advances by the
                // bitmap's own height.
                height += (codeHeight + LINE_H);
            } else if (line.startsWith(IMAGE_PRE)) {
                String[] parts = line.split(SPLIT, 4);
                if (parts == null || parts.length != 4) {
                    continue;
                }
                int imageWidth = ParseUtils.parseInt(parts[1]);
                int imageHeight = ParseUtils.parseInt(parts[2]);
                String imagePath = parts[3];
                // ratio may return a different size than requested, so the real bitmap height is
                // counted; a null result adds no height and is skipped when drawing.
                Bitmap bitmap = ratio(imagePath, imageWidth, imageHeight);
                result.add(new PrintText(bitmap, Gravity.CENTER_HORIZONTAL));
                if (bitmap != null) height += (bitmap.getHeight() + LINE_H);
            } else {
                StaticLayout staticLayout = null;
                // Unmarked lines use the same layout choice with the normal paint.
                if (isRTL && Build.VERSION.SDK_INT >= 18) {
                    Class<?>[] ptypes = new Class<?>[]{CharSequence.class, TextPaint.class, int.class,
                            Layout.Alignment.class, TextDirectionHeuristic.class,
                            float.class, float.class, boolean.class};
                    Object[] params = new Object[]{line, mNormalPaint, lineCharWidth,
                            Layout.Alignment.ALIGN_NORMAL, TextDirectionHeuristics.RTL,
                            LINE_SPACE, 0.0f, false};
                    staticLayout = (StaticLayout) ReflectUtils.newInstance(StaticLayout.class.getName(), ptypes, params);
                } else {
                    staticLayout = new StaticLayout(line, mNormalPaint, lineCharWidth,
                            Layout.Alignment.ALIGN_NORMAL, LINE_SPACE, 0.0f, false);
                }
                result.add(new PrintText(staticLayout));
                height += (staticLayout.getHeight() + LINE_H);
            }
            LogUtils.d("line:" + line);
        }

        return parseToBitmap(result, lastHeight, lineCharWidth, height + lastHeight + lastHeightS);
    }

    /**
     * Draws entries top to bottom on a white ARGB bitmap lineCharWidth wide, moving the canvas
     * down by each entry's height plus LINE_H. Width and height must be positive, since
     * Bitmap.createBitmap rejects zero.
     */
    public Bitmap parseToBitmap(List<PrintText> list, int lastHeight, int lineCharWidth, int height) {
        Bitmap bitmap = Bitmap.createBitmap(lineCharWidth, height, Bitmap.Config.ARGB_8888);
        // Density 0 is Bitmap.DENSITY_NONE, so the bitmap is not rescaled for screen density when
        // drawn.
        bitmap.setDensity(0);
        Canvas canvas = new Canvas(bitmap);
        bitmap.eraseColor(Color.WHITE);

        canvas.save();
        canvas.translate(0.0f, lastHeight);
        //逐行打印
        for (PrintText text : list) {
            if (text.staticLayout != null) {
                text.staticLayout.draw(canvas);
                canvas.translate(0.0f, text.staticLayout.getHeight() + LINE_H);
            } else if (text.bitmap != null) {
                float width = 0;
                if (text.align == Gravity.CENTER_HORIZONTAL) {
                    // Centring uses integer division: a 300 px code on a 384 px line starts at
                    // (384 - 300) / 2 = 42.
                    width = (lineCharWidth - text.bitmap.getWidth()) / 2;
                }

                canvas.drawBitmap(text.bitmap, width, 0, null);
                // Each source bitmap is recycled once drawn, so a PrintText list can be drawn only
                // once.
                text.bitmap.recycle();
                canvas.translate(0.0f, text.bitmap.getHeight() + LINE_H);
            }
        }
        canvas.restore();
        return bitmap;
    }


    /**
     * Decodes an image with a sample size so its longer side lands near the requested bound. The
     * first decode reads only the dimensions and the second decodes pixels. A 1200 x 800 file with
     * pixelW 300 gives be = 4, about 300 x 200. Square images and ones already within bounds keep
     * be = 1; an unreadable path gives null.
     */
    public static Bitmap ratio(String imgPath, float pixelW, float pixelH) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true，即只读边不读内容
        newOpts.inJustDecodeBounds = true;
        // Prefers 16-bit pixels, half the memory of ARGB_8888.
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        int be = 1;

        if (w > h && w > pixelW) {
            be = (int) (newOpts.outWidth / pixelW);
        } else if (w < h && h > pixelH) {
            be = (int) (newOpts.outHeight / pixelH);
        }
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;//设置采样率

        bitmap = BitmapFactory.decodeFile(imgPath, newOpts);
        return bitmap;
    }

    /**
     * One drawn entry, holding either a text layout or a bitmap; align is set only for bitmaps and
     * stays 0 for text.
     */
    private class PrintText {
        public StaticLayout staticLayout;
        public Bitmap bitmap;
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
     * Pixel width of a line: 12 px per column normally, so 32 columns give 384 px; in UTF-8 mode
     * outside Korean each column gets 384/27 px.
     */
    private int getLineCharWidth() {
        int lineCharWidth = (int) Math.floor(lineCharNumber * 12);
        String lang = SystemUtils.getLang();
        if (CheckUtils.isEquals(mCharset, "UTF-8") && !lang.startsWith(LanguageTypeEnum.KOREAN.getId())) {
            lineCharWidth = (int) Math.floor(lineCharNumber * (384.0 / DEFAULT_RUSSIAN_CHAR_NUMBER));
        }
        return lineCharWidth;
    }


    /**
     * Takes a column count and, in UTF-8 mode outside Korean, shrinks it for the wider monospace
     * columns: 32 becomes floor(32 * 0.84375) = 27, which getLineCharWidth turns back into about
     * 384 px. It reads mCharset, so it follows the charset chosen at construction.
     */
    @Override
    public void setLineCharNumber(int paperWidth)
    {
        int lineCharNumber = paperWidth;

        String lang = SystemUtils.getLang();
        if (CheckUtils.isEquals(mCharset, "UTF-8") && !lang.startsWith(LanguageTypeEnum.KOREAN.getId())) {

            lineCharNumber = (int)Math.floor(paperWidth * 0.84375);

        }

        super.setLineCharNumber(lineCharNumber);
        LogUtils.d("number:" + lineCharNumber + "  lineCharNumber:" + this.lineCharNumber);
    }

}
