/*
 * Maps return codes of the built-in print service to messages, and getNameByCode turns any code,
 * listed or not, into text for display.
 */
package com.norrilio.constant.res;

/**
 * RenreriaPrinterErrorEnum 内置打印服务(PosServiceManager.print)返回码枚举类
 */
public enum RenreriaPrinterErrorEnum {

    OK(0, "打印成功"),
    /**
     * PosServiceManager 在不支持的平台或打印服务不可用时返回 -1
     */
    SERVICE_UNAVAILABLE(-1, "打印服务不可用"),
    ;

    private int code;
    private String name;

    RenreriaPrinterErrorEnum(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * 未列出的返回码按 "打印失败(返回码)" 返回
     */
    public static String getNameByCode(int code) {
        // A linear scan over the constants; a code that is not listed, such as 3, gives "打印失败(3)".
        for (RenreriaPrinterErrorEnum i : values()) {
            if (i.code == code) {
                return i.name;
            }
        }
        return "打印失败(" + code + ")";
    }
}
