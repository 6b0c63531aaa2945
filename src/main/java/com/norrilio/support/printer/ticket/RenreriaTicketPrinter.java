/*
 * Prints receipts through the PosServiceManager service by collecting text lines in the inherited
 * buffer and handing the whole buffer string to print when cut is called. Lines carry
 * colon-separated prefixes that mark large or medium font, QR codes, images and barcodes. The
 * constructor picks UTF-8 for several languages and tells the service whether to use its default
 * typeface. getLen and getTotalLen then convert text to line-length units so lines can be fitted
 * to the paper. Alignment and connecting do nothing here, and checkConnect always reports true.
 */
package com.norrilio.support.printer.ticket;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import cn.renreria.service.PosServiceManager;

import com.norrilio.aop.annotation.MReentrantLock;
import com.norrilio.constant.res.LanguageTypeEnum;
import com.norrilio.constant.res.RenreriaPrinterErrorEnum;
import com.norrilio.support.printer.BasePrinter;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SystemUtils;

/**
 * renreria
 */
public class RenreriaTicketPrinter extends BasePrinter {
    private static final int DEFAULT_WIDTH = 384; // 打印纸默认宽度
    private static final int DEFAULT_FONT_SIZE = 24; // 字体大小
    private static final int DEFAULT_FONT_LARGE_SIZE = 48; //大号字体
    private static final int DEFAULT_FONT_MEDIUM = 32; // 中号字体
    private static final String SPLIT = ":";
    private static final String FONT_LARGE_PRE = "2:";
    private static final String FONT_MEDIUM_PRE = "3:";
    private static final String BARCODE_PRE = "Barcode:";
    private static final String IMAGE_PRE = "Image:";
    private static final int DEFAULT_RUSSIAN_CHAR_NUMBER = 27; // 默认俄语等语言每行字数
    private static final String QR_PRE = "QR:";

    private PosServiceManager mPosServiceManager;

    public RenreriaTicketPrinter() {
        mPosServiceManager = PosServiceManager.getInstance();
        // Runs only here, so the charset and typeface flag are not recomputed if the system
        // language changes later.
        updateCharset();
    }

    private void updateCharset() {
        // 如果是俄语等语言，使用UTF-8
        String lang = SystemUtils.getLang();
        // A language matches by prefix, so a regional id that starts with one of these ids also
        // switches to UTF-8; otherwise mCharset keeps the inherited value.
        if(lang.startsWith(LanguageTypeEnum.RUSSIAN.getId()) || lang.startsWith(LanguageTypeEnum.KOREAN.getId())
                || lang.startsWith(LanguageTypeEnum.THAI.getId()) || lang.startsWith(LanguageTypeEnum.BURMESE.getId())
                || lang.startsWith(LanguageTypeEnum.VIETNAM.getId()) || lang.startsWith(LanguageTypeEnum.UYGHUR.getId())) {
            mCharset = "UTF-8";
        }

        // 判断是否使用默认字体
        if (CheckUtils.isEquals(mCharset, "UTF-8") && !lang.startsWith(LanguageTypeEnum.KOREAN.getId())) {
            mPosServiceManager.setUseDefaultTypeface(true);
        } else {
            mPosServiceManager.setUseDefaultTypeface(false);
        }
    }

    @Override
    public void setAlign(int align) throws Exception {}

    @Override
    public void nextLine() throws Exception {
        write(" \n");
    }

    @Override
    public void openCashBox() throws Exception {
        mPosServiceManager.openCashBox();
    }

    @Override
    public void setOpenCashBox() throws Exception {
        mPosServiceManager.openCashBox();
    }

    @Override
    public void printCode(String code) throws Exception {
        printCode(code, 300, 300);
    }

    @Override
    public void printCode(String code, int width, int height) throws Exception {
        // A QR line has the form QR:width:height:code, so printCode("abc") builds QR:300:300:abc.
        super.writeln(QR_PRE + width + SPLIT + height + SPLIT + code);
    }

    @Override
    public void printImage(String imagePath, int width, int height) throws Exception {
        super.writeln(IMAGE_PRE + width + SPLIT + height + SPLIT + imagePath);
    }

    @Override
    public void printBarcode(String barcode) throws Exception {
        // The barcode value is the last colon-separated field, after four fixed fields.
        super.writeln(BARCODE_PRE + 300 + SPLIT + 81 + SPLIT + false + SPLIT + 15 + SPLIT + barcode);
    }

    /**
     * 设置字体大小 2为大号字 3为中号字 其他为普通字体
     *
     * @param fontSize
     * @throws Exception
     */
    @Override
    public void setFont(int fontSize) throws Exception {
        // Only stored; the value takes effect on later writeln calls and in getLen and
        // getTotalLen.
        mFont = fontSize;
    }

