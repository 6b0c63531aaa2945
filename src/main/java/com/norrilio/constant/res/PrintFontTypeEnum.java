/*
 * Keeps, per font option, a stored id, a separate font value and a label resource; getNameById and
 * getFontById both scan values() for the id.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

public enum PrintFontTypeEnum {

    /**
     * The id and the font value are independent: MEDIUM is stored as 0 but yields font 3, while
     * NORMAL and LARGE have equal id and font.
     */
    NORMAL(1, 1, R.string.print_font_normal),
    MEDIUM(0, 3, R.string.print_font_medium),
    LARGE(2, 2, R.string.print_font_large);

    private int id;
    private int font;
    private int nameResId;

    PrintFontTypeEnum(int id, int font, int nameResId) {
        this.id = id;
        this.font = font;
        this.nameResId = nameResId;
    }

    public int getId() {
        return id;
    }

    public int getFont() {
        return font;
    }

    public String getName() {
        return ResUtils.getString(nameResId);
    }

    public static String getNameById(int id) {
        for (PrintFontTypeEnum pfte : PrintFontTypeEnum.values()) {
            if (pfte.id == id) {
                return pfte.getName();
            }
        }
        return "";
    }

    /**
     * Unknown ids fall back to NORMAL's font, so id 7 returns 1 rather than failing or returning
     * 0.
     */
    public static int getFontById(int id) {
        for (PrintFontTypeEnum pfte : PrintFontTypeEnum.values()) {
            if (pfte.id == id) {
                return pfte.getFont();
            }
        }
        return PrintFontTypeEnum.NORMAL.getFont();
    }

}
