/*
 * Turns print content into Android views, stacks them into one bitmap, and sends that bitmap to a
 * label printer as a TSC label command. connect clears the view queue and starts the command
 * header. The write, writeln, writeCenter and line methods each lay out one TextView, or a
 * FrameLayout row of column TextViews, at the paper's pixel width and queue it. cut stacks the
 * queued views top to bottom on a white FrameLayout and renders it to a bitmap. It then either
 * passes the bitmap to sendBitmap when mIsBitmapPrint is set, or appends it to the pending command
 * and sends it through the subclass's sendCommand. printBitmap prints an image at once on its own
 * label and leaves the queue and pending command untouched.
 */
package com.norrilio.support.printer.tag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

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
import com.norrilio.util.SystemUtils;
import com.norrilio.util.UnitUtils;
import com.norrilio.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang3.ArrayUtils;

/**
 * 标签打印发送命令
 */
public abstract class BaseBitmapTagV2Printer extends BasePrinter {

    /**
     * Gap in pixels that cut adds between stacked rows; zero means rows touch.
     */
    private static final int LINE_H = 0;
    private static final int DEFAULT_WIDTH = 288;
    /**
     * Pixel text sizes chosen by getFontSize: mFont 2 gives 48, 3 gives 32, and any other value
     * gives 24.
     */
    private static final int DEFAULT_FONT_SIZE = 24;
    private static final int DEFAULT_FONT_MEDIUM = 32;
    private static final int DEFAULT_FONT_LARGE_SIZE = 48;
    private Context mContext;
    private PrinterConfig mConfig;

    protected int mPrintMaxLine = 5; // 网络、蓝牙打印最大行数
    protected static final int MAX_LINE_NETWORK = 5;
    protected static final int MAX_LINE_USB = 30;
    private LabelCommand mTscCommand;
    /**
     * Views queued by the write methods and drawn by cut; only connect empties it.
     */
    private List<View> mPrintViewList = new ArrayList<>();
    /**
     * When true, writeln reverses column order and getGravity swaps left and right, so rows read
     * right to left.
     */
    private boolean mIsUyghur = false; // 是否是维语
    /**
     * When true, cut hands the finished bitmap to sendBitmap instead of appending it to
     * mTscCommand.
     */
    protected boolean mIsBitmapPrint = false; // 蓝牙、wifi是否使用bitmap 批量发送

    public BaseBitmapTagV2Printer(PrinterConfig config) {
        mConfig = config;
        mContext = MyApp.getInstance();
        mCharset = "UTF-8";
        this.mIsUyghur = LanguageTypeEnum.UYGHUR.getId().equals(SystemUtils.getLang());
        // Characters per line come from the paper width: a pagerWidth of 40 gives floor(24.0) =
        // 24. getTotalLen scales this per font.
        mTotalWord = (int) Math.floor(mConfig.pagerWidth * 0.6);
        lineCharNumber = mTotalWord;
    }

    /**
     * Transport supplied by the subclass; receives the complete TSC byte stream from flush.
     */
    public abstract void sendCommand(byte[] data) throws Exception;

    /**
     * Does nothing by default; it is reached only when mIsBitmapPrint is true.
     */
    public void sendBitmap(Bitmap bitmap) throws Exception{

    }

    /**
     * Ignored, because the character count is fixed from the paper width in the constructor.
     */
    @Override
    public void setLineCharNumber(int charNum) {
    }

    @Override
    public void setAlign(int align) throws Exception {
        // Only stored; the layout methods here take gravity from their own arguments instead.
        mAlign = align;
    }

    @Override
    public void setFont(int size) throws Exception {
        // Affects only views created after this call, through getFontSize; views already queued
        // keep their size.
        mFont = size;
    }

    @Override
    public void setFont(int size, boolean underline) throws Exception {
        // The underline flag is not used.
        mFont = size;
    }

    @Override
    public void openCashBox() throws Exception {
    }

    @Override
    public void setOpenCashBox() throws Exception {

    }

    @Override
    public void connect() throws Exception {
        mPrintViewList.clear();
        // Any direction id other than FORWARD maps to BACKWARD.
        LabelCommand.DIRECTION direction = mConfig.direction == PrintDirectionEnum.FORWARD.getId() ? LabelCommand.DIRECTION.FORWARD : LabelCommand.DIRECTION.BACKWARD;
        LabelCommand.DENSITY density = getDensity(mConfig.density);
        mTscCommand = new MLabelCommand(mConfig.pagerWidth, mConfig.pagerHeight, 2);
        mTscCommand.addReference(20, 20);
        mTscCommand.addSpeed(LabelCommand.SPEED.SPEED1DIV5);
        mTscCommand.addDensity(density);
        mTscCommand.addDirection(direction, LabelCommand.MIRROR.NORMAL);
        mTscCommand.addTear(EscCommand.ENABLE.ON);
        // The header ends with CLS; cut appends the composed bitmap to this command later.
        mTscCommand.addCls();
    }

