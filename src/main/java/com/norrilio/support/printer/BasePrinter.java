/*
 * Lays out receipt text in a fixed number of columns and appends every piece of output to mBuffer
 * as text, measuring width as byte length in mCharset (GBK by default, where an ASCII character
 * takes one column and a Chinese character two). The two-column, centred and multi-column layout
 * methods pad and cut text with getLen, getTotalLen and getGBKMaxIndex, then pass it through
 * writeln(String) to write(String) and write(byte[]). getTotalLen depends on mFont and mTotalWord,
 * so setFont and setLineCharNumber must be called before the lines they should affect. The
 * connection and status methods do no device work.
 */
package com.norrilio.support.printer;

import android.graphics.Bitmap;

import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.util.CheckUtils;

public abstract class BasePrinter implements IPrinter {

    protected static final String CHARSET = GBK;
    protected static final String BLANK = " ";
    public static final String LINE = "";
    public static final String LINE_CHILD = "";
    public static final String ENTER = "\n";
    protected static final byte[] CMD_INIT = new byte[]{0x1B, 0x40};

    protected static final byte[] CMD_FONT_NORMAL = new byte[]{};
    protected static final byte[] CMD_FONT_LARGE = new byte[]{};
    protected static final byte[] CMD_ALIGN_LEFT = new byte[]{};
    protected static final byte[] CMD_ALIGN_CENTER = new byte[]{};
    protected static final byte[] CMD_ALIGN_RIGHT = new byte[]{};
    protected static final byte[] CMD_BUZZER = new byte[]{};

    protected static final int QR_WIDTH = 300;
    protected static final int QR_HEIGHT = 300;
    protected static final int BARCODE_WIDTH = 300;
    protected static final int BARCODE_HEIGHT = 64 + 17;

    /**
     * Read only by getTotalLen, where FONT_LARGE halves the column count.
     */
    protected int mFont = FONT_NORMAL;
    protected int mAlign = ALIGN_LEFT;
    /**
     * Column budget at normal font; setLineCharNumber keeps it equal to lineCharNumber.
     */
    protected int mTotalWord = 48;

    protected String mCharset = CHARSET;
    /**
     * Collects all output, since write(byte[]) decodes each array with mCharset and appends the
     * text here.
     */
    protected StringBuffer mBuffer = new StringBuffer();

    protected boolean mUnderline;
    protected boolean mLargeAdaptiveWidth;//宽度自适应
    protected int number = 1; //打印份数
    /**
     * Besides setting mTotalWord, a value of 32 makes cut add three line breaks.
     */
    protected int lineCharNumber = 48;//一行打印的数量
    /**
     * getBlank counts padding in repeats of this string.
     */
    protected String mBlank = BLANK;//空格字符

    /**
     * Reports connected without any check, and checkState likewise returns success.
     */
    @Override
    public boolean checkConnect() {
        return true;
    }

    @Override
    public Result checkState() {
        return ResultHelper.success();
    }

    @Override
    public void connect() throws Exception {

    }

    @Override
    public void disconnect() {

    }

    /**
     * Only mFont affects layout. Any font other than FONT_LARGE, including FONT_MEDIUM, writes the
     * normal-font bytes and keeps the full column width.
     */
    @Override
    public void setFont(int font) throws Exception {
        mFont = font;
        if (font == FONT_LARGE) {
            write(CMD_FONT_LARGE);
        } else {
            write(CMD_FONT_NORMAL);
        }
    }

    @Override
    public void setFont(int font, boolean underline) throws Exception {
        mFont = font;
        if (font == FONT_LARGE) {
            write(CMD_FONT_LARGE);
        } else {
            write(CMD_FONT_NORMAL);
        }
    }

    /**
     * The layout methods pad with spaces themselves and never read mAlign. An unknown value is
     * stored and writes nothing.
     */
    @Override
    public void setAlign(int align) throws Exception {
        mAlign = align;
        if (align == ALIGN_LEFT) {
            write(CMD_ALIGN_LEFT);
        } else if (align == ALIGN_CENTER) {
            write(CMD_ALIGN_CENTER);
        } else if (align == ALIGN_RIGHT) {
            write(CMD_ALIGN_RIGHT);
        }
    }

    /**
     * Repeats LINE getTotalLen() times, e.g. 24 times under FONT_LARGE with 48 columns, then ends
     * the line.
     */
    @Override
    public void writeLine() throws Exception {
        int totalLen = getTotalLen();
        String temp = "";
        for (int i = 0; i < totalLen; i++) {
            temp += LINE;
        }
        writeln(temp);
    }

    @Override
    public void writeLineChild() throws Exception {
        int totalLen = getTotalLen();
        String temp = "";
        for (int i = 0; i < totalLen; i++) {
            temp += LINE_CHILD;
        }
        writeln(temp);
    }

