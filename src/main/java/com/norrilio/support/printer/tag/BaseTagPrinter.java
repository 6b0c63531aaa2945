/*
 * Builds TSC label commands directly, placing text and barcodes at a cursor instead of rendering a
 * bitmap. The constructor works out characters per line from the label width. connect starts a
 * command with the label size and settings and resets the cursor to 0,0. write wraps text into
 * lines by character length and adds each line at the cursor. printBarcode adds a Code128 barcode
 * there. Both move y down. cut appends PRINT and passes the bytes to the subclass's sendCommand.
 * printBitmap replaces the pending command with one that holds only the image, then calls cut.
 */
package com.norrilio.support.printer.tag;

import android.graphics.Bitmap;

import com.gprinter.command.EscCommand;
import com.gprinter.command.LabelCommand;
import com.norrilio.constant.res.PrintDirectionEnum;
import com.norrilio.support.printer.BasePrinter;
import com.norrilio.support.printer.MLabelCommand;
import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;

import java.util.Vector;

/**
 * 标签打印发送命令
 */
public abstract class BaseTagPrinter extends BasePrinter {

    /**
     * DEFAULT_WIDTH / DEFAULT_LARGE_MAX_NUMBER sets the width per double-size character in
     * initTagPrinter.
     */
    private static final int DEFAULT_NORMAL_MAX_NUMBER = 24; //文字大小1倍打印48个字符 -> 汉字24个
    private static final int DEFAULT_LARGE_MAX_NUMBER = 12;
    private static final int DEFAULT_BARCODE_HEIGHT = 70;
    private static final int DEFAULT_GAP = 2;

    private int DEFAULT_WIDTH = 40;
    private int DEFAULT_HEIGHT = 30;

    /**
     * x never changes here, so every item starts at the left edge. y grows with each text line or
     * barcode and is reset by connect.
     */
    private int x = 0; // x坐标
    private int y = 0; // y坐标

    /**
     * py is the line step for double-size text; pySmall is used for font 1 and for adaptive lines.
     */
    private int py = 52; // 一号文字打印时,y坐标累加值
    private int pySmall = 32; // 四号文字打印时,y坐标累加值,
    private int width = DEFAULT_WIDTH; // 标签纸宽
    private int height = DEFAULT_HEIGHT; // 标签纸高
    private int gap = DEFAULT_GAP; // 标签间距(mm)
    private int lineLargeNumber = DEFAULT_LARGE_MAX_NUMBER; // 一行多少个字,1号文字
    private int lineNormalNumber = DEFAULT_NORMAL_MAX_NUMBER; // 每行多少个字,4号文字

    private LabelCommand mTscCommand;


    protected PrinterConfig mConfig;

    public BaseTagPrinter(PrinterConfig config) {
        mConfig = config;
        initTagPrinter(config.pagerWidth, config.pagerHeight, config.gap);
    }

    /**
     * 初始化 标签属性
     *
     * @param width 宽
     * @param height 高
     * @param gap 间距
     */
    private void initTagPrinter(int width, int height, int gap) {
        this.width = width;
        this.height = height;
        // A gap of zero or less falls back to 2.
        this.gap = gap > 0 ? gap : DEFAULT_GAP;
        // Width 40 gives round(40 / 3.333) = 12 double-size characters and 24 normal ones; width
        // 60 gives 18 and 36.
        lineLargeNumber = Math.round(width / ((float) DEFAULT_WIDTH / DEFAULT_LARGE_MAX_NUMBER));
        lineNormalNumber = lineLargeNumber * 2;

        mTotalWord = lineNormalNumber;
    }

    public abstract void sendCommand(byte[] data) throws Exception;

    @Override
    public void setLineCharNumber(int charNum) {
    }

    /**
     * Alignment is ignored; text is always placed at x.
     */
    @Override
    public void setAlign(int align) throws Exception {
    }

    /**
     * 设置打印格式
     *
     * @param size 文字大小
     */
    @Override
    public void setFont(int size) throws Exception {
        mFont = size;
        // The one-argument form always clears underline.
        mUnderline = false;
    }

    /**
     * 设置打印格式
     *
     * @param size 文字大小
     */
    @Override
    public void setFont(int size, boolean underline) throws Exception {
        mFont = size;
        mUnderline = underline;
    }

    @Override
    public void connect() throws Exception {
        //设置标签尺寸，按照实际尺寸设置
        LabelCommand.DIRECTION direction = mConfig.direction == PrintDirectionEnum.FORWARD.getId() ? LabelCommand.DIRECTION.FORWARD : LabelCommand.DIRECTION.BACKWARD; // 打印纸张方向
        LabelCommand.DENSITY density = getDensity(mConfig.density); // 打印浓度
        // Each connect starts a new command, so content from an earlier label is gone.
        mTscCommand = new MLabelCommand(width, height, gap);
        //设置打印起点坐标
        mTscCommand.addReference(20, 15);
        //设置打印速度
        mTscCommand.addSpeed(LabelCommand.SPEED.SPEED1DIV5);
        // 设置打印密度
        mTscCommand.addDensity(density);
        //打印方向
        mTscCommand.addDirection(direction, LabelCommand.MIRROR.NORMAL);
        //打印后撕纸
        mTscCommand.addTear(EscCommand.ENABLE.ON);
        //清除打印缓冲区
        mTscCommand.addCls();
        //设置打印坐标零点
        x = 0;
        y = 0;
    }