    @Override
    public void write(byte[] data) throws Exception {
        int width = getPagerWidth();
        TextView tv = newTextView();
        // Decodes with mCharset, which the constructor sets to UTF-8.
        tv.setText(new String(data, mCharset));
        // The view gets its final size here, measured for wrapping at the full width, because cut
        // stacks rows by getHeight without measuring again.
        tv.layout(0, 0, width, ViewUtils.getTextViewHeight(tv, width));
        mPrintViewList.add(tv);

    }

    @Override
    protected void write(String str) throws Exception {
        int width = getPagerWidth();
        TextView tv = newTextView();
        tv.setText(str);
        tv.layout(0, 0, width, ViewUtils.getTextViewHeight(tv, width));
        mPrintViewList.add(tv);
    }

    @Override
    public void writeln(String str) throws Exception {
        // Same as write: each queued view is already its own row, so no newline is needed.
        write(str);
    }

    @Override
    public void writeln(String left, String right) throws Exception {
        int maxWidth = getPagerWidth();
        int leftWidth = 0;
        int rightWidth = 0;

        TextView tv = newTextView(ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setText(left);
        // Both texts are measured on one unconstrained TextView to get their natural single-line
        // widths.
        leftWidth = ViewUtils.getTextViewWidth(tv, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setText(right);
        rightWidth = ViewUtils.getTextViewWidth(tv, ViewGroup.LayoutParams.WRAP_CONTENT);

        // With a 288 px page, left 200 and right 120: the sum 320 overflows, right is at most 144,
        // so left becomes 168, giving {168, 120}. With left 200 and right 160, both sides are too
        // wide and the columns split 1:1. Equal widths skip both branches and stay equal.
        if (leftWidth + rightWidth > maxWidth) {
            if (leftWidth > rightWidth) {
                if (rightWidth > UnitUtils.toInt((float)maxWidth / 2)) {
                    leftWidth = 1;
                    rightWidth = 1;
                } else {
                    leftWidth = maxWidth - rightWidth;
                }
            } else if (leftWidth < rightWidth) {
                if (leftWidth > UnitUtils.toInt((float)maxWidth / 2)) {
                    leftWidth = 1;
                    rightWidth = 1;
                } else {
                    rightWidth = maxWidth - leftWidth;
                }
            }
        }

        // The widths act as relative weights; the array form of writeln scales them to the page.
        writeln(left, right, new int[]{leftWidth, rightWidth});
    }

    @Override
    public void writeln(String text, String next, int[] widths) throws Exception {
        // 对齐方式：0 左对齐，2 右对齐
        writeln(new String[]{text, next}, widths, new int[]{0, 2});
    }

    @Override
    public void writeCenter(String text) throws Exception {
        int width = getPagerWidth();
        TextView tv = newTextView();
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        tv.layout(0, 0, width, ViewUtils.getTextViewHeight(tv, width));
        mPrintViewList.add(tv);
    }

    @Override
    public void writeCenter(String content, boolean isLogo) throws Exception {
        writeCenter(content);
    }

    @Override
    public void writeCenter(String content, boolean isLogo, String rate) throws Exception {
        writeCenter(content);
    }

    @Override
    public void writeln(String[] texts, int[] widths, int[] gravities) throws Exception {
        if (mIsUyghur) {
            // Copies are reversed so the caller's arrays stay unchanged.
            texts = ArrayUtils.clone(texts);
            widths = ArrayUtils.clone(widths);
            gravities = ArrayUtils.clone(gravities);
            ArrayUtils.reverse(texts);
            ArrayUtils.reverse(widths);
            ArrayUtils.reverse(gravities);
        }

        int width = getPagerWidth();
        FrameLayout container = new FrameLayout(mContext);
        container.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
        container.setBackgroundColor(Color.WHITE);

        int total = 0;
        for (int w : widths) {
            total += w;
        }
        List<TextView> views = new ArrayList<>();
        int itemWidth = 0, itemHeight = 0;
        int currLeft = 0, currHeight = 0;
        for (int i = 0; i < texts.length; i++) {
            itemWidth = widths[i];
            // A null gravities array gives plain LEFT, which getGravity does not mirror. Codes are
            // 1 center, 2 end, and anything else start.
            int gravity = gravities == null ? Gravity.LEFT : getGravity(gravities[i]);
            // Weights become pixels: {168, 120} on 288 px gives 168 and 120. Rounding can shift
            // the total by a pixel.
            int realWidth = Math.round(width * ((float)itemWidth / total));


            TextView tv = newTextView(realWidth);
            tv.setGravity(gravity);
            tv.setText(texts[i]);
            // Height is measured at the column's own width, so wrapped text makes that column
            // taller.
            itemHeight = ViewUtils.getTextViewHeight(tv, realWidth);
            tv.layout(currLeft, 0, currLeft + realWidth, itemHeight);
            views.add(tv);
            // The row is as tall as its tallest column.
            currHeight = Math.max(currHeight, itemHeight);
            currLeft += realWidth;
        }

        // cut later takes these children out of the row and positions them by their getLeft.
        container.layout(0, 0, width, currHeight);
        for (TextView view : views) {
            container.addView(view);
        }

        mPrintViewList.add(container);
    }

    @Override
    public void nextLine() throws Exception {
        int width = getPagerWidth();
        TextView tv = newTextView();
        // A blank single-line row filled with getTotalLen() * 2 spaces.
        tv.setText(getLine(getTotalLen() * 2, " "));
        tv.setLines(1);
        tv.layout(0, 0, width, ViewUtils.getTextViewHeight(tv, width));
        mPrintViewList.add(tv);
    }

    @Override
    public void writeln(String[] words, int[] widths) throws Exception {
        writeln(words, widths, null);
    }

    @Override
    public void writeLine() throws Exception {
        int width = getPagerWidth();
        TextView tv = newTextView();
        tv.setText(getLine(getTotalLen() * 2));
        // setLines(1) keeps an overlong rule on one row instead of wrapping.
        tv.setLines(1);
        tv.layout(0, 0, width, ViewUtils.getTextViewHeight(tv, width));
        mPrintViewList.add(tv);
    }

    @Override
    public void writeLineChild() throws Exception {
        int width = getPagerWidth();
        TextView tv = newTextView();
        tv.setText(getLine(getTotalLen() * 2, "-"));
        tv.setLines(1);
        tv.layout(0, 0, width, ViewUtils.getTextViewHeight(tv, width));
        mPrintViewList.add(tv);
    }

    @Override
    public void printCode(String str) throws Exception {
        printCode(str, 300, 300);
    }

    @Override
    public void printCode(String str, int width, int height) throws Exception {
        // The height argument is ignored; the QR code is square at the given width.
        Bitmap bm = CommUtils.createQrCode(str, width, width);
        printBitmap(bm);
    }

    @Override
    public void printImage(String path) throws Exception {
        printImage(path, 72, 72);
    }

    @Override
    public void printImage(String path, int width, int height) throws Exception {
        Bitmap bitmap = ImageUtils.ratio2(path, width, height);
        // If the image cannot be loaded, nothing is printed and no error is raised.
        if (bitmap == null) {
            return;
        }
        printBitmap(bitmap);

    }

    @Override
    public void printBarcode(String code) throws Exception {
        // Creates a 300 x 81 barcode image and prints it at once.
        Bitmap bitmap = ImageUtils.createBarcode2(code, 300, 81, false, 0, null);
        printBitmap(bitmap);
    }

    @Override
    public void printBitmap(Bitmap bitmap) throws Exception {
        LogUtils.d("width:" + mConfig.pagerWidth + "  height:" + mConfig.pagerHeight + "  gap:" + mConfig.gap );
        LabelCommand.DIRECTION direction = mConfig.direction == PrintDirectionEnum.FORWARD.getId() ? LabelCommand.DIRECTION.FORWARD : LabelCommand.DIRECTION.BACKWARD;
        LabelCommand.DENSITY density = getDensity(mConfig.density);
        // The pending command is saved so that this image goes out as a separate label. The
        // finally block restores it even when sending fails, so cut can still use it.
        LabelCommand labelCommand = mTscCommand;
        mTscCommand = new MLabelCommand(mConfig.pagerWidth, mConfig.pagerHeight, mConfig.gap);
        mTscCommand.addDirection(direction, LabelCommand.MIRROR.NORMAL);
        mTscCommand.addTear(EscCommand.ENABLE.ON);
        mTscCommand.addCls();
        // Unlike connect, this header uses reference 0,0 and the configured gap.
        mTscCommand.addReference(0, 0);
        mTscCommand.addSpeed(LabelCommand.SPEED.SPEED1DIV5);
        mTscCommand.addDensity(density);
        mTscCommand.addBitmap(0, 0, bitmap.getWidth(), bitmap);
        try {
            flush();
        } finally {
            mTscCommand = labelCommand;
        }
    }

    @Override
    public void cut() throws Exception {
        // 全部view转为bitmap打印
        if (CheckUtils.isEmpty(mPrintViewList)) {
            return;
        }

        List<View> viewList = mPrintViewList;
        int top = 0;
        int width = getPagerWidth();
        int viewWidth = 0;
        int viewHeight = 0;

        FrameLayout container = new FrameLayout(mContext);
        container.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
        container.setBackgroundColor(Color.WHITE);

        for (int i = 0; i < viewList.size(); i++) {
            View view = viewList.get(i);
            // Column rows are taken apart because a view can have only one parent. Each child
            // moves into the page container, shifted by its own left offset and by the row's top.
            if (view instanceof FrameLayout) {
                FrameLayout group = (FrameLayout)view;
                List<View> children = new ArrayList<>();
                for (int j = 0; j < group.getChildCount(); j++) {
                    children.add(group.getChildAt(j));
                }
                group.removeAllViews();
                for (View childView : children) {
                    childView.setTranslationX(childView.getLeft());
                    childView.setTranslationY(top);
                    container.addView(childView);
                }
            } else {
                view.setTranslationX(0);
                view.setTranslationY(top);
                container.addView(view);
            }
            viewWidth += 0;
            // Heights accumulate for the page size. viewWidth stays 0, so rows of 30, 60 and 30 px
            // get tops 0, 30 and 90 and a 120 px bitmap.
            viewHeight += view.getHeight();

            top += view.getHeight() + LINE_H;
        }

        container.layout(0, 0, width, viewHeight + viewWidth);
        Bitmap bitmap = ViewUtils.viewToBitmap(container);
        // If rendering fails, nothing is sent.
        if (bitmap == null) {
            return;
        }
        LogUtils.d("bitmap：" + bitmap.getWidth() + "  :" + bitmap.getHeight());

        // 蓝牙、wifi使用bitmap 批量一次发送
        if (mIsBitmapPrint) {
            sendBitmap(bitmap);
            return;
        }
        // Uses the header that connect built, so connect must run before a cut that takes this
        // path.
        mTscCommand.addBitmap(0, 0, LabelCommand.BITMAP_MODE.OVERWRITE, bitmap.getWidth(), bitmap);
        flush();
    }

    protected void flush() throws Exception{
        // Appends PRINT with the inherited number field and 1, then converts the boxed Vector to a
        // byte[] for sendCommand.
        mTscCommand.addPrint(number, 1);
        Vector<Byte> tscdata = mTscCommand.getCommand(); // 获取打印命令
        sendCommand(ArrayUtils.toPrimitive(tscdata.toArray(new Byte[tscdata.size()])));
    }

    @Override
    protected int getTotalLen() {
        // Larger fonts fit fewer characters: with mTotalWord 24, font 2 gives 12, font 3 gives 18,
        // and any other font gives 24.
        if (mFont == 2) {
            return Math.round(mTotalWord * 0.5f);

        } else if (mFont == 3) {
            return Math.round(mTotalWord * 0.75f);
        }
        return mTotalWord;
    }

    private TextView newTextView() {
        return newTextView(getPagerWidth());
    }

    private TextView newTextView(int width) {
        TextView view = new TextView(mContext);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Pixel units make the font sizes map directly to bitmap pixels.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFontSize()); // 字号
        view.setTextColor(Color.BLACK);
        // The white background keeps the rendered bitmap from having transparent areas.
        view.setBackgroundColor(Color.WHITE);
        return view;
    }

    private int getFontSize() {
        switch (mFont) {
            case 2:
                return DEFAULT_FONT_LARGE_SIZE;
            case 3:
                return DEFAULT_FONT_MEDIUM;
            default:
                return DEFAULT_FONT_SIZE;
        }
    }

    private int getPagerWidth() {
        // Paper width in bitmap pixels: a pagerWidth of 40 gives floor(288.0) = 288.
        return (int) Math.floor(mConfig.pagerWidth * 7.2);
    }

    private int getGravity(int align) {
        switch (align) {
            case 1:
                return Gravity.CENTER;
            case 2:
                // For Uyghur, end alignment becomes left and the default becomes right.
                return mIsUyghur ? Gravity.LEFT : Gravity.RIGHT;
            default:
                return mIsUyghur ? Gravity.RIGHT : Gravity.LEFT;
        }
    }

    private LabelCommand.DENSITY getDensity(int density) {
        // Matches the configured value to a DENSITY constant and falls back to DNESITY5 when none
        // matches.
        for (LabelCommand.DENSITY d : LabelCommand.DENSITY.values()) {
            if (d.getValue() == density) {
                return d;
            }
        }
        return LabelCommand.DENSITY.DNESITY5;
    }
}