    /**
     * Bytes go into mBuffer as decoded text, not raw, so content is kept only as far as it
     * survives a round trip through mCharset.
     */
    @Override
    public void write(byte[] bytes) throws Exception {
        // An array that CheckUtils reports empty adds nothing.
        if (CheckUtils.isEmpty(bytes)) return;
        mBuffer.append(new String(bytes, mCharset));
    }

    @Override
    public void nextLine() throws Exception {
        write(ENTER);
    }

    @Override
    public void writeln(String text) throws Exception {
        write(text + ENTER);
    }

    /**
     * 例如：总宽度30
     * 123456789012345678901234567890
     * 商品1           ￥100.00
     * 商品3            ￥98.00
     * 合计：           ￥198.00
     *
     * @param text
     * @param text1
     * @throws Exception
     */
    @Override
    public void writeln(String text, String text1) throws Exception {
        // With width 30, "商品1" measures 5 and "￥100.00" measures 8, so 17 spaces go between them.
        // When the pair is too wide, leading chunks of the left text of at most 30 columns each go
        // out as their own lines until the rest plus text1 fits.
        int totalLen = getTotalLen();
        int textLen = getLen(text);
        if (textLen + getLen(text1) > totalLen) {
            // 优先换行，同一行的text1移到下一行
            while (textLen + getLen(text1) > totalLen) {
                int maxIndex = getGBKMaxIndex(text, totalLen);
                String top = subString(text, maxIndex);
                writeln(top);
                // The remaining text fit in one chunk and is already printed, so text1 goes on a
                // line of its own, padded to the right edge below.
                if (top.length() >= text.length()) {
                    text = "";
                    textLen = getLen(text);
                    break;
                }
                text = text.substring(top.length());
                textLen = getLen(text);
            }
        }
        // If text1 alone is wider than the line, this is negative, getBlank yields nothing, and
        // text1 is written unpadded.
        int spacesCount = totalLen - textLen - getLen(text1);
        String s = text + getBlank(spacesCount) + text1;
        writeln(s);
    }

    /**
     * 添加的信息描述：尤其是[两行+文本对齐]需求！！！
     * 例如：总宽度30， {0.6,0}
     * 123456789012345678901234567890
     * 商品1           ￥100.00
     * 商品ab3            ￥98.00
     * 合计：          ￥198.00
     *
     * @param leftStr         ：左侧文本
     * @param rightStr        ：右侧文本
     * @param leftRightRatios ：保留
     * @throws Exception
     */
    @Override
    public void writeln(String leftStr, String rightStr, int[] leftRightRatios) throws Exception {
        writeln(leftStr, rightStr);
        // 左右布局，暂用上面方法实现
    }

    /**
     * Counts chars, not columns. Text no longer than maxIndex chars is returned unchanged.
     */
    protected String subString(String text, int maxIndex) {
        if (text.length() > maxIndex) {
            text = text.substring(0, maxIndex);
        } else {
            return text;
        }
        return text;
    }

    /**
     * 文本居中
     *
     * @param text
     * @throws Exception
     */
    @Override
    public void writeCenter(String text) throws Exception {
        // Empty text prints nothing, not even a blank line. The left side gets the floor of half
        // the spare columns and the right gets the rest, e.g. width 30 and "abc" give 13 and 14.
        // Text wider than the line gets no padding.
        if (CheckUtils.isEmpty(text)) return;
        int textLen = getLen(text);
        int totalLen = getTotalLen();
        int spacesCount = totalLen - textLen;
        int left1 = spacesCount / 2;
        int right1 = spacesCount - left1;
        String top = getBlank(left1) + text + getBlank(right1);
        writeln(top);
    }

    /**
     * 文本居中
     *
     * @param text
     * @param underscore
     * @throws Exception
     */
    @Override
    public void writeCenter(String text, boolean underscore) throws Exception {
        if (CheckUtils.isEmpty(text)) return;
        int textLen = getLen(text);
        int totalLen = getTotalLen();
        int spacesCount = totalLen - textLen;
        int left1 = spacesCount / 2;
        int right1 = spacesCount - left1;
        String top;
        if (underscore) {
            // Same left and right split, padded with LINE repeats instead of spaces.
            top = getLine(left1) + text + getLine(right1);
        } else {
            top = getBlank(left1) + text + getBlank(right1);
        }
        writeln(top);
    }


