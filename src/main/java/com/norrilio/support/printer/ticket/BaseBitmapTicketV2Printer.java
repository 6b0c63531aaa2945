/*
 * Renders a ticket as Android views instead of printer text. Each write, rule, column row, code or
 * image call lays out a TextView, FrameLayout or ImageView at the paper's pixel width and appends
 * it to a pending list. connect() must run first: it clears that list and starts a fresh
 * EscCommand buffer. cut() then stacks the pending views into white frames of mPrintMaxLine views
 * each and renders each frame to a bitmap. It then adds buzzer, cash-drawer and cut-and-feed
 * commands and flushes them. Subclasses supply sendCommand() to move the bytes to the device.
 */
package com.norrilio.support.printer.ticket;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gprinter.command.EscCommand;
import com.gprinter.command.LabelCommand;
import com.norrilio.MyApp;
import com.norrilio.constant.res.LanguageTypeEnum;
import com.norrilio.support.printer.BasePrinter;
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

public abstract class BaseBitmapTicketV2Printer extends BasePrinter {
    /**
     * Null until connect() runs, so openCashBox(), setOpenCashBox(), cut() and flush() all need
     * connect() first.
     */
    protected EscCommand mEscCommand;

    /**
     * Views waiting to be rendered, in print order; each is already laid out with its final size,
     * and cut() reads that size to stack them.
     */
    private List<View> mPrintViewList = new ArrayList<>();

    private Context mContext;

    /**
     * Vertical gap in pixels that cut() adds below each stacked view; zero places them edge to
     * edge.
     */
    private static final int LINE_H = 0;    // 行间距
    private static final int DEFAULT_FONT_LARGE_SIZE = 48;
    private static final int DEFAULT_FONT_MEDIUM = 32;
    private static final int DEFAULT_FONT_SIZE = 24;

    /**
     * 每张位图合并的视图数量
     */
    protected static final int MAX_LINE_USB = 30;
    /**
     * Number of pending views merged into one bitmap per chunk; starts at 5, and subclasses can
     * set it, for example to MAX_LINE_USB.
     */
    protected static final int MAX_LINE_NETWORK = 5;
    protected int mPrintMaxLine = MAX_LINE_NETWORK;

    /**
     * Set when the system language matches the Uyghur id; mirrors column order and swaps left and
     * right gravity for right-to-left text.
     */
    private boolean mIsUyghur = false;
    /**
     * Chooses in cut() between handing each chunk bitmap to sendBitmap() and queuing it as a
     * raster image in mEscCommand.
     */
    protected boolean mIsBitmapPrint = false;


    /**
     * With lineCharNumber at 32, getPagerWidth() yields 384 pixels unless a subclass changes
     * lineCharNumber afterwards.
     */
    public BaseBitmapTicketV2Printer() {
        super();
        mContext = MyApp.getInstance();

        this.mCharset = "UTF-8";
        this.lineCharNumber = 32;
        this.mTotalWord = this.lineCharNumber;

        // The language is read once here, so a later language change only affects printers built
        // after it.
        String lang = SystemUtils.getLang();
        if (LanguageTypeEnum.UYGHUR.getId().equals(lang)) {
            mIsUyghur = true;
        }
    }

    @Override
    public void setAlign(int align) throws Exception {
        // Only records the value; no justification command is queued, and layout comes from each
        // view's gravity.
        this.mAlign = align;
    }

    @Override
    public void setFont(int font) throws Exception {
        this.mFont = font;
    }

    @Override
    public void setFont(int font, boolean large) throws Exception {
        // The large flag is ignored; only the font number reaches getFontSize() and getTotalLen().
        this.mFont = font;
    }

    @Override
    public void connect() throws Exception {
        // Without clearing, views from an earlier ticket would be printed again by a reused
        // printer.
        mPrintViewList.clear();
        mEscCommand = new EscCommand();
        mEscCommand.addText("\n");
        mEscCommand.addInitializePrinter();
    }

    @Override
    public void writeLine() throws Exception {
        // Draws a rule of getTotalLen() * 2 characters held to one line, so overflow is cut rather
        // than wrapped; at the default font that is 64 characters.
        int w = getPagerWidth();
        TextView tv = newTextView();
        tv.setText(getLine(getTotalLen() * 2));
        tv.setLines(1);
        // The view is never attached to a window, so this layout() call is what gives it the size
        // that cut() and the bitmap render rely on.
        tv.layout(0, 0, w, ViewUtils.getTextViewHeight(tv, w));
        mPrintViewList.add(tv);
    }

    @Override
    public void writeLineChild() throws Exception {
        int w = getPagerWidth();
        TextView tv = newTextView();
        tv.setText(getLine(getTotalLen() * 2, "-"));
        tv.setLines(1);
        tv.layout(0, 0, w, ViewUtils.getTextViewHeight(tv, w));
        mPrintViewList.add(tv);
    }