    /**
     * 写一行
     * @param content
     * @throws Exception
     */
    @Override
    public void writeln(String content) throws Exception {
        // At most one prefix applies. QR, image and barcode lines bypass this and never get one.
        if (mFont == 2) {
            content = FONT_LARGE_PRE + content;
        }

        if (mFont == 3) {
            content = FONT_MEDIUM_PRE + content;
        }
        super.writeln(content);
    }


    @MReentrantLock("RenreriaTicketPrinter")
    @Override
    public void cut() throws Exception {
        String content = mBuffer.toString();
        if (CheckUtils.isEmpty(content)) {
            return;
        }
        LogUtils.d("print start...");
        // The whole buffered text goes out in one call; an empty buffer returns earlier without
        // calling the service or waiting.
        int ret = mPosServiceManager.print(content);
        LogUtils.d("print ret:" + ret);
        // Any code other than OK throws an exception named after the error, so the one-second wait
        // only follows a successful print.
        if (ret != RenreriaPrinterErrorEnum.OK.getCode()) {
            String errName = RenreriaPrinterErrorEnum.getNameByCode(ret);
            LogUtils.d("print error:" + errName);
            throw new Exception(errName);
        }
        SystemUtils.sleep(1000);
    }

    @Override
    protected int getTotalLen() {
        if (mFont == 2) {
            // Larger glyphs fit fewer characters per line: with 27 line units, large font gives
            // round(13.5) = 14 and medium gives round(20.25) = 20.
            return Math.round(mTotalWord * 0.5f);
        } else if (mFont == 3) {
            return Math.round(mTotalWord * 0.75f);
        }
        return mTotalWord;
    }

    @Override
    protected int getLen(String str) {
        if(str == null || str.isEmpty()) {
            return 0;
        }
        try {
            String lang = SystemUtils.getLang();
            // Korean and Thai count encoded bytes; unlike updateCharset, these checks need the
            // language id to match exactly.
            if (CheckUtils.isEquals(lang, LanguageTypeEnum.KOREAN.getId())) {
                return str.getBytes("KSC5601").length;
            } else if (CheckUtils.isEquals(lang, LanguageTypeEnum.THAI.getId())) {
                return str.getBytes("TIS-620").length;
            }
            if (CheckUtils.isEquals(mCharset, "UTF-8")) {
                // 按文字实际绘制宽度折算成字符长度
                float totalWidth = getLineCharWidth();
                TextPaint paint = new TextPaint();
                paint.setColor(Color.BLACK);// 设置颜色
                paint.setFlags(Paint.FILTER_BITMAP_FLAG);
                paint.setTypeface(Typeface.MONOSPACE);

                float textWidth = 0;
                if (mFont == 2) {
                    paint.setTextSize(DEFAULT_FONT_LARGE_SIZE);
                    textWidth = paint.measureText(str);
                } else if (mFont == 3) {
                    paint.setTextSize(DEFAULT_FONT_MEDIUM);
                    textWidth = paint.measureText(str);
                } else {
                    paint.setTextSize(DEFAULT_FONT_SIZE);
                    textWidth = paint.measureText(str);
                }

                // Measured pixel width becomes line units by its share of the line width: with 27
                // units the reference width is 27 × 14 = 378, so normal text measuring 189 px
                // gives ceil(0.5 × 27) = ceil(13.5) = 14.
                int len = (int) Math.ceil((textWidth / totalWidth) * getTotalLen());
                LogUtils.d("len:" + len + "  width:" + textWidth + "  totalWidth:" + totalWidth
                        + "  totalLen:" + getTotalLen() + "  str:" + str);
                return len;
            } else {
                return str.getBytes(mCharset).length;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private int getLineCharWidth() {
        String lang = SystemUtils.getLang();
        if (CheckUtils.isEquals(mCharset, "UTF-8") && !lang.startsWith(LanguageTypeEnum.KOREAN.getId())) {
            // The reference width is 14 px per character (the 24 px font size minus 10) for UTF-8
            // text other than Korean, and 16 px otherwise.
            return (int) Math.floor(mTotalWord * (DEFAULT_FONT_SIZE - 10));
        }
        return (int) Math.floor(mTotalWord * 16);
    }

    @Override
    public void setLineCharNumber(int lineCharNumber) {
        String lang = SystemUtils.getLang();
        if (CheckUtils.isEquals(mCharset, "UTF-8") && !lang.startsWith(LanguageTypeEnum.KOREAN
                .getId())) {
            // In UTF-8 mode other than Korean the caller's value is ignored and 27 characters per
            // line is used.
            lineCharNumber = DEFAULT_RUSSIAN_CHAR_NUMBER;
        }
        super.setLineCharNumber(lineCharNumber);
    }

    @Override
    public boolean checkConnect() {
        return true;
    }

    @Override
    public void connect() throws Exception {}
}