    /**
     * 文本居中
     *
     * @param text
     * @param underscore
     * @throws Exception
     */
    @Override
    public void writeCenter(String text, boolean underscore, String descLine) throws Exception {
        if (CheckUtils.isEmpty(text)) return;
        int textLen = getLen(text);
        int totalLen = getTotalLen();
        int spacesCount = totalLen - textLen;
        int left1 = spacesCount / 2;
        int right1 = spacesCount - left1;
        String top;
        if (underscore) {
            // Padding counts are repeats of descLine, so they equal columns only when descLine is
            // one column wide, such as "-".
            top = getLine(left1, descLine) + text + getLine(right1, descLine);
        } else {
            top = getBlank(left1) + text + getBlank(right1);
        }
        writeln(top);
    }

    /**
     * 支持超过一行后，文本自动换行！！！
     *
     * @param texts  ：内容数组
     * @param widths ：宽度比例，例{2,1,1}表示第一个字段占总长度的50%，其余25%
     * @param aligns ：0左对齐，1居中，2居右
     * @throws Exception
     */
    @Override
    public void writeln(String[] texts, int[] widths, int[] aligns) throws Exception {
        // Writes nothing when any array is empty or the three lengths differ.
        if (CheckUtils.isEmpty(texts) || CheckUtils.isEmpty(widths) || CheckUtils.isEmpty(aligns)) return;
        if (texts.length != widths.length || texts.length != aligns.length) return;
        int totalLen = getTotalLen();
        int sum = 0;
        for (int i : widths) {
            sum += i;
        }
        int len;
        int width;
        int indexWidth = 0;
        // With two or more columns, an over-wide first cell is wrapped. Chunks of up to
        // getTotalLen() columns go out as their own lines until the rest fits its column, and
        // texts[0] in the caller's array is replaced by that rest.
        if (texts.length >= 2) {
            len = getLen(texts[0]);
            width = Math.round(totalLen * (widths[0] / (float) sum));
            while (len > width) {
                int maxIndex = getGBKMaxIndex(texts[0], totalLen);
                String top = subString(texts[0], maxIndex);
                writeln(top);
                if (top.length() >= texts[0].length()) {
                    texts[0] = "";
                    len = getLen(texts[0]);
                    break;
                }
                texts[0] = texts[0].substring(top.length());
                len = getLen(texts[0]);
            }
        }

        String top = "";
        for (int i = 0; i < texts.length; i++) {
            String temp;
            if (i < texts.length - 1) {
                // Widths are weights. Each column but the last gets a rounded share and the last
                // takes what is left, so the widths add up to totalLen, e.g. 32 columns with
                // {1,1,1} give 11, 11 and 10.
                width = Math.round(totalLen * (widths[i] / (float) sum));
                indexWidth += width;
            } else {
                width = totalLen - indexWidth;
            }
            len = getLen(texts[i]);
            // Apart from the first cell wrapped above, a cell is truncated to its column, not
            // wrapped.
            if (len > width) {
                String text = texts[i];
                text = text.substring(0, getGBKMaxIndex(text, width));
                temp = text;
            } else {
                temp = texts[i];
            }
            // Align 0 pads on the right. A value other than 0, 1 or 2 appends nothing for that
            // cell.
            if (aligns[i] == 0) {
                top += temp + getBlank(width - getLen(temp));
            } else if (aligns[i] == 1) {
                //居中
                int spacesCount = width - getLen(temp);
                // Both sides get the floor of half the spare columns, plus one trailing space when
                // the spare count is odd, e.g. width 12 and a 5-column cell give 3, the cell, 3,
                // then 1.
                int left1 = spacesCount / 2;
                String left = getBlank(left1);
                int leftLen = getLen(left);
                int baking = width - getLen(temp) - leftLen * 2;
                if (baking > 0) {
                    top += left + temp + left;
                    top += getBlank(baking);
                } else {
                    top += left + temp + left;
                }
            } else if (aligns[i] == 2) {
                //居右
                top += getBlank(width - getLen(temp)) + temp;
            }
        }
        writeln(top);
    }

    private int getTotalLength(String[] texts) {
        int len = 0;
        for (String text : texts) {
            len += getLen(text);
        }
        return len;
    }

    /**
     * Returns how many chars of text fit in length columns. For "商品ab" and length 5 the running
     * widths are 2, 4 and then exactly 5, so 3 chars fit. For "商品商" the third char brings the sum
     * to 6, so 2 fit.
     */
    protected int getGBKMaxIndex(String text, int length) {
        int index = length / 2;
        int newLength = 0;
        for (int i = 0; i < text.length(); i++) {
            String s = String.valueOf(text.charAt(i));
            int len = getLen(s);
            newLength += len;
            if (newLength <= length) {
                index = i;
            } else {
                // 当前字符已超出宽度，不包含在内
                index = i;
                break;
            }
            // 刚好占满宽度时包含当前字符
            if (newLength == length) {
                index = i + 1;
                break;
            }
        }
        int strLen = text.length();
        int textLen = getLen(text);
        // Text that fits whole, including empty text for which the loop never runs, returns its
        // full length.
        if (index > strLen || textLen <= length) {
            index = strLen;
        }
        return index;
    }