    @Override
    public void write(byte[] src) throws Exception {
        int w = getPagerWidth();
        TextView tv = newTextView();
        // Decodes with mCharset, which the constructor fixes at UTF-8.
        tv.setText(new String(src, this.mCharset));
        tv.layout(0, 0, w, ViewUtils.getTextViewHeight(tv, w));
        mPrintViewList.add(tv);
    }

    @Override
    protected void write(String text) throws Exception {
        int w = getPagerWidth();
        TextView tv = newTextView();
        tv.setText(text);
        tv.layout(0, 0, w, ViewUtils.getTextViewHeight(tv, w));
        mPrintViewList.add(tv);
    }

    @Override
    public void writeln(String v) throws Exception {
        write(v);
    }

    @Override
    public void writeln(String v1, String v2) throws Exception {
        int w = getPagerWidth();
        // Measures each text at its natural width (-2 is the WRAP_CONTENT value) so the widths can
        // serve as column weights.
        TextView tv = newTextView(ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setText(v1);
        int v1Width = ViewUtils.getTextViewWidth(tv,-2);
        tv.setText(v2);
        int v2Width = ViewUtils.getTextViewWidth(tv,-2);
        // Example on 384 px paper: v1 300 and v2 100 overflow, and v2 fits half (192), so v1
        // becomes 284. If v2 were 200, both become 1 and the columns split evenly. Equal widths
        // keep their ratio.
        if (v1Width + v2Width > w) {
            if (v1Width > v2Width) {
                if (v2Width > UnitUtils.toInt(w / 2f)) {
                    v1Width = 1;
                    v2Width = 1;
                } else {
                    v1Width = w - v2Width;
                }
            } else if (v1Width < v2Width){
                if (v1Width > UnitUtils.toInt(w / 2f)) {
                    v1Width = 1;
                    v2Width = 1;
                } else {
                    v2Width = w - v1Width;
                }
            }
        }
        writeln(v1, v2, new int[]{v1Width, v2Width});
    }

    @Override
    public void writeln(String v1, String v2, int[] weights) throws Exception {
        // Left-aligns the first column and right-aligns the second (align codes 0 and 2).
        writeln(new String[]{v1, v2}, weights, new int[]{0, 2});
    }

    @Override
    public void writeCenter(String v) throws Exception {
        int w = getPagerWidth();
        TextView tv = newTextView();
        tv.setGravity(Gravity.CENTER);
        tv.setText(v);
        tv.layout(0, 0, w, ViewUtils.getTextViewHeight(tv, w));
        mPrintViewList.add(tv);
    }

    @Override
    public void writeCenter(String v, boolean welcome) throws Exception {
        writeCenter(v);
    }

    @Override
    public void writeCenter(String v, boolean welcome, String caFont) throws Exception {
        writeCenter(v);
    }

    @Override
    public void writeln(String[] vs, int[] weights, int[] aligns) throws Exception {
        // Clones before reversing so the caller's arrays stay untouched while the columns are
        // listed right to left.
        if (mIsUyghur) {
            vs = ArrayUtils.clone(vs);
            weights = ArrayUtils.clone(weights);
            aligns = ArrayUtils.clone(aligns);

            ArrayUtils.reverse(vs);
            ArrayUtils.reverse(weights);
            ArrayUtils.reverse(aligns);
        }
        int w = getPagerWidth();
        FrameLayout fl = new FrameLayout(mContext);
        fl.setLayoutParams(new FrameLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT));
        fl.setBackgroundColor(Color.WHITE);

        int weightSum = 0;
        int weightLen = weights.length;
        int textItemW;
        for (int i = 0; i < weightLen; i++) {
            weightSum += weights[i];
        }
        List<TextView> tvs = new ArrayList<>();
        int fl_w = 0, fl_h = 0, tv_gravity = Gravity.LEFT, offset_x = 0;
        for (int i = 0; i < vs.length; i++) {
            int weight = weights[i];
            // With no aligns every column is left-aligned; otherwise aligns must be at least as
            // long as vs.
            if (aligns == null) {
                tv_gravity = Gravity.LEFT;
            } else {
                tv_gravity = getGravity(aligns[i]);
            }
            // Each column gets round(w * weight / weightSum); on 384 px, weights {2, 1} give 256
            // and 128.
            float ratio = w * ((float) weight / weightSum);
            textItemW = Math.round(ratio);

            TextView tv = newTextView(textItemW);
            tv.setGravity(tv_gravity);
            tv.setText(vs[i]);
            int tv_h = ViewUtils.getTextViewHeight(tv, textItemW);
            // The column's x offset set here is read back through getLeft() in cut() to place it
            // on the page.
            tv.layout(offset_x, 0, offset_x + textItemW, tv_h);
            tvs.add(tv);
            offset_x += textItemW;
            // The row is as tall as its tallest column, so wrapped text in one column does not
            // overlap the next row.
            if (tv_h > fl_h) {
                fl_h = tv_h;
            }
        }
        fl_w = w;
        fl.layout(0, 0, fl_w, fl_h);
        for (TextView tv : tvs) {
            fl.addView(tv);
        }
        // The whole row goes in as one entry; cut() takes its columns out and places them
        // individually.
        mPrintViewList.add(fl);
    }

