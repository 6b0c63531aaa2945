package com.norrilio.support.printer;

import android.graphics.Bitmap;

import com.norrilio.model.http.Result;

public interface IPrinter {

    int IMAGE_WIDTH = 72;//图片宽度
    int IMAGE_HEIGHT = 72;//图片高度

    int FONT_NORMAL = 1;
    int FONT_LARGE = 2;
    int FONT_MEDIUM = 3;

    int ALIGN_LEFT = 0;
    int ALIGN_CENTER = 1;
    int ALIGN_RIGHT = 2;

    String UTF8 = "UTF-8";
    String GBK = "GBK";
    String BIG5 = "BIG5";
    String KSC5601 = "KSC5601";
    String GB2312 = "GB2312";


    String IMAGE_RES_PREFIX = "res#";
    String IMAGE_ASSETS_PREFIX = "assets#";

    /*-------- 系统交互方法（获取权限、判断链接、设备链接等）  --------*/

    void connect() throws Exception;

    void disconnect();

    /**
     * 登录有些检查需求时使用，本地和连接调用用'checkState()'方法
     *
     * @return
     */
    boolean checkConnect();

    Result checkState();

    /*-------- 打印系列方法  --------*/

    /**
     * 设置字体大小
     *
     * @param font
     * @throws Exception
     */
    void setFont(int font) throws Exception;

    /**
     * 设置字体大小、是否添加下滑线
     *
     * @param font
     * @param underline ：是否添加下滑线
     * @throws Exception
     */
    void setFont(int font, boolean underline) throws Exception;

    /**
     * 设置文本对齐方式
     * 此方法已被舍弃了，用下面一组方法可以更好处理打印效果。（用于调试）
     * writeLine    添加一条实线
     * writeLineChild    添加一条虚线
     * writeln(String text)    添加一行文本，默认换行、长度超过一行会自动换行
     * writeln(String[] texts, int[] widths) 添加一行，存在宽度限制的文本，
     * 超过一行的会换行(不使用，再考虑)
     * writeln(String[] texts, int[] widths, int[] aligns)    添加一行，存在宽度限制的文本，支持文本对
     * 齐方式，超过一行的会换行(未完成)
     * printCode(String code)
     * printImage(String imgUrl)
     *
     * @param align
     * @throws Exception
     */
    @Deprecated
    void setAlign(int align) throws Exception;

    /**
     * 写实线
     *
     * @throws Exception
     */
    void writeLine() throws Exception;

    /**
     * 写虚线
     *
     * @throws Exception
     */
    void writeLineChild() throws Exception;

    /**
     * 写入字节
     *
     * @param bytes
     * @throws Exception
     */
    void write(byte[] bytes) throws Exception;

    /**
     * 换行
     *
     * @throws Exception
     */
    void nextLine() throws Exception;

    /**
     * 写入一行文本
     *
     * @param text
     * @throws Exception
     */
    void writeln(String text) throws Exception;

    /**
     * 添加的信息描述：尤其是[两行+文本对齐]需求！！！
     * 例如：总宽度30，按最大值计算
     * 123456789012345678901234567890
     * 商品1           ￥100.00
     * 商品3            ￥98.00
     * 合计：           ￥198.00
     *
     * @param text  ：左侧文本
     * @param text1 ：右侧文本
     * @throws Exception
     */
    void writeln(String text, String text1) throws Exception;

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
    void writeln(String leftStr, String rightStr, int[] leftRightRatios) throws Exception;

    /**
     * 文本居中
     *
     * @param text
     * @throws Exception
     */
    void writeCenter(String text) throws Exception;

    /**
     * 文本居中，可带下划线
     *
     * @param text
     * @param underscore ：是否添加下划线
     * @throws Exception
     */
    void writeCenter(String text, boolean underscore) throws Exception;

    /**
     * 文本居中，可带下划线
     *
     * @param text
     * @param underscore ：是否添加下划线
     * @param descLine   ：下划线字符，例如：_ -
     * @throws Exception
     */
    void writeCenter(String text, boolean underscore, String descLine) throws Exception;

    /**
     * 支持超过一行后，文本自动换行
     *
     * @param texts  ：内容数组
     * @param widths ：宽度比例，例{2,1,1}表示第一个字段占总长度的50%，其余25%
     * @param aligns ：0左对齐，1居中对齐，2右对齐
     * @throws Exception
     */
    void writeln(String[] texts, int[] widths, int[] aligns) throws Exception;

    /**
     * 支持超过一行后，文本自动换行！！！
     *
     * @param texts  ：内容数组
     * @param widths ：宽度比例，例{2,1,1}表示第一个字段占总长度的50%，其余25%
     * @throws Exception
     */
    void writeln(String[] texts, int[] widths) throws Exception;

    /**
     * 切纸
     *
     * @throws Exception
     */
    void cut() throws Exception;

    /**
     * 打开钱箱
     *
     * @throws Exception
     */
    void openCashBox() throws Exception;

    /**
     * 设置打开钱箱指令
     *
     * @throws Exception
     */
    void setOpenCashBox() throws Exception;

    /**
     * 打印二维码
     *
     * @param code
     * @throws Exception
     */
    void printCode(String code) throws Exception;

    /**
     * 打印二维码 扩展，添加了宽高参数
     *
     * @param code
     * @throws Exception
     */
    void printCode(String code, int width, int height) throws Exception;

    /**
     * 打印条形码
     *
     * @param code
     * @throws Exception
     */
    void printBarcode(String code) throws Exception;

    /**
     * 打印位图
     *
     * @param bitmap
     * @throws Exception
     */
    void printBitmap(Bitmap bitmap) throws Exception;

    /**
     * 打印图片
     *
     * @param imageUrl
     * @throws Exception
     */
    void printImage(String imageUrl) throws Exception;

    /**
     * 打印图片 扩展，添加了宽高参数
     *
     * @param imageUrl
     * @throws Exception
     */
    void printImage(String imageUrl, int width, int height) throws Exception;

    void setNumber(int number);

    void setLineCharNumber(int lineNumber);

    void setLargeAdaptiveWidth(boolean adaptiveWidth);
}
