/*
 * Lists the selectable languages, each with a locale-style id, a native display name and a
 * parenthesised Chinese gloss. DEFAULT stands for following the system language and takes its text
 * from a string resource instead of its empty fields.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;

public enum LanguageTypeEnum {

    DEFAULT("default", "", ""),

    SIMPLIFIED_CHINESE("zh_CN", "简体中文", ""),

    TRADITIONAL_CHINESE("zh_TW", "繁體中文", ""),

    ENGLISH("en", "English", "(英语)"),

    SPANISH("es", "Espanol", "(西班牙语)"),

    RUSSIAN("ru", "русский", "(俄语)"),

    KOREAN("ko_KR", "한국어", "(韩语)"),

    JAPANESE("ja", "日本語", "(日语)"),

    FRENCH("fr", "Français", "(法语)"),

    THAI("th", "ไทย", "(泰语)"),

    BURMESE("my", "ဗမာ", "(缅甸语)"),

    VIETNAM("vi", "Tiếng việt", "(越南语)"),

    UYGHUR("ug", "ئۇيغۇرچە", "(维吾尔语)"),

    INDONESIAN("in", "Indonesian", "(印尼语)");

    private String id;

    private String name;

    private String desc;

    LanguageTypeEnum(String id, String name, String desc) {
        this.id = id;
        this.name = name;
        this.desc = desc;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        if (this == DEFAULT) {
            return ResUtils.getString(R.string.follow_system);
        }
        return name;
    }

    /**
     * Joins the name and the gloss, so ENGLISH gives "English(英语)". The Chinese entries have an
     * empty gloss and yield the name alone.
     */
    public String getDesc() {
        if (this == DEFAULT) {
            return ResUtils.getString(R.string.follow_system);
        }
        return name + desc;
    }

    /**
     * An unknown id yields an empty string here, while getById returns null for the same input.
     */
    public static String getNameById(String id) {
        for (LanguageTypeEnum lte : values()) {
            if (CheckUtils.isEquals(lte.id, id)) {
                return lte.getName();
            }
        }
        return "";
    }

    public static LanguageTypeEnum getById(String id) {
        for (LanguageTypeEnum lte : values()) {
            if (CheckUtils.isEquals(lte.id, id)) {
                return lte;
            }
        }
        return null;
    }
}