    @Override
    public void nextLine() throws Exception {
        int w = getPagerWidth();
        TextView tv = newTextView();
        // A one-line row of spaces, used as a blank line.
        tv.setText(getLine(getTotalLen() * 2, " "));
        tv.setLines(1);
        tv.layout(0, 0, w, ViewUtils.getTextViewHeight(tv, w));
        mPrintViewList.add(tv);
    }

    @Override
    public void writeln(String[] vs, int[] weights) throws Exception {
        writeln(vs, weights, null);
    }

    @Override
    public void printCode(String code) throws Exception {
        printCode(code, 300, 300);
    }

    @Override
    public void printCode(String code, int w, int h) throws Exception {
        // Builds a square QR code using w for both sides.
        Bitmap bitmap = CommUtils.createQrCode(code, w, w);
        printBitmap(bitmap);
    }

    @Override
    public void printImage(String path) throws Exception {
        printImage(path, 72, 72);
    }

    @Override
    public void printImage(String path, int w, int h) throws Exception {
        // A null result from ratio2 queues nothing.
        Bitmap bitmap = ImageUtils.ratio2(path, w, h);
        if (bitmap == null) {
            return;
        }
        printBitmap(bitmap);
    }

    @Override
    public void printBarcode(String code) throws Exception {
        Bitmap barcodeBitmap = ImageUtils.createBarcode2(code, 300, 81, false, 0, null);
        printBitmap(barcodeBitmap);
    }

    @Override
    public void printBitmap(Bitmap bitmap) throws Exception {
        int w = getPagerWidth();
        ImageView imageView = new ImageView(mContext);
        // The view is page-wide and as tall as the bitmap; CENTER centres the bitmap without
        // scaling, so a bitmap wider than the page is cropped at both sides.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(w, bitmap.getHeight()));
        imageView.setBackgroundColor(Color.TRANSPARENT);
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.layout(0, 0, w, bitmap.getHeight());
        mPrintViewList.add(imageView);
    }

    @Override
    public void openCashBox() throws Exception {
        // Sends the drawer pulse at once; flush() also sends any commands already buffered.
        mEscCommand.addGeneratePlus(LabelCommand.FOOT.F2, (byte) 0x40, (byte) 0x50);
        this.flush();
    }

    @Override
    public void setOpenCashBox() throws Exception {
        // Only queues the pulse; it goes out with the next flush().
        mEscCommand.addGeneratePlus(LabelCommand.FOOT.F2, (byte) 0x40, (byte) 0x50);
    }

