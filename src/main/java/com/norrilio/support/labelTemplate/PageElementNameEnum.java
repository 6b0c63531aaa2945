/*
 * Lists the kinds of object a label page can draw, namely text, QR code, barcode, shapes and
 * pictures, each with a string id and a Chinese name. Only TEXT, QRCODE and BARCODE also carry a
 * string resource for a localized name.
 */
package com.norrilio.support.labelTemplate;

import com.norrilio.R;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;

/**
 * @描述 页面对象类型
 **/
public enum PageElementNameEnum {

    TEXT("text", "文本", R.string.label_text),
    QRCODE("qrcode", "二维码", R.string.label_qrcode),
    BARCODE("barcode", "条码", R.string.label_barcode),
    LINE("line", "直线"),
    RECTANGLE("rectangle", "矩形"),
    ELLIPSE("ellipse", "椭圆"),
    TRIANGLE("triangle", "三角形"),
    PICTURE("picture", "图片");

    /**
     * 标识
     */
    private String id;

    /**
     * 名称
     */
    private String name;

    /**
     * 名称资源id
     */
    private int nameResId;

    /**
     * The two-argument form leaves nameResId at 0, and LINE through PICTURE use it.
     */
    PageElementNameEnum(String id, String name) {
        this.id = id;
        this.name = name;
    }

    PageElementNameEnum(String id, String name, int nameResId) {
        this.id = id;
        this.name = name;
        this.nameResId = nameResId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * For the five constants built without a resource this passes 0 to ResUtils.getString, while
     * getName gives the fixed name for every constant.
     */
    public String getNameRes() {
        return ResUtils.getString(nameResId);
    }

    /**
     * 通过标识获取名称
     *
     * @param id 标识
     * @return java.lang.String
     */
    public static String getNameById(String id) {
        for (PageElementNameEnum pene : PageElementNameEnum.values()) {
            if (CheckUtils.isEquals(pene.id, id)) return pene.getName();
        }
        return "";
    }

    /**
     * 通过标识获取名称
     *
     * @param id 标识
     * @return java.lang.String
     */
    public static String getNameResById(String id) {
        // It goes through getNameRes, so it shares the zero-resource case, and an unknown id gives
        // "".
        for (PageElementNameEnum pene : PageElementNameEnum.values()) {
            if (CheckUtils.isEquals(pene.id, id)) return pene.getNameRes();
        }
        return "";
    }

    /**
     * 通过id获取PageElementNameEnum类型数据
     *
     * @param id id
     * @return com.norrilio.support.labelTemplate.PageElementNameEnum
     */
    public static PageElementNameEnum getById(String id) {
        // An unknown id gives null.
        for (PageElementNameEnum pene : PageElementNameEnum.values()) {
            if (CheckUtils.isEquals(pene.id, id)) return pene;
        }
        return null;
    }

}