    /**
     * 支持超过一行后，文本自动换行！！！
     *
     * @param texts  ：内容数组
     * @param widths ：宽度比例，例{2,1,1}表示第一个字段占总长度的50%，其余25%
     * @throws Exception
     */
    @Override
    public void writeln(String[] texts, int[] widths) throws Exception {
        // new int[] is all zeros, so every cell is left-aligned.
        writeln(texts, widths, new int[texts.length]);
    }

    /**
     * 切纸
     *
     * @throws Exception
     */
    @Override
    public void cut() throws Exception {
        // At 32 columns, three line breaks go out before the cut bytes.
        if (lineCharNumber == 32) {
            //小票就换三行
            write(ENTER);
            write(ENTER);
            write(ENTER);
        }
        write(new byte[]{});
    }

    /**
     * 打开钱箱
     *
     * @throws Exception
     */
    @Override
    public void openCashBox() throws Exception {
        write(new byte[]{});
    }

    /**
     * 设置打开钱箱指令
     *
     * @throws Exception
     */
    @Override
    public void setOpenCashBox() throws Exception {
        write(new byte[]{});
    }

    /**
     * 打印二维码
     *
     * @param code
     * @throws Exception
     */
    @Override
    public void printCode(String code) throws Exception {
        write(new byte[]{});
        // The header carries code.length() + 3 as a low byte and then a high byte, e.g. a 300-char
        // code gives 303, so b1 = 47 and b2 = 1.
        int i = code.length() + 3;
        byte b1 = (byte) (i % 256);
        byte b2 = (byte) (i / 256);
        byte[] LEC = new byte[]{29, 40, 107, b1, b2, 49, 80, (byte) 48};
        write(new byte[]{});
        write(new byte[]{});
        write(new byte[]{});
        write(LEC);
        write(code.getBytes());
        write(new byte[]{});
        write(new byte[]{});
    }

    /**
     * 打印二维码
     *
     * @param code
     * @throws Exception
     */
    @Override
    public void printCode(String code, int width, int height) throws Exception {
        printCode(code);
    }

    /**
     * 打印条形码
     *
     * @param content
     * @throws Exception
     */
    @Override
    public void printBarcode(String content) throws Exception {

    }

    /**
     * 打印位图
     *
     * @param bitmap
     * @throws Exception
     */
    @Override
    public void printBitmap(Bitmap bitmap) throws Exception {

    }

    @Override
    public void printImage(String imageUrl) throws Exception {
        // Uses the IPrinter default size of 72 by 72.
        printImage(imageUrl, IMAGE_WIDTH, IMAGE_HEIGHT);
    }

    /**
     * 打印图片
     *
     * @param imageUrl
     * @throws Exception
     */
    @Override
    public void printImage(String imageUrl, int width, int height) throws Exception {

    }

    /**
     * Encodes with mCharset, and write(byte[]) decodes it again with mCharset into mBuffer.
     */
    protected void write(String text) throws Exception {
        write(text, mCharset);
    }

    protected void write(String text, String charset) throws Exception {
        write(text.getBytes(charset));
    }

    /**
     * 根据不同字符集，获取字符串长度
     *
     * @param text
     * @return
     */
    protected int getLen(String text) {
        // Width is the byte length in mCharset, e.g. "商品1" counts 5 in GBK. A null text, or a
        // charset the platform can't encode, counts 0.
        if (text == null) return 0;
        int len = 0;
        try {
            len = text.getBytes(mCharset).length;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return len;
    }

    /**
     * Zero or a negative len gives an empty string.
     */
    protected String getBlank(int len) {
        String s = "";
        for (int i = 0; i < len; i++) {
            s += mBlank;
        }
        return s;
    }

    protected String getLine(int len) {
        String s = "";
        for (int i = 0; i < len; i++) {
            s += LINE;
        }
        return s;
    }

    protected String getLine(int len, String descLine) {
        String s = "";
        for (int i = 0; i < len; i++) {
            s += descLine;
        }
        return s;
    }


    @Override
    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * Also sets mTotalWord, so the new count drives both the layout width and cut.
     */
    @Override
    public void setLineCharNumber(int lineNumber) {
        lineCharNumber = lineNumber;
        mTotalWord = lineCharNumber;
    }

    @Override
    public void setLargeAdaptiveWidth(boolean adaptiveWidth) {
        this.mLargeAdaptiveWidth = adaptiveWidth;
    }

    /**
     * The column count halves under FONT_LARGE, rounded, e.g. 48 gives 24 and 33 gives 17.
     */
    protected int getTotalLen() {
        if (mFont == FONT_LARGE) {
            return Math.round(mTotalWord * 0.5f);
        }
        return mTotalWord;
    }
}