    @Override
    public void cut() throws Exception {
        // An empty ticket sends nothing: no bitmap, buzzer, drawer pulse or cut.
        if (CheckUtils.isEmpty(mPrintViewList)) {
            return;
        }
        // The three blank rows join the last chunk, feeding the printed text past the cutter.
        nextLine();
        nextLine();
        nextLine();

        // Example: 23 pending views with mPrintMaxLine 5 give chunks [0,5), [5,10), [10,15),
        // [15,20) and [20,23).
        for (int i = 0; i < mPrintViewList.size(); i += mPrintMaxLine) {
            // 数据分割
            int end = (i + mPrintMaxLine < mPrintViewList.size())
                    ? (i + mPrintMaxLine)
                    : mPrintViewList.size();
            // subList removes nothing, so the pending list is emptied only by the next connect().
            List<View> subPrintViewList = mPrintViewList.subList(i, end);
            int pagerWidth = getPagerWidth();

            FrameLayout frameLayout = new FrameLayout(mContext);
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(pagerWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            frameLayout.setBackgroundColor(Color.WHITE);

            int offset_y = 0;
            int frameLayoutH = 0;
            for (int j = 0; j < subPrintViewList.size(); j++) {
                View childView = subPrintViewList.get(j);
                if (childView instanceof FrameLayout) {
                    // 将多列行的子视图移到当前页面布局中
                    FrameLayout parent = (FrameLayout) childView;
                    List<View> childs = new ArrayList<>();
                    for (int k = 0; k < parent.getChildCount(); k++) {
                        childs.add(parent.getChildAt(k));
                    }
                    // A view can have only one parent, so the columns must leave the row frame
                    // before being added to the page frame.
                    parent.removeAllViews();

                    for (View child : childs) {
                        // Each column keeps its horizontal offset from writeln() and drops to the
                        // running y position of its row.
                        child.setTranslationX(child.getLeft());
                        child.setTranslationY(offset_y);
                        frameLayout.addView(child);
                    }
                } else {
                    childView.setTranslationX(0);
                    childView.setTranslationY(offset_y);
                    frameLayout.addView(childView);
                }
                // Heights come from the earlier layout() calls; a view never laid out would add
                // zero.
                frameLayoutH += childView.getHeight() + LINE_H;
                offset_y += childView.getHeight() + LINE_H;
            }

            // The page frame spans the paper width and the summed height of its views, which
            // bounds the rendered bitmap.
            frameLayout.layout(0, 0, pagerWidth, frameLayoutH);
            Bitmap bitmap = ViewUtils.viewToBitmap(frameLayout);
            // A failed render skips that chunk silently and the rest still print.
            if (bitmap != null) {
                LogUtils.d("bitmap：" + bitmap.getWidth() + "  :" + bitmap.getHeight());
                if (mIsBitmapPrint) {
                    sendBitmap(bitmap);
                } else {
                    // Each chunk is sent on its own, and flush clears the buffer so the next flush
                    // does not resend it. In bitmap mode the bytes from connect() stay queued
                    // until the final flush.
                    mEscCommand.addRastBitImage(bitmap, bitmap.getWidth(), 0);
                    flush();
                }
            }
        }
        // Trailer after all chunks: buzzer, drawer pulse, cut with feed 30, then one last flush.
        mEscCommand.addUserCommand(CMD_BUZZER);
        mEscCommand.addGeneratePlus(LabelCommand.FOOT.F2, (byte) 0x40, (byte) 0x50);    // 打开钱箱
        mEscCommand.addCutAndFeedPaper((byte) 30);
        flush();
    }

    /**
     * Sends everything buffered, then clears it so a later flush does not resend it.
     */
    protected void flush() throws Exception {
        Vector<Byte> datas = mEscCommand.getCommand(); // 发送数据
        Byte[] Bytes = datas.toArray(new Byte[]{});
        // sendCommand() takes primitive bytes, so the boxed Vector contents are unboxed first.
        byte[] bytes = ArrayUtils.toPrimitive(Bytes);
        sendCommand(bytes);
        datas.clear();
    }

    @Override
    protected int getTotalLen() {
        // Font 2 halves the characters per line and font 3 keeps three quarters; from 32 that
        // gives 16 and 24.
        if (this.mFont == 2) {
            return Math.round(this.mTotalWord * 0.5f);
        } else if (this.mFont == 3) {
            return Math.round(this.mTotalWord * 0.75f);
        }
        return this.mTotalWord;
    }

    /**
     * 创建新的TextView，使用当前页面宽度
     */
    private TextView newTextView() {
        return newTextView(getPagerWidth());
    }

    /**
     * 创建新的TextView，使用指定宽度
     */
    private TextView newTextView(int width) {
        // Sizes the text in pixels so it matches the printer's dot width, black on white for the
        // monochrome raster.
        TextView tv = new TextView(mContext);
        tv.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFontSize());
        tv.setTextColor(Color.BLACK);
        tv.setBackgroundColor(Color.WHITE);
        return tv;
    }

    /**
     * 根据当前字号获取打印字体大小
     */
    private int getFontSize() {
        // Font 2 renders at 48 px, font 3 at 32 px and any other value at 24 px.
        switch (mFont) {
            case 2: // 大字号
                return DEFAULT_FONT_LARGE_SIZE;
            case 3: // 中字号
                return DEFAULT_FONT_MEDIUM;
            default:
                return DEFAULT_FONT_SIZE;
        }
    }

    /**
     * 根据每行的容量计算页面打印的宽度
     */
    private int getPagerWidth() {
        // Each mapping is 12 px per character: 48 to 576, 42 to 504, 34 to 408, and anything else,
        // such as 32, to 384.
        switch (lineCharNumber) {
            case 48:
                return 576;
            case 42:
                return 504;
            case 34:
                return 408;
            default:
                return 384;
        }
    }

    /**
     * 获取对齐方式
     */
    private int getGravity(int align) {
        // Code 1 centres; code 2 goes right, or left for Uyghur; any other code goes left, or
        // right for Uyghur.
        switch (align) {
            case 1:
                return Gravity.CENTER;
            case 2:
                return mIsUyghur ? Gravity.LEFT : Gravity.RIGHT;
            default:
                return mIsUyghur ? Gravity.RIGHT : Gravity.LEFT;
        }
    }

    public void sendBitmap(Bitmap bitmap) throws Exception {

    }

    /**
     * Receives each flushed block of raw command bytes and must deliver it to the device.
     */
    public abstract void sendCommand(byte[] command) throws Exception;
}