    /**
     * 是否支持满屏自适应
     *
     * @return 是否自适应
     */
    private boolean isLargeAdaptiveWidth(String content) {
        boolean isAdaptive = false;
        if (mLargeAdaptiveWidth && mFont != 1) {
            // Adaptive mode is used only for fonts other than 1, and only when the text is longer
            // than two double-size lines. The text then keeps double width but single height, with
            // the small line step.
            isAdaptive = getLen(content) > (lineLargeNumber * 2);
        }
        return isAdaptive;
    }

    @Override
    public void write(byte[] data) throws Exception {
        // 处理中文
        String content = new String(data, mCharset).replace("\n", "");

        boolean isAdaptWithLarge = isLargeAdaptiveWidth(content);

        // Lines hold lineNormalNumber characters for font 1 and lineLargeNumber otherwise.
        int max = mFont == 1 ? lineNormalNumber : lineLargeNumber;
        LabelCommand.FONTMUL font_x = mFont == 1 ? LabelCommand.FONTMUL.MUL_1 : LabelCommand.FONTMUL.MUL_2;
        LabelCommand.FONTMUL font_y = mFont == 1 ? LabelCommand.FONTMUL.MUL_1 : LabelCommand.FONTMUL.MUL_2;
        int yi = 0;
        if (isAdaptWithLarge) {
            yi = pySmall; // 4号文字
            font_y = LabelCommand.FONTMUL.MUL_1;
        } else if (mFont == 1) {
            yi = pySmall;
        } else {
            yi = py;
        }
        LabelCommand.FONTTYPE simplifiedChinese = LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE;
        int currLen = getLen(content);
        // Each pass prints the longest prefix that fits max, moves y down and drops that prefix.
        // The remainder, once it fits, is printed after the loop.
        while (currLen > max) {
            String lineStr = subString(content, getGBKMaxIndex(content, max));
            mTscCommand.addText(x, y, simplifiedChinese, LabelCommand.ROTATION.ROTATION_0, font_x, font_y, lineStr);
            y += yi;
            if (lineStr.length() >= content.length()) {
                break;
            }
            content = content.substring(lineStr.length());
            currLen = getLen(content);
        }
        mTscCommand.addText(x, y, simplifiedChinese, LabelCommand.ROTATION.ROTATION_0, font_x, font_y, content);

        y += yi;

    }

    @Override
    public void printBarcode(final String code) throws Exception {
        mTscCommand.add1DBarcode(x, y, LabelCommand.BARCODETYPE.CODE128, DEFAULT_BARCODE_HEIGHT, LabelCommand.READABEL.EANBEL, LabelCommand.ROTATION.ROTATION_0, code);
        // Moves y past the 70-dot barcode plus 25 for its readable text.
        y += DEFAULT_BARCODE_HEIGHT + 25;
    }

    @Override
    public void printBitmap(Bitmap bitmap) throws Exception {
        LogUtils.d("width:" + width + "  height:" + height + "  gap:" + gap );
        //设置标签尺寸，按照实际尺寸设置
        LabelCommand.DIRECTION direction = mConfig.direction == PrintDirectionEnum.FORWARD.getId() ? LabelCommand.DIRECTION.FORWARD : LabelCommand.DIRECTION.BACKWARD; // 打印纸张方向
        LabelCommand.DENSITY density = getDensity(mConfig.density); // 打印浓度
        // The new command replaces the pending one, so the label holds only this bitmap.
        mTscCommand = new MLabelCommand(width, height, gap);

        //打印方向
        mTscCommand.addDirection(direction, LabelCommand.MIRROR.NORMAL);
        //打印后撕纸
        mTscCommand.addTear(EscCommand.ENABLE.ON);
        //清除打印缓冲区
        mTscCommand.addCls();
        //设置打印起点坐标
        mTscCommand.addReference(0, 0);
        //设置打印速度
        mTscCommand.addSpeed(LabelCommand.SPEED.SPEED1DIV5);
        // 设置打印密度
        mTscCommand.addDensity(density);
        mTscCommand.addBitmap(0, 0, bitmap.getWidth(), bitmap);
        // Sends the image label at once through cut.
        cut();
    }

    @Override
    public void cut() throws Exception {
        // PRINT uses the inherited number field; an empty command vector means nothing is sent.
        mTscCommand.addPrint(number, 1);
        byte[] data = null; // 获取打印命令
        Vector<Byte> tscdata = mTscCommand.getCommand();
        if (CheckUtils.isEmpty(tscdata)) {
            return;
        }

        data = new byte[tscdata.size()];
        for (int i = 0; i < tscdata.size(); i++) {
            data[i] = tscdata.get(i);
        }
        sendCommand(data);
    }

    /**
     * 获取打印密度
     *
     * @param density 密度
     */
    private LabelCommand.DENSITY getDensity(int density) {
        // Falls back to DNESITY5 when no DENSITY value matches the configured density.
        for (LabelCommand.DENSITY d : LabelCommand.DENSITY.values()) {
            if (d.getValue() == density) {
                return d;
            }
        }
        return LabelCommand.DENSITY.DNESITY5;
    }
}
